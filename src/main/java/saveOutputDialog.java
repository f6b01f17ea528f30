import java.awt.Frame;

/**
 * Asks whether to save the changes to the output.
 */
public class saveOutputDialog extends saveSourceDialog {

    public saveOutputDialog(Frame parent, boolean modal) {
        // Buttons, title and isOKtoSave come from saveSourceDialog.
        super(parent, modal, "Save the changes to the output?");
    }
}
