import java.awt.Frame;

/**
 * Asks whether to save the changes to the keywords.
 */
public class saveKeywordsDialog extends saveSourceDialog {

    public saveKeywordsDialog(Frame parent, boolean modal) {
        // Buttons, title and isOKtoSave come from saveSourceDialog.
        super(parent, modal, "Save the changes to the keywords?");
    }
}
