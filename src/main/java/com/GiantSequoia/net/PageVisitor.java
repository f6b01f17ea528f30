package com.GiantSequoia.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads one web page in a thread of its own. On the first pass it adds to
 * the parsed news items each stretch of the page that starts with the news
 * begin string and runs up to the next news end string. On the second pass
 * of the recursive keyword filter it loads the first link of an item and
 * scores the item and that page against the keyword lines.
 *
 * @version 1.2
 */
public class PageVisitor extends Thread {
    /**
     * Groups 1, 2 and 3 hold a double-quoted, single-quoted or unquoted address; only one is set
     * per match. Unquoted ends at whitespace or '>'.
     */
    static Pattern HREF = Pattern.compile("\\bhref\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);
    protected String urlString;
    protected String item;
    protected String newsBeginString;
    protected String newsEndString;
    protected String messageString;
    protected Hashtable prefs;
    protected Vector parsedNewsItems;
    protected databaseController dbController;
    protected boolean evaluateKeywords;
    protected Vector keyWords = new Vector();

    public PageVisitor(String urlString) {
        this.urlString = urlString;
        messageString = "loading " + urlString;
    }

    /**
     * With no link in the item, getFirstLink returns the whole item, that load fails and only the
     * item text is scored.
     */
    public PageVisitor(String item, String threadName, ThreadGroup group, boolean evaluateKeywords) {
        super(group, threadName);
        this.item = item;
        this.evaluateKeywords = evaluateKeywords;
        urlString = getFirstLink(item);
        messageString = "loading " + urlString;
    }

    public void run() {
        // leave() is in finally so a visitor that throws still drops out of the crowd.
        CrowdController.join(this);
        try {
            if (evaluateKeywords)
                scoreItem();
            else
                parsePage();
        } finally {
            CrowdController.leave(this);
        }
    }

    void parsePage() {
        String page;
        try {
            page = loadPage(urlString);
        } catch (IOException e) {
            messageString = "could not load " + urlString + ": " + e;
            return;
        }
        // lower case keeps the length of every ISO-8859-1 character
        String lcPage = page.toLowerCase();
        String lcBegin = newsBeginString.toLowerCase();
        String lcEnd = newsEndString.toLowerCase();
        int found = 0;
        int begin = lcPage.indexOf(lcBegin);
        while (begin != -1) {
            // The end string is looked for only after the begin string; with none, the item runs
            // to the end of the page.
            int end = lcPage.indexOf(lcEnd, begin + lcBegin.length());
            if (end == -1)
                end = page.length();
            // The item keeps its begin string and drops the end string: "x<li>One<BR>y" gives
            // "<li>One".
            parsedNewsItems.addElement(cutItem(page.substring(begin, end)));
            found++;
            // The next item may start right at the end string.
            begin = lcPage.indexOf(lcBegin, end);
        }
        messageString = found + " items found at " + urlString;
    }

    /**
     * Cuts an item to MaxLinesinItem lines (ended by \r, \n or \r\n) and MaxCharsinItem characters.
     */
    String cutItem(String text) {
        // Both preferences must be Integers; a missing key throws.
        int maxLines = ((Integer)prefs.get("MaxLinesinItem")).intValue();
        int maxChars = ((Integer)prefs.get("MaxCharsinItem")).intValue();
        int lines = 0;
        int end = 0;
        while (end < text.length()) {
            char c = text.charAt(end);
            // "\r\n" counts as one line end. The cut falls on the line end that reaches maxLines:
            // "a\r\nb\rc\nd" with 3 gives "a\r\nb\rc". With maxLines 0 the count never matches, so
            // only the character cap applies.
            if (c == '\r' || (c == '\n' && (end == 0 || text.charAt(end - 1) != '\r')))
                if (++lines == maxLines)
                    break;
            end++;
        }
        // A negative maxChars makes substring throw.
        return text.substring(0, Math.min(end, maxChars));
    }

    void scoreItem() {
        String text = item;
        try {
            // The item comes first and the linked page after it; if the load fails, the item alone
            // is scored.
            text = item + loadPage(urlString);
        } catch (IOException e) {
            messageString = "could not load " + urlString + ": " + e;
        }
        try {
            // KeyMatcher is in the program's default package, which a named package can't import
            Class matcherClass = Class.forName("KeyMatcher");
            Object matcher = matcherClass.newInstance();
            matcherClass.getMethod("setTarget", String.class).invoke(matcher, text);
            for (int i = 0; i < keyWords.size(); i++) {
                // elementAt returns Object, so invoke gets the String[] as one argument rather
                // than spreading it as varargs.
                matcherClass.getMethod("setKeyList", String[].class).invoke(matcher, keyWords.elementAt(i));
                matcherClass.getMethod("matchKeys").invoke(matcher);
            }
            // Scores are saved once all keyword lines have been matched against the text.
            matcherClass.getMethod("saveScoresToDataBase").invoke(matcher);
            matcherClass.getMethod("saveDataBase").invoke(matcher);
        } catch (Exception e) {
            // Any failure, including a missing class or method, is only printed.
            System.err.println("Exception " + e + " while scoring " + urlString);
        }
    }

    /**
     * Reads the page as ISO-8859-1, which keeps every byte: the output is written a byte a character.
     */
    static String loadPage(String address) throws IOException {
        InputStream in = new URL(address).openStream();
        try {
            return new String(in.readAllBytes(), "ISO-8859-1");
        } finally {
            in.close();
        }
    }

    /**
     * Keeps the first-seen date of each item's link in the database; drops the
     * items whose link is older than OldLinkCutoff hours and marks those newer
     * than NewLinkCutoff hours, when the preferences ask for it.
     */
    public void filterItemsbyDate() {
        boolean filterOldLinks = ((Boolean)prefs.get("FilterOldLinks")).booleanValue();
        boolean markNewItems = ((Boolean)prefs.get("MarkNewItems")).booleanValue();
        // The long literal keeps hours to milliseconds in long: 24 gives 86,400,000; in int, more
        // than 596 hours would overflow.
        long oldLinkCutoff = ((Integer)prefs.get("OldLinkCutoff")).intValue() * 3600000L;
        long newLinkCutoff = ((Integer)prefs.get("NewLinkCutoff")).intValue() * 3600000L;
        Hashtable database = dbController.loadDatabase();
        long now = System.currentTimeMillis();
        // Runs backwards so that removeElementAt does not shift the items still to be visited.
        for (int i = parsedNewsItems.size() - 1; i >= 0; i--) {
            String item = (String)parsedNewsItems.elementAt(i);
            String link = getFirstLink(item);
            // An item with no link is keyed by its whole text.
            PageData data = (PageData)database.get(link);
            // A link first seen now has age 0, so it is never dropped with a cutoff of 0 or more,
            // and is marked when NewLinkCutoff is over 0.
            long age = 0;
            if (data == null)
                database.put(link, new PageData());
            else
                age = now - data.getFirstSeen();
            // A dropped item is never marked.
            if (filterOldLinks && age > oldLinkCutoff)
                parsedNewsItems.removeElementAt(i);
            else if (markNewItems && age < newLinkCutoff)
                parsedNewsItems.setElementAt(item + " <B>NEW</B>", i);
        }
        // The whole shared table is written once, after all items.
        dbController.saveDatabase(database);
    }

    /**
     * Returns the address of the first HREF in the text, without its #section
     * part, or the text itself when it holds no link.
     */
    public static String getFirstLink(String text) {
        Matcher m = HREF.matcher(text);
        if (!m.find())
            return text;
        String link = (m.group(1) != null) ? m.group(1) : (m.group(2) != null) ? m.group(2) : m.group(3);
        int section = link.indexOf('#');
        // The #section is cut so that anchors into one page share one record: "seen.html#more" is
        // kept as "seen.html".
        return (section == -1) ? link : link.substring(0, section);
    }

    public void setDataBaseController(databaseController dbController) {
        this.dbController = dbController;
    }

    public void setPrefs(Hashtable prefs) {
        this.prefs = prefs;
    }

    public void setNewsBeginString(String newsBeginString) {
        this.newsBeginString = newsBeginString;
    }

    public void setNewsEndString(String newsEndString) {
        this.newsEndString = newsEndString;
    }

    public void setURLString(String urlString) {
        this.urlString = urlString;
    }

    public void setParsedNewsItems(Vector parsedNewsItems) {
        this.parsedNewsItems = parsedNewsItems;
    }

    public void setEvaluateKeywords(boolean evaluateKeywords) {
        this.evaluateKeywords = evaluateKeywords;
    }

    /**
     * Adds one keyword line to those the item is scored against.
     */
    public void setKeyWords(String[] keyList) {
        // Lines add up over calls; none is ever removed.
        keyWords.addElement(keyList);
    }

    public String getmessageString() {
        return messageString;
    }

    /**
     * Returns once run() has finished.
     */
    public void waitTillDone() {
        try {
            // An interrupt of the waiting thread ends the wait before run() finishes.
            join();
        } catch (InterruptedException e) {}
    }
}
