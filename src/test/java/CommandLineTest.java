/*
 * Runs HyperDog as a separate Java process with this JVM's class path, and checks what it prints
 * and the files it writes. Each test gets a fresh temporary folder for its sources, keywords,
 * database and output files. Page addresses come from Pages.serve and go into a sources file whose
 * lines end in \r. The assertions trace item cutting, date filtering, keyword filtering, verbose
 * settings and argument errors.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.GiantSequoia.net.PageData;
import com.GiantSequoia.net.databaseController;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HyperDog run once from the command line, in a JVM of its own, as a user runs it.
 */
public class CommandLineTest {
    /**
     * JUnit creates a new folder before each test and deletes it afterwards, so the files of one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Runs HyperDog with the arguments and returns what it printed. */
    static String hyperdog(String... args) throws Exception {
        // Uses the same java binary and class path as this JVM, so the child process finds
        // HyperDog and the test's classes.
        List<String> command = new ArrayList<>(Arrays.asList(
            System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "HyperDog"));
        command.addAll(Arrays.asList(args));
        // Merging standard error into the output puts usage lines and exception messages into the
        // returned text.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading to the end of the stream before waiting means the child never blocks on a full
        // output pipe.
        String output = new String(process.getInputStream().readAllBytes(), "ISO-8859-1");
        // waitFor returns false if the process has not ended within 60 seconds, which fails the
        // test instead of hanging it.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return output;
    }

    /** Writes lines ended by \r, as the window writes them. */
    String file(String name, String... lines) throws Exception {
        File file = folder.newFile(name);
        // Every line, the last included, is followed by \r; the lines a and b become "a\rb\r".
        Files.write(file.toPath(), (String.join("\r", lines) + "\r").getBytes("ISO-8859-1"));
        return file.getPath();
    }

    String sources(String... pages) throws Exception {
        List<String> lines = new ArrayList<>();
        // Each source takes four lines: the name "page" (which the verbose test expects after
        // "checking: "), the address, then begin string <LI> and end string <BR>.
        for (String page : pages)
            lines.addAll(Arrays.asList("page", page, "<LI>", "<BR>"));
        // The fixed name allows one call per test, because newFile fails when the file already
        // exists.
        return file("sources.txt", lines.toArray(new String[0]));
    }

    @Test
    public void crawlsTwoSourcesIntoTheOutputFile() throws Exception {
        // The lowercase <li> and <br> of the second page must still match <LI> and <BR>; the
        // heading and "footer" lie outside any item.
        String one = Pages.serve("/crawl-one.html", "<h1>Head</h1>\n<LI>One A<BR>\n<LI>One B<BR>footer");
        String two = Pages.serve("/crawl-two.html", "<ul><li>Two<br></ul>");
        String news = new File(folder.getRoot(), "news.html").getPath();

        String printed = hyperdog("-s", sources(one, two), "-o", news);

        assertTrue(printed, printed.contains("HyperDog is done."));
        // Items hold the begin string but not the end string, and each is written with \r after
        // it, in source order.
        assertEquals("<LI>One A\r<LI>One B\r<li>Two\r", new String(Files.readAllBytes(new File(news).toPath()), "ISO-8859-1"));
    }

    @Test
    public void cutsItemsToLinesAndCharactersOnTheScreen() throws Exception {
        String page = Pages.serve("/cut.html", "<LI>one\ntwo\nthree<BR><LI>abcdefghijklmnopqrstuvwxyz<BR>");

        String printed = hyperdog("-s", sources(page), "-l", "2", "-c", "12");

        // With two lines, the first item stops at the \n after "two". With 12 characters, the
        // second keeps "<LI>" plus "abcdefgh", 4 + 8 = 12.
        assertTrue(printed, printed.contains("<LI>one\ntwo\r<LI>abcdefgh\r"));
    }

    @Test
    public void dropsLinksSeenBeforeTheCutoffAndMarksNewOnes() throws Exception {
        String page = Pages.serve("/dates.html", "<LI><a href=\"old.html\">Old</a><BR><LI><a href=\"new.html\">New</a><BR>");
        String database = new File(folder.getRoot(), "dates.hpd").getPath();
        Hashtable seen = new Hashtable();
        // The old link's record is stamped when the test starts, so by the time HyperDog runs, its
        // age is above the 0-hour cutoff given to -f.
        seen.put("old.html", new PageData());
        new databaseController(database).saveDatabase(seen);

        String printed = hyperdog("-s", sources(page), "-d", database, "-f", "0", "-n", "1");

        // new.html has no record yet, so it gets one with age 0, which is under the one-hour -n
        // cutoff and earns the NEW mark.
        assertTrue(printed, printed.contains("<LI><a href=\"new.html\">New</a> <B>NEW</B>\r"));
        assertFalse(printed, printed.contains("Old"));
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(database))) {
            // The fresh record must also be saved back to the database file.
            assertTrue(((Hashtable)in.readObject()).containsKey("new.html"));
        }
    }

    @Test
    public void quickFilterDropsItemsThatScoreUnderTen() throws Exception {
        String page = Pages.serve("/quick.html",
            "<LI><a href=\"q-apple.html\">Apple pie</a><BR><LI><a href=\"q-pear.html\">Pear pie</a><BR>");
        // Each keyword line has seven fields: three keywords joined by two connectors, a heading
        // and a score. Apple scores 10 and pear 9, so only the apple item reaches ten.
        String keywords = file("keywords.txt", "apple", "OR", "", "OR", "", "Apples", "10", "pear", "OR", "", "OR", "", "Pears", "9");

        String printed = hyperdog("-s", sources(page), "-k", keywords, "-q");

        assertTrue(printed, printed.contains("<LI><a href=\"q-apple.html\">Apple pie</a>\r"));
        assertFalse(printed, printed.contains("Pear pie</a>\r"));
    }

    @Test
    public void recursiveFilterScoresTheLinkedPage() throws Exception {
        // The item texts mention no fruit, so the apple item can only score through the linked
        // page, which -r loads and adds to the text that is scored.
        String apple = Pages.serve("/r-apple.html", "<html>All about apples</html>");
        String pear = Pages.serve("/r-pear.html", "<html>All about pears</html>");
        String page = Pages.serve("/recursive.html",
            "<LI><a href=\"" + apple + "\">Story one</a><BR><LI><a href=\"" + pear + "\">Story two</a><BR>");
        String keywords = file("keywords.txt", "apple", "OR", "", "OR", "", "Apples", "10");

        String printed = hyperdog("-s", sources(page), "-k", keywords, "-r");

        assertTrue(printed, printed.contains("Story one</a>\r"));
        assertFalse(printed, printed.contains("Story two</a>\r"));
    }

    @Test
    public void verbosePrintsTheSettingsFirst() throws Exception {
        String page = Pages.serve("/verbose.html", "<LI>Item<BR>");

        String printed = hyperdog("-v", "-e", "-s", sources(page), "-l", "3");

        assertTrue(printed, printed.startsWith("HyperDog v1.2"));
        int settings = printed.indexOf("MaxLinesinItem = 3");
        // The settings, including the -l value, must appear after the version line but before the
        // first source is checked.
        assertTrue(printed, settings > 0 && settings < printed.indexOf("checking: page"));
        assertTrue(printed, printed.contains("<LI>Item\r"));
    }

    @Test
    public void aBadArgumentPrintsTheUsageLine() throws Exception {
        String printed = hyperdog("-n", "many");
        // A non-integer option value prints its own message, then the usage line, and the run
        // stops before its closing message.
        assertTrue(printed, printed.contains("-n requires an integer\nusage: HyperDog"));
        assertFalse(printed, printed.contains("HyperDog is done."));

        printed = hyperdog("stray");
        // An argument that is not an option gives the general parsing error with the usage line.
        assertTrue(printed, printed.contains("Error parsing command line arguments\nusage: HyperDog"));
        assertFalse(printed, printed.contains("HyperDog is done."));
    }
}
