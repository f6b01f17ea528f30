/*
 * Shows a modal AWT form describing one web source: a name, an address, and the strings that open
 * and close each news item. Text listeners copy every edit into the matching field. itemSettings
 * is rebuilt from those fields each time it is read, so OK only has to set OKtoAdd. Callers load
 * values with setItemSettings(String[]), show the dialog, then read isOKtoAdd and getItemSettings
 * once it is hidden.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class SourceDialog extends Dialog  {

    /**
     * Set after addNotify has shifted the components by the insets, so the shift happens once.
     */
    boolean fComponentsAdjusted = false; // layout flag

    /**
     * True only after OK. Cancel sets it false, and closing the window leaves it unchanged.
     */
    protected boolean OKtoAdd;
    protected String webName;
    protected String webAddress;
    protected String newsBegin;
    protected String newsEnd;
    /**
     * Slot layout: 0 web name, 1 address, 2 news begin, 3 news end. The entries are null until a
     * getter or setter of itemSettings first fills them.
     */
    protected String[] itemSettings = new String[4];
    //{[DECLARE_CONTROLS
    TextField textField4;
    Button button2;
    Button button1;
    TextField textField3;
    TextField textField2;
    TextField textField1;
    Label label4;
    Label label3;
    Label label2;
    Label label1;
    //}}

    public SourceDialog(Frame parent, boolean modal) {

        //{[INIT
        super(parent, modal);
        //}}

        //{{INIT_CONTROLS
        setLayout(null);
        setVisible(false);
        // This is the client-area size. addNotify later adds the insets.
        setSize(421,220);
        textField4 = new TextField();
        // Each default goes into its field before the text box shows it, since text events arrive
        // only once the dialog is shown.
        this.setNewsEnd("<BR>");
        textField4.setText("<BR>");
        textField4.setBounds(181,120,218,30);

        add(textField4);
        button2 = new Button();
        button2.setLabel("OK");
        button2.setBounds(220,175,87,30);
        add(button2);
        button1 = new Button();
        button1.setLabel("Cancel");
        button1.setBounds(110,175,87,30);
        add(button1);
        textField3 = new TextField();
        this.setNewsBegin("<LI>");
        textField3.setText("<LI>");
        textField3.setBounds(181,85,218,30);
        add(textField3);
        textField2 = new TextField();
        this.setWebAddress("http://www.somewhere.com");
        textField2.setText("http://www.somewhere.com");
        textField2.setBounds(182,50,218,30);
        add(textField2);
        textField1 = new TextField();
        this.setWebName("SomeURL");
        textField1.setText("SomeURL");
        textField1.setBounds(183,15,218,30);
        add(textField1);
        label4 = new Label("news end string");
        label4.setBounds(15,120,137,30);
        add(label4);
        label3 = new Label("news begin string");
        label3.setBounds(15,85,132,30);
        add(label3);
        label2 = new Label("address");
        label2.setBounds(15,50,137,30);
        add(label2);
        label1 = new Label("web page");
        label1.setBounds(15,15,143,30);
        add(label1);
        setTitle("SourceDialog");
        //}}

        //{{REGISTER_LISTENERS
        SymWindow aSymWindow = new SymWindow();
        this.addWindowListener(aSymWindow);
        SymAction lSymAction = new SymAction();
        button2.addActionListener(lSymAction);
        SymText lSymText = new SymText();
        textField1.addTextListener(lSymText);
        textField2.addTextListener(lSymText);
        textField3.addTextListener(lSymText);
        textField4.addTextListener(lSymText);
        button1.addActionListener(lSymAction);
        // Mouse presses and releases on the dialog itself reach handlers that do nothing.
        SymMouse aSymMouse = new SymMouse();
        this.addMouseListener(aSymMouse);
        //}}
    }

    /**
     * Creates the peer, then grows the window by its insets and moves each component by the left
     * and top insets. Example: left 4 and top 23 move textField1 from (183,15) to (187,38).
     */
    public void addNotify() {
        // Record the size of the window prior to calling parents addNotify.
        Dimension d = getSize();

        super.addNotify();

        // The peer is still created on each call; only the shifting is skipped.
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

    /**
     * Same as the two-argument constructor, then sets the given title.
     */
    public SourceDialog(Frame parent, String title, boolean modal) {
        this(parent, modal);
        setTitle(title);
    }

    /**
     * Centres on the parent when shown. Example: parent y 50, height 600, dialog height 220 gives
     * y = 50 + 190 = 240.
     */
    public void setVisible(boolean b) {
        if (b) {
        Rectangle bounds = getParent().getBounds();
        Rectangle abounds = getBounds();

        setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
            bounds.y + (bounds.height - abounds.height)/2);
        }
        super.setVisible(b);
    }


    /**
     * Forwards a close request on this dialog to SourceDialog_WindowClosing.
     */
    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if (object == SourceDialog.this)
                SourceDialog_WindowClosing(event);
        }
    }

    /**
     * Only hides; OKtoAdd keeps its previous value.
     */
    void SourceDialog_WindowClosing(WindowEvent event) {
        setVisible(false);     // hide the dialog
    }

    /**
     * One listener serves both buttons and picks the handler by comparing the event source.
     */
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == button2)
                button2_ActionPerformed(event);
            else if (object == button1)
                button1_ActionPerformed(event);
        }
    }

    /**
     * No copying is needed here, because getItemSettings rebuilds the array from the fields the
     * text handlers keep current.
     */
    void button2_ActionPerformed(ActionEvent event) {
        waitthread wt = new waitthread(this);
        // sleep is static, so this pauses the event-handling thread for 100 ms; wt is never
        // started.
        try { wt.sleep(100); } catch (InterruptedException e) {
            System.out.println("Exception: " + e);
        }
        this.setOKtoAdd(true);
        this.setVisible(false);
    }
    public void setOKtoAdd(boolean OKtoAdd){
        this.OKtoAdd = OKtoAdd;
    }
    public boolean isOKtoAdd(){
        return this.OKtoAdd;
    }
    public void setWebName(String webName){
        this.webName = webName;
    }
    public String getWebName(){
        return this.webName;
    }
    public void setWebAddress(String webAddress){
        this.webAddress = webAddress;
    }
    public String getWebAddress(){
        return this.webAddress;
    }
    public void setNewsBegin(String newsBegin){
        this.newsBegin = newsBegin;
    }
    public String getNewsBegin(){
        return this.newsBegin;
    }
    public void setNewsEnd(String newsEnd){
        this.newsEnd = newsEnd;
    }
    public String getNewsEnd(){
        return this.newsEnd;
    }

    /**
     * Picks the handler for whichever of the four text boxes changed.
     */
    class SymText implements TextListener {
        public void textValueChanged(TextEvent event) {
            Object object = event.getSource();
            if (object == textField1)
                textField1_TextValueChanged(event);
            else if (object == textField2)
                textField2_TextValueChanged(event);
            else if (object == textField3)
                textField3_TextValueChanged(event);
            else if (object == textField4)
                textField4_TextValueChanged(event);
        }
    }

    /**
     * Each handler stores the box's current text, so a field matches its box after every
     * keystroke.
     */
    void textField1_TextValueChanged(TextEvent event) {
        this.setWebName(textField1.getText());
    }

    void textField2_TextValueChanged(TextEvent event) {
        this.setWebAddress(textField2.getText());
    }

    void textField3_TextValueChanged(TextEvent event) {
        this.setNewsBegin(textField3.getText());
    }

    void textField4_TextValueChanged(TextEvent event) {
        this.setNewsEnd(textField4.getText());
    }

    /**
     * Cancel: marks the result as not to be added, then hides.
     */
    void button1_ActionPerformed(ActionEvent event) {
        this.setOKtoAdd(false);
        this.setVisible(false);
    }
    /**
     * Needs at least four entries. Each field is set first and then its text box; once the dialog
     * is shown, the resulting text event sets the same value again.
     */
    public void setItemSettings(String[] settings){
        this.itemSettings = settings.clone();
        this.setWebName(settings[0]);
        textField1.setText(settings[0]);
        this.setWebAddress(settings[1]);
        textField2.setText(settings[1]);
        this.setNewsBegin(settings[2]);
        textField3.setText(settings[2]);
        this.setNewsEnd(settings[3]);
        textField4.setText(settings[3]);
    }
    /**
     * Refreshes all four slots from the fields and returns the dialog's own array, not a copy.
     */
    public String[] getItemSettings(){
        this.itemSettings[0] = this.getWebName();
        this.itemSettings[1] = this.getWebAddress();
        this.itemSettings[2] = this.getNewsBegin();
        this.itemSettings[3] = this.getNewsEnd();
        return this.itemSettings;
    }
    /**
     * Reads the fresh array, replaces one slot, then reloads all four values, so every text box is
     * rewritten. Example: i = 1 with a new address changes only the address, but all four boxes
     * get set again.
     */
    public void setItemSettings(int i, String s){
        String[] settings = this.getItemSettings();
        settings[i] = s;
        this.setItemSettings(settings);
    }
    /**
     * Refreshes all four slots before returning one, so slot i never lags behind its field.
     */
    public String getItemSettings(int i){
        this.itemSettings[0] = this.getWebName();
        this.itemSettings[1] = this.getWebAddress();
        this.itemSettings[2] = this.getNewsBegin();
        this.itemSettings[3] = this.getNewsEnd();
        return this.itemSettings[i];
    }

    /**
     * Holds a reference to the dialog and adds no behaviour.
     */
    class waitthread extends Thread {
        private final SourceDialog adaptee;

        waitthread(SourceDialog adaptee) {
            this.adaptee = adaptee;
        }
    }
    /**
     * Forwards presses and releases on the dialog itself to the two handlers below.
     */
    class SymMouse extends java.awt.event.MouseAdapter {
        public void mouseReleased(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == SourceDialog.this)
                SourceDialog_MouseReleased(event);
        }

        public void mousePressed(java.awt.event.MouseEvent event) {
            Object object = event.getSource();
            if (object == SourceDialog.this)
                SourceDialog_MousePressed(event);
        }
    }

    void SourceDialog_MousePressed(MouseEvent event) {
    }

    void SourceDialog_MouseReleased(MouseEvent event) {
    }
}
