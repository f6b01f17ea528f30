import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import com.GiantSequoia.net.PageVisitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The window that HyperDog opens when it is given no arguments,
 * driven through its buttons, menus and dialogs as a person would.
 */
public class WindowTest {
    /**
     * A fresh folder per test holds the list files written by the save and exit tests and the
     * missing file the open test asks for.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open; it stays null if no HSInterface frame is showing, and close would then throw.
     */
    HSInterface window;

    @Before
    public void open() throws Exception {
        HyperDog.main(new String[0]);
        // Frame.getFrames also returns frames disposed by earlier tests, so only a showing one is
        // taken; if several show, the last in the array wins.
        for (Frame frame : Frame.getFrames())
            if (frame instanceof HSInterface && frame.isShowing())
                window = (HSInterface)frame;
    }

    @After
    public void close() {
        // Disposing stops this window from showing, so the next test's open does not pick it up.
        window.dispose();
    }

    /** Hands the event to its source on the event thread, as AWT does. */
    static void post(final AWTEvent event) throws Exception {
        // Runs on the event thread as real input does; menu items are MenuComponents rather than
        // Components, hence the two casts to reach dispatchEvent.
        EventQueue.invokeLater(() -> {
            if (event.getSource() instanceof Component)
                ((Component)event.getSource()).dispatchEvent(event);
            else
                ((MenuComponent)event.getSource()).dispatchEvent(event);
        });
        // The empty task waited on here is queued behind the event, so the handler's direct
        // effects are visible on return; work it hands to other threads is not awaited.
        idle();
    }

    static void click(Object source) throws Exception {
        // The action command is empty, so a handler that reads it sees "".
        post(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
    }

    static void idle() throws Exception {
        EventQueue.invokeAndWait(() -> {});
    }

    /** Waits for a window of the type to show. */
    static <T extends Window> T showing(Class<T> type) throws Exception {
        // Up to 100 tries 50 ms apart, about five seconds; Window.getWindows includes dialogs as
        // well as frames.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows())
                if (type.isInstance(window) && window.isShowing())
                    return type.cast(window);
            Thread.sleep(50);
        }
        throw new AssertionError(type + " did not show");
    }

    static Button button(Container container, String label) {
        for (Component component : container.getComponents()) {
            if (component instanceof Button && label.equals(((Button)component).getLabel()))
                return (Button)component;
            // Searches nested containers depth first and returns the first match in component
            // order, or null; the spinner's "^" button is found this way inside its arrow panel.
            Button inside = (component instanceof Container) ? button((Container)component, label) : null;
            if (inside != null)
                return inside;
        }
        return null;
    }

    String[] source(String name) {
        return new String[] {name, "http://127.0.0.1/" + name, "<LI>", "<BR>"};
    }

    @Test
    public void theWindowOpensOnTheSourceCard() throws Exception {
        // The title is the name, three spaces, then the file name, which is empty here; a "*"
        // before the file name marks unsaved changes.
        assertEquals("HyperDog v1.2   ", window.getTitle());
        assertEquals("link sources", window.SourceButton.getLabel());
        assertTrue(window.sourceExtendedList.isShowing());
        assertFalse(window.progressBar1.isVisible());

        click(window.KeywordsButton);
        assertTrue(window.keywordExtendedList.isShowing());
        click(window.OutputButton);
        assertTrue(window.textArea1.isShowing());
        // On the output card the Add button is disabled.
        assertFalse(window.AddButton.isEnabled());
    }

    @Test
    public void sourcesAreAddedEditedAndDeleted() throws Exception {
        click(window.AddButton);
        SourceDialog dialog = showing(SourceDialog.class);
        dialog.textField1.setText("Added");
        dialog.textField2.setText("http://127.0.0.1/added.html");
        click(dialog.button2);
        assertEquals(Arrays.asList("Added", "http://127.0.0.1/added.html", "<LI>", "<BR>"),
            Arrays.asList(window.sourceExtendedList.getExtend_item(0)));
        assertTrue(window.getTitle().endsWith("*"));

        // With "Added" at index 0, the loop puts s1 to s5 at indices 1 to 5, so index 4 is s4.
        for (int i = 1; i <= 5; i++)
            window.sourceExtendedList.addItem("s" + i, source("s" + i));
        window.sourceExtendedList.select(4);
        // An action on the list itself opens the edit dialog for the selected item.
        click(window.sourceExtendedList);
        dialog = showing(SourceDialog.class);
        dialog.textField1.setText("Edited");
        click(dialog.button2);
        assertEquals("Edited", window.sourceExtendedList.getExtend_item(4)[0]);
        // The visible row joins the four fields with two spaces each.
        assertEquals("Edited  http://127.0.0.1/s4  <LI>  <BR>", window.sourceExtendedList.getItem(4));

        window.sourceExtendedList.select(4);
        // A typed backspace deletes the selected item: six items become five and s5 moves from
        // index 5 to 4.
        post(new KeyEvent(window.sourceExtendedList, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\b'));
        assertEquals(5, window.sourceExtendedList.countItems());
        assertEquals("s5", window.sourceExtendedList.getExtend_item(4)[0]);
    }

    @Test
    public void theDialogsGiveBackWhatTheyWereGiven() throws Exception {
        window.sourceExtendedList.addItem("first", source("first"));
        window.sourceExtendedList.select(0);
        click(window.EditButton);
        click(showing(SourceDialog.class).button2);
        assertEquals(Arrays.asList(source("first")), Arrays.asList(window.sourceExtendedList.getExtend_item(0)));

        window.sDialog.setItemSettings(1, "http://127.0.0.1/set");
        assertEquals("http://127.0.0.1/set", window.sDialog.getItemSettings()[1]);

        click(window.KeywordsButton);
        String[] line = {"pear", "AND", "plum", "OR", "", "Fruit", "15"};
        // A copy is handed to the list so the array compared at the end is not the one the list
        // holds.
        window.keywordExtendedList.addItem("pear", line.clone());
        window.keywordExtendedList.select(0);
        click(window.EditButton);
        click(showing(KeywordDialog.class).button2);
        assertEquals(Arrays.asList(line), Arrays.asList(window.keywordExtendedList.getExtend_item(0)));
    }

    @Test
    public void openingAFileThatIsNotThereReadsNothing() throws Exception {
        window.sourceExtendedList.addItem("old", source("old"));
        final Throwable[] thrown = new Throwable[1];
        // The modal FileDialog blocks its caller until hidden, so the action runs on the event
        // thread and any throwable is kept in the array for the test thread to check.
        EventQueue.invokeLater(() -> {
            try {
                window.miOpen_Action(null);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        FileDialog dialog = showing(FileDialog.class);
        dialog.setDirectory(folder.getRoot().getPath() + File.separator);
        dialog.setFile("missing.txt");
        // Hiding the dialog after setting directory and file acts as choosing that file.
        dialog.setVisible(false);
        idle();

        assertNull(String.valueOf(thrown[0]), thrown[0]);
        // The list is emptied even though the file read nothing.
        assertEquals(0, window.sourceExtendedList.countItems());
    }

    @Test
    public void keywordsAreAddedEditedAndDeleted() throws Exception {
        click(window.KeywordsButton);
        click(window.AddButton);
        KeywordDialog dialog = showing(KeywordDialog.class);
        dialog.textField1.setText("pear");
        click(dialog.button2);
        // Only the keyword is typed; the other six fields are the dialog's defaults as listed.
        assertEquals(Arrays.asList("pear", "OR", "Macintosh", "AND", "iMac", "iMac", "20"),
            Arrays.asList(window.keywordExtendedList.getExtend_item(0)));

        window.keywordExtendedList.select(0);
        click(window.EditButton);
        dialog = showing(KeywordDialog.class);
        // The points field ends up as field index 6 of the keyword item.
        dialog.pointsTextField.setText("35");
        click(dialog.button2);
        assertEquals("35", window.keywordExtendedList.getExtend_item(0)[6]);

        window.keywordExtendedList.select(0);
        click(window.DeleteButton);
        assertEquals(0, window.keywordExtendedList.countItems());
        assertTrue(window.getTitle().endsWith("*"));
    }

    @Test
    public void saveWritesTheListAndNewDropsChangesWhenNotSaved() throws Exception {
        File saved = new File(folder.getRoot(), "saved.txt");
        window.setSourceDirectory(folder.getRoot().getPath() + File.separator);
        window.setSourceFile(saved.getName());
        window.sourceExtendedList.addItem("one", source("one"));
        window.setSourceChanged(true);
        assertEquals("HyperDog v1.2   *saved.txt", window.getTitle());

        click(window.miSave);
        assertEquals("HyperDog v1.2   saved.txt", window.getTitle());
        byte[] written = Files.readAllBytes(saved.toPath());
        // Each field is followed by a carriage return, in ISO-8859-1; an ExtendedList of four
        // fields per item reads it back.
        assertEquals("one\rhttp://127.0.0.1/one\r<LI>\r<BR>\r", new String(written, "ISO-8859-1"));
        ExtendedList loaded = new ExtendedList(4);
        loaded.addExtendedItemsFromFile(saved.getPath());
        assertEquals(Arrays.asList(source("one")), Arrays.asList(loaded.getExtend_item(0)));

        // Saving into a directory that does not exist fails, and the title keeps its "*".
        window.setSourceDirectory(new File(folder.getRoot(), "missing").getPath() + File.separator);
        window.setSourceChanged(true);
        click(window.miSave);
        assertEquals("HyperDog v1.2   *saved.txt", window.getTitle());
        window.setSourceDirectory(folder.getRoot().getPath() + File.separator);

        window.sourceExtendedList.addItem("two", source("two"));
        window.setSourceChanged(true);
        click(window.miNew);
        // Answering No drops the unsaved item, clears the file name from the title and leaves the
        // file's bytes as they were.
        click(button(showing(saveSourceDialog.class), "No"));
        assertEquals(0, window.sourceExtendedList.countItems());
        assertEquals("HyperDog v1.2   ", window.getTitle());
        assertTrue(Arrays.equals(written, Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void itemsGoThroughTheClipboard() throws Exception {
        click(window.KeywordsButton);
        String[] line = {"apple", "OR", "", "AND", "pie", "Fruit", "15"};
        window.keywordExtendedList.addItem("apple", line);
        window.keywordExtendedList.select(0);

        click(window.miCopy);
        // Fields are joined with carriage returns and the empty field is written as %20; pasting
        // turns it back into "".
        assertEquals("apple\rOR\r%20\rAND\rpie\rFruit\r15\r", window.getContents());
        click(window.miPaste);
        assertEquals(Arrays.asList(line), Arrays.asList(window.keywordExtendedList.getExtend_item(1)));

        window.keywordExtendedList.select(1);
        click(window.miCut);
        assertEquals(1, window.keywordExtendedList.countItems());

        click(window.OutputButton);
        window.textArea1.setText("some news");
        // Characters 5 to 8 of "some news" are "news", which the copy puts in the clipboard.
        window.textArea1.select(5, 9);
        click(window.miCopy);
        assertEquals("news", window.getContents());
    }

    @Test
    public void runAddsTheItemsToTheOutputWithFreshPreferences() throws Exception {
        // The preferences file in the working directory is deleted so the run uses fresh
        // preferences.
        new File("preferences.hpd").delete();
        String page = Pages.serve("/window-run.html", "<LI>Window item\nsecond line<BR>");
        window.sourceExtendedList.addItem("run", new String[] {"run", page, "<LI>", "<BR>"});

        // menuItem1 starts the search; the bar shows while the engine thread runs and join waits
        // up to 30 seconds for it.
        click(window.menuItem1);
        assertTrue(window.progressBar1.isVisible());
        window.webEngine.join(30000);

        // Only the text from "<LI>" to the end of its first line reaches the output, ending in a
        // carriage return; "second line" and "<BR>" do not.
        assertEquals("<LI>Window item\r", window.textArea1.getText());
        assertFalse(window.progressBar1.isVisible());
    }

    /**
     * True while any live thread is a PageVisitor.
     */
    boolean visiting() {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof PageVisitor && thread.isAlive())
                return true;
        return false;
    }

    @Test
    public void stopEndsTheSearch() throws Exception {
        // 17 characters of markup plus 100 NUL characters sent 100 ms apart take about 11.7
        // seconds, so the stop lands mid-page.
        String page = Pages.serve("/window-slow.html", "<LI>Slow item<BR>" + new String(new char[100]), 100);
        window.sourceExtendedList.addItem("slow", new String[] {"slow", page, "<LI>", "<BR>"});
        click(window.menuItem1);
        // Waits up to 40 times 50 ms, two seconds, for a visitor thread to start.
        for (int i = 0; i < 40 && !visiting(); i++)
            Thread.sleep(50);
        assertTrue(visiting());

        click(window.menuItem2);
        // One second for the stopped visitor and engine threads to end before they are checked.
        Thread.sleep(1000);

        assertFalse(visiting());
        assertFalse(window.webEngine.isAlive());
        assertEquals("Search stopped", window.label1.getText());
        assertEquals("", window.textArea1.getText());
    }

    @Test
    public void preferencesAreKeptInTheirFile() throws Exception {
        new File("preferences.hpd").delete();
        click(window.prefer);
        preferenceDialog dialog = showing(preferenceDialog.class);
        click(button(dialog.numericSpinner2, "^"));
        dialog.checkbox2.setState(true);
        // setState fires no ItemEvent itself, so one is posted for the dialog's listener.
        post(new ItemEvent(dialog.checkbox2, ItemEvent.ITEM_STATE_CHANGED, dialog.checkbox2, ItemEvent.SELECTED));
        click(dialog.button1);

        // A second window reads the file that button1 wrote; initPrefs returns true once it has
        // read it.
        HSInterface another = new HSInterface("another");
        assertTrue(another.initPrefs());
        Hashtable prefs = another.getPrefsinTable();
        another.dispose();
        // One step up on the spinner gives 2 lines; the other entries are the fresh defaults, with
        // the checkbox giving FilterOldLinks.
        assertEquals(2, prefs.get("MaxLinesinItem"));
        assertEquals(500, prefs.get("MaxCharsinItem"));
        assertEquals(Boolean.TRUE, prefs.get("FilterOldLinks"));
        assertEquals(48, prefs.get("OldLinkCutoff"));
    }

    @Test
    public void aboutShowsTheTitle() throws Exception {
        click(window.miAbout);
        AboutDialog dialog = showing(AboutDialog.class);
        assertEquals("HyperDog v1.2", ((Label)dialog.getComponent(0)).getText());

        click(button(dialog, "OK"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitOffersToSaveThenAsksToQuit() throws Exception {
        File saved = new File(folder.getRoot(), "exit.txt");
        window.setSourceDirectory(folder.getRoot().getPath() + File.separator);
        window.setSourceFile(saved.getName());
        window.sourceExtendedList.addItem("kept", source("kept"));
        window.setSourceChanged(true);

        click(window.miExit);
        // Yes writes the list file before the quit dialog shows.
        click(button(showing(saveSourceDialog.class), "Yes"));
        QuitDialog quit = showing(QuitDialog.class);
        assertTrue(saved.exists());
        click(button(quit, "No"));

        assertFalse(quit.isShowing());
        assertTrue(window.isShowing());
        // Answering No to quitting keeps the window open, and its title lost the "*" when the list
        // was saved.
        assertEquals("HyperDog v1.2   exit.txt", window.getTitle());
    }
}
