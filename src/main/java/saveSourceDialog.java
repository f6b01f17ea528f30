/*
 * Asks a Yes or No question in a dialog and records the answer in a flag that the caller reads
 * with isOKtoSave() once the dialog is hidden. The constructor places the label and two buttons at
 * fixed bounds with no layout manager. addNotify then widens the window by its insets once, and
 * setVisible(true) centers it on the parent. A shared listener sends each button to its handler.
 * Closing the window counts as No. Subclasses pass their own question through the protected
 * constructor and may replace either handler.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks whether to save the changes to the link sources: Yes makes isOKtoSave()
 * true, No or closing the dialog makes it false. saveKeywordsDialog and
 * saveOutputDialog ask the same of the keywords and of the output; QuitDialog
 * asks its own Yes or No question.
 */
public class saveSourceDialog extends Dialog {

    boolean fComponentsAdjusted = false; // layout flag

    /**
     * False until Yes is pressed; it holds only the most recent answer.
     */
    protected boolean OKtoSave;
    //{{DECLARE_CONTROLS
    Label label1;
    Button yesButton;
    Button noButton;
    //}}

    public saveSourceDialog(Frame parent, boolean modal) {
        this(parent, modal, "Save the changes to the link sources?");
    }

    /**
     * Subclasses supply the question text here, and the title stays "Save changes" unless they set
     * another after this call.
     */
    protected saveSourceDialog(Frame parent, boolean modal, String question) {

        //{[INIT
        super(parent, modal);
        //}}

        //{{INIT_CONTROLS
        setLayout(null);
        // Runs the overridden setVisible with false, so no centering happens and the parent's
        // bounds are not read.
        setVisible(false);
        setSize(320,110);
        label1 = new Label(question, Label.CENTER);
        label1.setBounds(15,15,290,30);
        add(label1);
        yesButton = new Button();
        yesButton.setLabel("Yes");
        // The two 87-pixel buttons at x 60 and 173 leave 26 pixels between them and 60 pixels on
        // each side of the 320-pixel width.
        yesButton.setBounds(60,60,87,30);
        add(yesButton);
        noButton = new Button();
        noButton.setLabel("No");
        noButton.setBounds(173,60,87,30);
        add(noButton);
        setTitle("Save changes");
        //}}

        //{{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        yesButton.addActionListener(lSymAction);
        noButton.addActionListener(lSymAction);
        //}}
    }

    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        // The size recorded before this call is the inner area set in the constructor, because
        // insets exist only once the peer does.
        super.addNotify();

        if (fComponentsAdjusted)
            return;

        // Adjust components according to the insets
        setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(insets().left, insets().top);
            components[i].setLocation(p);
        }
        // Stops a repeated addNotify, such as after dispose() and a new show, from adding the
        // insets again.
        fComponentsAdjusted = true;
    }

    public void setVisible(boolean b) {
        if (b) {
        Rectangle bounds = getParent().getBounds();
        Rectangle abounds = getBounds();

        // A parent at y 50 and 400 high centers this 110-high dialog at y = 50 + (400 - 110) / 2 =
        // 195.
        setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
            bounds.y + (bounds.height - abounds.height)/2);
        }
        super.setVisible(b);
    }

    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            // Treats closing the window exactly like No, so the flag is set to false; null is
            // passed because the handler ignores the event.
            if (object == saveSourceDialog.this)
                noButton_ActionPerformed(null);
        }
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            // One listener serves both buttons, so it picks the handler by comparing the event
            // source with each button.
            Object object = event.getSource();
            if (object == yesButton)
                yesButton_ActionPerformed(event);
            else if (object == noButton)
                noButton_ActionPerformed(event);
        }
    }

    void yesButton_ActionPerformed(ActionEvent event) {
        this.OKtoSave = true;
        // Hides rather than disposes. When the dialog is modal, this releases a caller blocked in
        // setVisible(true), which can then read isOKtoSave().
        this.setVisible(false);
    }

    void noButton_ActionPerformed(ActionEvent event) {
        this.OKtoSave = false;
        this.setVisible(false);
    }

    /**
     * Meaningful only after the dialog has been answered and hidden; before that it returns false.
     */
    public boolean isOKtoSave() {
        return this.OKtoSave;
    }
}
