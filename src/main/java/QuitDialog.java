import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Asks whether to quit HyperDog: Yes ends the program, No or closing the dialog closes it.
 */
public class QuitDialog extends saveSourceDialog {

    public QuitDialog(Frame parent, boolean modal, String title) {
        // Only the question differs from saveSourceDialog; the title given here replaces the "Save
        // changes" title the superclass sets.
        super(parent, modal, "Do you really want to quit HyperDog?");
        setTitle(title);
    }

    /**
     * Ends the JVM with status 0; OKtoSave is never set.
     */
    void yesButton_ActionPerformed(ActionEvent event) {
        System.exit(0);
    }

    void noButton_ActionPerformed(ActionEvent event) {
        dispose();
    }
}
