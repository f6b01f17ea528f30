/*
 * Shows a modal AWT form for one keyword rule: three keywords joined by two AND/OR choices, a
 * heading, and an integer score for a match. Text and item listeners copy each control's value
 * into a matching field and into a fixed slot of the seven-entry itemSettings array as the user
 * edits. A caller loads a rule with setItemSettings(String[]) and shows the dialog. After it
 * closes, the caller reads isOKtoAdd and getItemSettings. OK rewrites all seven slots and sets
 * OKtoAdd true. Cancel sets OKtoAdd false, and closing the window only hides the dialog.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class KeywordDialog extends Dialog {

    /**
     * Set after addNotify has shifted the components by the window insets, so a later addNotify
     * call does not shift them a second time.
     */
    boolean fComponentsAdjusted = false; // layout flag

    /**
     * True only after OK. Cancel sets it false, and closing the window leaves it as it was.
     */
    protected boolean OKtoAdd;
    /**
     * Slot layout: 0 keyword1, 1 choice1, 2 keyword2, 3 choice2, 4 keyword3, 5 heading, 6 score as
     * a decimal string. Slots 1 and 3 stay null until a choice changes, setchoiceNText runs, or OK
     * is pressed.
     */
    protected String[] itemSettings = new String[7];

    protected String keyword1;
    protected String keyword2;
    protected String keyword3;

    protected int keywordStringScore;
    /**
     * These defaults match what the controls first show: choice1 is set to index 1 ("OR"), and
     * choice2 keeps its first item ("AND").
     */
    protected String choice1Text     = "OR";
    protected String choice2Text     = "AND";
    protected String heading;

    //{[DECLARE_CONTROLS
    Label label6;
    TextField headingTextField;
    Choice choice2;
    Choice choice1;
    TextField pointsTextField;
    Label label5;
    Label label4;
    Label label3;
    Label label2;
    TextField textField3;
    TextField textField2;
    TextField textField1;
    Label label1;
    Button button2;
    Button button1;
    //}}

public KeywordDialog(Frame parent, boolean modal) {

    //{[INIT
    super(parent, modal);
    //}}

    //{{INIT_CONTROLS
    setLayout(null);
    setVisible(false);
    // This is the client-area size. addNotify later grows the window by the insets.
    setSize(373,269);
    label6 = new Label("Heading");
    label6.setBounds(15,147,84,30);
    add(label6);
    headingTextField = new TextField();
    headingTextField.setText("iMac");
    // Each default is also passed to its setter, because the text events that would copy it arrive
    // only once the dialog is shown.
    this.setHeading("iMac");
    headingTextField.setBounds(150,145,130,30);
    add(headingTextField);
    choice2 = new Choice();
    choice2.addItem("AND");
    choice2.addItem("OR");
    add(choice2);
    choice2.setBounds(296,81,68,30);
    choice1 = new Choice();
    choice1.addItem("AND");
    choice1.addItem("OR");
    // Index 1 is "OR", the second item added, to agree with choice1Text.
    try {
	choice1.select(1);
    } catch(IllegalArgumentException e){}
    add(choice1);
    choice1.setBounds(298,45,65,30);
    pointsTextField = new TextField();
    pointsTextField.setText("20");
    // Stores 20 and also writes "20" into slot 6.
    this.setKeywordStringScore(20);
    pointsTextField.setBounds(150,190,130,30);
    add(pointsTextField);
    label5 = new Label("points for a match");
    label5.setBounds(15,190,122,30);
    add(label5);
    label4 = new Label("third keyword");
    label4.setBounds(15,117,96,30);
    add(label4);
    label3 = new Label("second keyword");
    label3.setBounds(15,80,106,30);
    add(label3);
    label2 = new Label("first keyword");
    label2.setBounds(15,45,86,30);
    add(label2);
    textField3 = new TextField();
    textField3.setText("iMac");
    this.setKeyword3("iMac");
    textField3.setBounds(150,115,130,30);
    add(textField3);
    textField2 = new TextField();
    textField2.setText("Macintosh");
    this.setKeyword2("Macintosh");
    textField2.setBounds(150,80,130,30);
    add(textField2);
    textField1 = new TextField();
    textField1.setText("apple");
    this.setKeyword1("apple");
    textField1.setBounds(150,45,130,30);
    add(textField1);
    label1 = new Label("The keyword string is evaluated from top to bottom, blanks are ignored.");
    label1.setBounds(15,10,364,30);
    label1.setFont(new Font("Dialog", Font.PLAIN, 10));
    label1.setForeground(Color.darkGray);
    add(label1);
    button2 = new Button();
    button2.setLabel("OK");
    button2.setBounds(220,225,87,30);
    add(button2);
    button1 = new Button();
    button1.setLabel("Cancel");
    button1.setBounds(110,225,87,30);
    add(button1);
    setTitle("keywordDialog");
    //}}

    //{{REGISTER_LISTENERS
    SymWindow aSymWindow = new SymWindow();
    this.addWindowListener(aSymWindow);
    // One listener of each kind serves several controls and picks the handler by comparing the
    // event source.
    SymText lSymText = new SymText();
    textField1.addTextListener(lSymText);
    textField2.addTextListener(lSymText);
    textField3.addTextListener(lSymText);
    pointsTextField.addTextListener(lSymText);
    SymAction lSymAction = new SymAction();
    button1.addActionListener(lSymAction);
    button2.addActionListener(lSymAction);
    SymItem lSymItem = new SymItem();
    choice1.addItemListener(lSymItem);
    choice2.addItemListener(lSymItem);
    headingTextField.addTextListener(lSymText);
    //}}
}

/**
 * Creates the native peer, then enlarges the window by its insets and moves every component down
 * and right by the same amount, so the null-layout bounds set in the constructor count from the
 * client area.
 */
public void addNotify() {
    // Record the size of the window prior to calling parents addNotify.
    Dimension d = getSize();

    super.addNotify();

    // super.addNotify still runs on every call, but the shifting runs only once.
    if (fComponentsAdjusted)
        return;

    // Adjust components according to the insets
    setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
    // Example: with insets left 4 and top 23, label6 moves from (15,147) to (19,170).
    Component components[] = getComponents();
    for (int i = 0; i < components.length; i++) {
        Point p = components[i].getLocation();
        p.translate(insets().left, insets().top);
        components[i].setLocation(p);
    }
    fComponentsAdjusted = true;
}

/**
 * Same as the two-argument constructor, then replaces the default title.
 */
public KeywordDialog(Frame parent, String title, boolean modal) {
    this(parent, modal);
    setTitle(title);
}

/**
 * Centres the dialog on its parent each time it is shown. Example: parent x 100, width 800, dialog
 * width 373 gives x = 100 + 427/2 = 313.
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
 * Forwards a close request on this dialog to KeywordDialog_WindowClosing.
 */
class SymWindow extends WindowAdapter {
    public void windowClosing(WindowEvent event) {
        Object object = event.getSource();
        if (object == KeywordDialog.this)
            KeywordDialog_WindowClosing(event);
    }
}

/**
 * Hides the dialog without touching OKtoAdd or the settings.
 */
void KeywordDialog_WindowClosing(WindowEvent event) {
    setVisible(false);
}

public void setOKtoAdd(boolean OKtoAdd){
    this.OKtoAdd = OKtoAdd;
}
public boolean isOKtoAdd(){
    return this.OKtoAdd;
}
/**
 * Needs at least seven entries. Slots 1 and 3 must be "AND" or "OR"; any other value prints an
 * error and leaves that choice unchanged.
 */
public void setItemSettings(String[] settings){
    // The setters called below write into this copy, so the caller's array is not altered.
    this.itemSettings = settings.clone();
    textField1.setText(settings[0]);
    setchoice1Text(settings[1]);
    textField2.setText(settings[2]);
    setchoice2Text(settings[3]);
    textField3.setText(settings[4]);
    headingTextField.setText(settings[5]);
    pointsTextField.setText(settings[6]);
    // as the text events do, which come only once the dialog has been shown
    textField1_TextValueChanged(null);
    textField2_TextValueChanged(null);
    textField3_TextValueChanged(null);
    headingTextField_TextValueChanged(null);
    pointsTextField_TextValueChanged(null);
}
/**
 * Returns the dialog's own array, not a copy, so writes by the caller change the dialog's state.
 */
public String[] getItemSettings(){
    return this.itemSettings;
}
/**
 * Writes only the slot; the controls and the keyword fields keep their values, so a later edit or
 * OK overwrites it.
 */
public void setItemSettings(int i, String s){
    this.itemSettings[i] = s;
}
public String getItemSettings(int i){
    return this.itemSettings[i];
}


class SymText implements TextListener {
    public void textValueChanged(TextEvent event) {
        Object object = event.getSource();
        if (object == textField1)
            textField1_TextValueChanged(event);
        else if (object == textField2)
            textField2_TextValueChanged(event);
        else if (object == textField3)
            textField3_TextValueChanged(event);
        else if (object == pointsTextField)
            pointsTextField_TextValueChanged(event);
        else if (object == headingTextField)
            headingTextField_TextValueChanged(event);
    }
}

class SymAction implements ActionListener {
    public void actionPerformed(ActionEvent event) {
        Object object = event.getSource();
        if (object == button1)
            button1_ActionPerformed(event);
        else if (object == button2)
            button2_ActionPerformed(event);
    }
}
/**
 * Keeps the field and slot 0 in step; setKeyword2 and setKeyword3 do the same for slots 2 and 4.
 */
public void setKeyword1(String keyword1){
    this.keyword1 = keyword1;
    this.itemSettings[0] = keyword1;
}
public String getKeyword1(){
    return this.keyword1;
}
public void setKeyword2(String keyword2){
    this.keyword2 = keyword2;
    this.itemSettings[2] = keyword2;
}
public String getKeyword2(){
    return this.keyword2;
}
public void setKeyword3(String keyword3){
    this.keyword3 = keyword3;
    this.itemSettings[4] = keyword3;
}
public String getKeyword3(){
    return this.keyword3;
}
public void setKeywordStringScore(int keywordStringScore){
    this.keywordStringScore = keywordStringScore;
    // Example: a score of -5 is stored as "-5".
    this.itemSettings[6] = new Integer(keywordStringScore).toString();
}
public int getKeywordStringScore(){
    return this.keywordStringScore;
}

/**
 * Each text handler copies the current field text through its setter, so the field and its slot
 * change on every keystroke.
 */
void textField1_TextValueChanged(TextEvent event) {
    this.setKeyword1(this.textField1.getText());
}

void textField2_TextValueChanged(TextEvent event) {
    this.setKeyword2(this.textField2.getText());
}

void textField3_TextValueChanged(TextEvent event) {
    this.setKeyword3(this.textField3.getText());
}

/**
 * Turns the points text into the score, or puts back the last valid score when the text is not an
 * integer.
 */
void pointsTextField_TextValueChanged(TextEvent event) {
    boolean change=false;
    String pointsTextFieldStr = this.pointsTextField.getText();
    // An empty field or a lone minus sign counts as 0, so the user can clear the field or start a
    // negative number. The text is left as typed.
    if (pointsTextFieldStr.equals("")||pointsTextFieldStr.equals("-")) {
        this.setKeywordStringScore(0);
    } else {
        try {
            // Example: "25" sets the score to 25 and slot 6 to "25".
            this.setKeywordStringScore((new Integer(pointsTextFieldStr)).intValue());
        } catch (Exception e) {
            // Example: typing "20x" after "20" fails to parse, so the field is set back to "20"
            // and the score is kept.
            this.pointsTextField.setText(Integer.toString(getKeywordStringScore()));
            change=true;
            System.out.println("Exception1 "+e);
        }
        try {
            if (change) {
                // 1000 is past the end of any short number, and AWT places the caret at the last
                // position when asked for more.
                this.pointsTextField.setCaretPosition(1000); // move caret to the end
            }
        } catch (Exception e) {
            System.out.println("Exception2 "+e);
        }
    }
}

/**
 * Cancel: marks the result as not to be added, then hides the dialog.
 */
void button1_ActionPerformed(ActionEvent event) {
    this.setOKtoAdd(false);
    this.setVisible(false);
}
/**
 * Accepts only "AND" or "OR". A valid value updates the field, slot 1 and the choice's selection
 * together.
 */
public void setchoice1Text(String choice1Text){
    if( !(choice1Text.equals("AND")) && !(choice1Text.equals("OR")) ){
        System.err.println("Error: choice1 does not have a valid value;"+choice1Text);
    } else { // valid value
        this.choice1Text = choice1Text;
        this.setItemSettings(1,choice1Text);
        this.choice1.select(choice1Text);
    }
}
public String getchoice1Text(){
    return choice1Text;
}


public void setchoice2Text(String choice2Text){
    if( !(choice2Text.equals("AND")) && !(choice2Text.equals("OR")) ){
        System.err.println("Error: choice2 does not have a valid value;"+choice2Text);
    } else { // valid value
        this.choice2Text = choice2Text;
        this.setItemSettings(3,choice2Text);
        this.choice2.select(choice2Text);
    }
}
public String getchoice2Text(){
    return choice2Text;
}


/**
 * OK: pauses, writes every slot from the current fields in slot order (this also fills slots 1 and
 * 3 if they are still null), marks the result as to be added, then hides.
 */
void button2_ActionPerformed(ActionEvent event) {
    waitthread wt = new waitthread(this);
    // sleep is static, so this pauses the event-handling thread for 100 ms; wt itself is never
    // started.
    try { wt.sleep(100); } catch (InterruptedException e) {
        System.out.println("Exception: " + e);
    }
    this.setItemSettings(0,this.getKeyword1());
    this.setItemSettings(1,this.getchoice1Text());
    this.setItemSettings(2,this.getKeyword2());
    this.setItemSettings(3,this.getchoice2Text());
    this.setItemSettings(4,this.getKeyword3());
    this.setItemSettings(5,this.getHeading());
    this.setItemSettings(6,String.valueOf(this.getKeywordStringScore()));
    this.setOKtoAdd(true);
    this.setVisible(false);
}

/**
 * Holds a reference to the dialog and adds no behaviour.
 */
class waitthread extends Thread {
    private final KeywordDialog adaptee;

    waitthread(KeywordDialog adaptee) {
        this.adaptee = adaptee;
    }
}

/**
 * Sends a selection change from either choice to its handler.
 */
class SymItem implements ItemListener {
    public void itemStateChanged(ItemEvent event) {
        Object object = event.getSource();
        if (object == choice1)
            choice1_ItemStateChanged(event);
        else if (object == choice2)
            choice2_ItemStateChanged(event);
    }
}


/**
 * Copies the new selection into choice1Text and slot 1; choice2 does the same for slot 3.
 */
void choice1_ItemStateChanged(ItemEvent event) {
    choice1Text = choice1.getSelectedItem();
    this.setItemSettings(1,choice1Text);
}
void choice2_ItemStateChanged(ItemEvent event) {
    choice2Text = choice2.getSelectedItem();
    this.setItemSettings(3,choice2Text);
}
/**
 * Keeps the heading field and slot 5 in step.
 */
public void setHeading(String heading){
    this.heading = heading;
    this.itemSettings[5] = heading;
}
public String getHeading(){
    return this.heading;
}
void headingTextField_TextValueChanged(TextEvent event) {
    this.setHeading(this.headingTextField.getText());
}

}
