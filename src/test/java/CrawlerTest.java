/*
 * Tests the crawl's parts inside this JVM: PageVisitor run as a thread over local files,
 * getFirstLink, the shared link tables of databaseController, KeyMatcher scores and ExtendedList
 * loading. The scoring tests use the default database file name, so they share one table in
 * memory. They look up records by the link that getFirstLink takes from the scored text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.GiantSequoia.net.PageData;
import com.GiantSequoia.net.PageVisitor;
import com.GiantSequoia.net.databaseController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules that the crawl rests on: the items of a page, links, the link database and keyword scores.
 */
public class CrawlerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The one-element array hands the visitor back to the caller. The 500-character limit is high
     * enough that only the line limit cuts items.
     */
    Vector visit(String address, int maxLines, PageVisitor[] visitor) {
        Hashtable prefs = new Hashtable();
        prefs.put("MaxLinesinItem", Integer.valueOf(maxLines));
        prefs.put("MaxCharsinItem", Integer.valueOf(500));
        Vector items = new Vector();
        visitor[0] = new PageVisitor(address);
        visitor[0].setPrefs(prefs);
        visitor[0].setNewsBeginString("<LI>");
        visitor[0].setNewsEndString("<BR>");
        visitor[0].setParsedNewsItems(items);
        // The single-address constructor leaves evaluateKeywords false, so run() parses items
        // rather than scoring them.
        visitor[0].start();
        // Joining the thread means the items vector is complete before it is returned.
        visitor[0].waitTillDone();
        return items;
    }

    @Test
    public void itemsRunFromTheBeginStringToTheNextEndString() throws Exception {
        File page = folder.newFile("page.html");
        // x, y and z lie outside every item. The second item has \r\n, \r and \n line ends, and
        // the last item has no end string.
        Files.write(page.toPath(), "x<li>One<BR>y<LI>a\r\nb\rc\nd<br>z<Li>Three".getBytes("ISO-8859-1"));
        PageVisitor[] visitor = new PageVisitor[1];

        Vector items = visit(page.toURI().toString(), 3, visitor);

        // The middle item stops at its third line end: \r\n counts once, \r twice and \n three
        // times, so "\nd" is cut off. The last item runs to the end of the page.
        assertEquals(Arrays.asList("<li>One", "<LI>a\r\nb\rc", "<Li>Three"), items);
        assertEquals("3 items found at " + page.toURI(), visitor[0].getmessageString());
    }

    @Test
    public void aPageThatCannotBeLoadedAddsNothing() {
        String missing = new File(folder.getRoot(), "missing.html").toURI().toString();
        PageVisitor[] visitor = new PageVisitor[1];

        assertTrue(visit(missing, 1, visitor).isEmpty());
        // The load fails with an IOException, which parsePage turns into this message before
        // returning with nothing added.
        assertTrue(visitor[0].getmessageString(), visitor[0].getmessageString().startsWith("could not load " + missing));
    }

    @Test
    public void getFirstLinkFindsTheFirstHrefWithoutItsSection() {
        // Only the first href counts, and its #top section is removed.
        assertEquals("http://x/a.html", PageVisitor.getFirstLink("<LI><a href=\"http://x/a.html#top\">A</a> <a href=\"b.html\">"));
        assertEquals("b.html", PageVisitor.getFirstLink("<A HREF='b.html'>B</A>"));
        // The pattern accepts single quotes, unquoted values, any letter case and spaces around
        // the equals sign.
        assertEquals("c.html", PageVisitor.getFirstLink("<a Href = c.html>C</a>"));
        assertEquals("d.html", PageVisitor.getFirstLink("<a class=x href=d.html#s>"));
        // With no href, the whole text comes back unchanged.
        assertEquals("<LI>No link here", PageVisitor.getFirstLink("<LI>No link here"));
    }

    @Test
    public void controllersOfOneFileShareOneTable() throws Exception {
        String name = new File(folder.getRoot(), "links.hpd").getPath();
        Hashtable table = new databaseController(name).loadDatabase();
        assertTrue(table.isEmpty());
        // A second controller of the same file gets the very same table, while another file name
        // gets its own.
        assertSame(table, new databaseController(name).loadDatabase());
        assertNotSame(table, new databaseController(name + "2").loadDatabase());

        table.put("a.html", new PageData());
        // Saving writes the shared table through object streams, so reading the file back finds
        // the new key.
        new databaseController(name).saveDatabase(table);
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(name))) {
            assertTrue(((Hashtable)in.readObject()).containsKey("a.html"));
        }
    }

    int score(String text, String... line) throws Exception {
        KeyMatcher matcher = new KeyMatcher();
        matcher.setTarget(text);
        matcher.setKeyList(line);
        matcher.matchKeys();
        matcher.saveScoresToDataBase();
        // Reads the score stored under the heading, which is field 5 of the line, in the record
        // keyed by the text's first link.
        return ((PageData)new databaseController().loadDatabase().get(PageVisitor.getFirstLink(text))).getKeywordScore(line[5]);
    }

    @Test
    public void keywordLinesCombineWithAndOr() throws Exception {
        String item = "<LI><a href=\"score.html\">Apple and pear pie</a>";
        // "PEAR" matches "pear", so matching ignores case, and the line scores its full 20 when
        // every keyword is present.
        assertEquals(20, score(item, "apple", "AND", "PEAR", "AND", "pie", "Fruit", "20"));
        // The empty third keyword does not rescue a line whose earlier AND failed.
        assertEquals(0, score(item, "apple", "AND", "plum", "OR", "", "Fruit", "20"));
        // The empty keyword after AND does not fail a line that already matched.
        assertEquals(20, score(item, "plum", "OR", "pear", "AND", "", "Fruit", "20"));
        assertEquals(0, score(item, "plum", "OR", "pear", "AND", "fig", "Fruit", "20"));
        // A line of only empty keywords scores nothing.
        assertEquals(0, score(item, "", "OR", "", "OR", "", "Fruit", "20"));
    }

    @Test
    public void keywordScoresKeepTheLinksFirstSeenRecord() throws Exception {
        PageData seen = new PageData();
        // The record is placed in the shared table before scoring, with its own first-seen time.
        new databaseController().loadDatabase().put("seen.html", seen);

        assertEquals(10, score("<LI><a href=\"seen.html#more\">Apple</a>", "apple", "OR", "", "OR", "", "Fruit", "10"));
        // The same object must remain after scoring the "seen.html#more" link, so adding a score
        // keeps the original first-seen time.
        assertSame(seen, new databaseController().loadDatabase().get("seen.html"));
    }

    @Test
    public void oneMatcherKeepsEachTargetsScoresApart() throws Exception {
        KeyMatcher matcher = new KeyMatcher();
        matcher.setTarget("<LI><a href=\"apart-apple.html\">Apple</a>");
        matcher.setKeyList(new String[] {"apple", "OR", "", "OR", "", "Apples", "10"});
        matcher.matchKeys();
        matcher.saveScoresToDataBase();
        matcher.setTarget("<LI><a href=\"apart-pear.html\">Pear</a>");
        matcher.setKeyList(new String[] {"pear", "OR", "", "OR", "", "Pears", "10"});
        matcher.matchKeys();
        // The second target is scored by the same matcher after the first has been saved.
        matcher.saveScoresToDataBase();

        PageData pear = (PageData)new databaseController().loadDatabase().get("apart-pear.html");
        assertEquals(10, pear.getKeywordScore("Pears"));
        // The pear record must not inherit the apple heading's score from the earlier target.
        assertEquals(0, pear.getKeywordScore("Apples"));
    }

    @Test
    public void theLoaderTakesAnyLineEnd() throws Exception {
        File sources = folder.newFile("sources.txt");
        // Eight lines with \n, \r\n and \r ends, the last with none, are expected to make two
        // items of four lines each.
        Files.write(sources.toPath(), "a\nb\r\nc\rd\ne\rf\r\ng\nh".getBytes("ISO-8859-1"));
        ExtendedList list = new ExtendedList(4);

        list.addExtendedItemsFromFile(sources.getPath());

        assertEquals(2, list.countItems());
        assertEquals(Arrays.asList("e", "f", "g", "h"), Arrays.asList(list.getExtend_item(1)));
    }

    @Test
    public void aShortItemKeepsTheListAlignedAndAMissingFileIsThrown() {
        ExtendedList list = new ExtendedList(4);
        // The test expects the two-value item to be padded with null to the list's width of four.
        list.addItem("short", new String[] {"a", "b"});
        // The index 0 puts "full" ahead of "short".
        list.addItem("full", new String[] {"c", "d", "e", "f"}, 0);

        assertEquals(Arrays.asList("full", "short"), Arrays.asList(list.getItems()));
        assertEquals(Arrays.asList("a", "b", null, null), Arrays.asList(list.getExtend_item(1)));

        try {
            list.addExtendedItemsFromFile(new File(folder.getRoot(), "missing.txt").getPath());
            fail();
        } catch (RuntimeException e) {
            // A missing file is expected to surface as a RuntimeException whose cause is the
            // FileNotFoundException.
            assertTrue(String.valueOf(e.getCause()), e.getCause() instanceof FileNotFoundException);
        }
    }
}
