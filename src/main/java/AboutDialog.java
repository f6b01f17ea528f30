/*
 * Shows a small dialog with the given program title in a centered label, "About" plus that title
 * as the window title, and an OK button. Components sit at fixed pixel bounds with no layout
 * manager. addNotify later grows the window by its border insets and shifts each component by
 * them. setVisible(true) centers the dialog over its parent, and both OK and closing the window
 * end in dispose().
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
 * Shows the title of the program it is given, with an OK button that closes it.
 */
public class AboutDialog extends Dialog {

    /**
     * Set after the first inset adjustment, so a later addNotify (as when a disposed dialog is
     * shown again) does not grow the window and shift the components a second time.
     */
    boolean fComponentsAdjusted = false; // layout flag

    //{{DECLARE_CONTROLS
    Label label1;
    Button okButton;
    //}}

    public AboutDialog(Frame parent, boolean modal, String title) {

        //{[INIT
        super(parent, modal);
        //}}

        //{{INIT_CONTROLS
        setLayout(null);
        // Runs the overridden setVisible with false, which skips the centering and so never asks
        // for the parent's bounds.
        setVisible(false);
        setSize(250,110);
        label1 = new Label(title, Label.CENTER);
        label1.setBounds(15,15,220,30);
        add(label1);
        okButton = new Button();
        okButton.setLabel("OK");
        // An x of 81 centers the 87-pixel button in the 250-pixel width: (250 - 87) / 2 = 81.5,
        // rounded down.
        okButton.setBounds(81,60,87,30);
        add(okButton);
        setTitle("About " + title);
        //}}

        //{{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        okButton.addActionListener(lSymAction);
        //}}
    }

    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        // Insets are only known once the peer exists, so the size read before this call is the one
        // set in the constructor, which is kept as the inner area.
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
        fComponentsAdjusted = true;
    }

    public void setVisible(boolean b) {
        if (b) {
        Rectangle bounds = getParent().getBounds();
        Rectangle abounds = getBounds();

        // A parent at x 100 and 600 wide gives this 250-wide dialog x = 100 + (600 - 250) / 2 =
        // 275.
        setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
            bounds.y + (bounds.height - abounds.height)/2);
        }
        super.setVisible(b);
    }

    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            // Closing the window goes the same way as OK; the handler ignores its event, so null
            // is enough.
            if (object == AboutDialog.this)
                okButton_ActionPerformed(null);
        }
    }

    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == okButton)
                okButton_ActionPerformed(event);
        }
    }

    void okButton_ActionPerformed(ActionEvent event) {
        dispose();
    }
}
