/*
 * An AWT preferences dialog whose spinners and checkboxes edit link-filtering settings: line and
 * character limits, age cutoffs in hours, and two keyword filter modes. Each setting has a
 * protected field kept in step with its control. Callers' setters write both the control and the
 * field; listener handlers copy user edits back into the field. Getters for the spinner-backed
 * values read the spinner itself, while the boolean getters return the field. The two keyword
 * checkboxes exclude each other, and addNotify and setVisible handle inset padding and centering
 * over the parent.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.Serializable;

import symantec.itools.awt.util.spinner.NumericSpinner;

public class preferenceDialog extends Dialog implements Serializable{
    // Used for addNotify check.
    boolean fComponentsAdjusted = false;
    NumericSpinner numericSpinner4;
    NumericSpinner numericSpinner3;
    Label label4;
    Label label3;
    NumericSpinner numericSpinner2;
    Label label2;
    Checkbox checkbox5;
    Checkbox checkbox4;
    Checkbox checkbox3;
    Checkbox checkbox2;
    Button button1;
    Label label1;
    NumericSpinner numericSpinner1;
    
    /**
     * Cached copies of the control states, written by the setters and listener handlers. The int
     * values are refreshed from their spinners on every get call.
     */
    protected int oldLinkCutoff; 
    protected boolean filterOldLinks;  
    protected boolean markNewItems;
    protected int newLinkCutoff; 
    protected boolean recursiveKeywordFilter;
    protected boolean nonRecursiveKeywordFilter;
    protected int maxLinesinItem;
    protected int maxCharsinItem;
    
    /**
     * Hides the dialog when the window is closed, because a Dialog does nothing on close by
     * default.
     */
    class SymWindow extends WindowAdapter {
       public void windowClosing(WindowEvent event) {
          Object object = event.getSource();
          if (object == preferenceDialog.this)
             preferenceDialog_WindowClosing(event);
       }
    }
    
    class SymAction implements ActionListener {
       public void actionPerformed(ActionEvent event) {
          Object object = event.getSource();
          if (object == button1)
             button1_ActionPerformed(event);
       }
    }
    
    /**
     * One shared listener for all four checkboxes, dispatching on the event source to each
     * checkbox's handler.
     */
    class SymItem implements ItemListener {
       public void itemStateChanged(ItemEvent event) {
          Object object = event.getSource();
          if (object == checkbox2)
             checkbox2_ItemStateChanged(event);
          else if (object == checkbox3)
             checkbox3_ItemStateChanged(event);
          else if (object == checkbox4)
             checkbox4_ItemStateChanged(event);
          else if (object == checkbox5)
             checkbox5_ItemStateChanged(event);
       }
    }
    
    /**
     * Only spinners 2 and 3 are registered with this listener. The values of spinners 1 and 4 are
     * read straight from the controls in their getters.
     */
    class SymPropertyChange implements PropertyChangeListener {
       public void propertyChange(PropertyChangeEvent event) {
          Object object = event.getSource();
          if (object == numericSpinner2)
             numericSpinner2_propertyChange(event);
          else if (object == numericSpinner3)
             numericSpinner3_propertyChange(event);
       }
    }
    
    /**
     * Builds the controls with absolute pixel bounds, since the layout is null, and registers the
     * listeners. Before the peer exists, the bounds are relative to the dialog's outer edge;
     * addNotify later shifts them by the insets.
     */
    public preferenceDialog(Frame parent, boolean modal) {
       super(parent, modal);
       //{{INIT_CONTROLS
       setLayout(null);
       setVisible(false);
       setSize(403,286);
       // Character limit spinner: range 10 to 1000 in steps of 10, starting at 500. A vetoed
       // setter is ignored, so the library default stays in place.
       numericSpinner3 = new NumericSpinner();
       try { numericSpinner3.setMin( 10); } catch ( PropertyVetoException e ) { }
       try { numericSpinner3.setCurrent( 500); } catch ( PropertyVetoException e ) { }
       try { numericSpinner3.setIncrement( 10); } catch ( PropertyVetoException e ) { }
       try { numericSpinner3.setMax( 1000); } catch ( PropertyVetoException e ) { }
       numericSpinner3.setBounds(340,60,70,30);
       add(numericSpinner3);
       label3 = new Label("Maximum number of characters in returned link:");
       label3.setBounds(15,60,314,22);
       add(label3);
       // Line limit spinner: range 1 to 100, starting at 1.
       numericSpinner2 = new NumericSpinner();
       try { numericSpinner2.setMin( 1); } catch ( PropertyVetoException e ) { }
       try { numericSpinner2.setCurrent( 1); } catch ( PropertyVetoException e ) { }
       try { numericSpinner2.setMax( 100); } catch ( PropertyVetoException e ) { }
       numericSpinner2.setBounds(304,30,50,30);
       add(numericSpinner2);
       label2 = new Label("Maximum number of lines in returned link:");
       label2.setBounds(15,30,281,30);
       add(label2);
       checkbox5 = new Checkbox("Filter by keyword (don\'t load each link).");
       checkbox5.setBounds(15,210,350,30);
       add(checkbox5);
       checkbox4 = new Checkbox("Filter by keyword (loads and searches each link).");
       checkbox4.setBounds(15,180,400,30);
       add(checkbox4);
       checkbox3 = new Checkbox("Mark \'new\' if newer than ");
       checkbox3.setBounds(15,130,175,30);
       add(checkbox3);
       checkbox2 = new Checkbox("Filter out links older than ");
       checkbox2.setBounds(15,95,178,30);
       add(checkbox2);
       button1 = new Button();
       button1.setLabel("OK");
       button1.setBounds(166,250,60,23);
       add(button1);
       label1 = new Label("hours.");
       label1.setBounds(253,95,43,30);
       add(label1);
       // Old-link cutoff in hours, default 48. Its minimum is not set here, so the spinner's
       // default minimum applies.
       numericSpinner1 = new NumericSpinner();
       try { numericSpinner1.setCurrent( 48); } catch ( PropertyVetoException e ) { }
       try { numericSpinner1.setMax( 8760); } catch ( PropertyVetoException e ) { }
       numericSpinner1.setBounds(195,93,50,30);
       add(numericSpinner1);
       // New-link cutoff in hours, default 24.
       numericSpinner4 = new NumericSpinner();
       try { numericSpinner4.setCurrent( 24); } catch ( PropertyVetoException e ) { }
       try { numericSpinner4.setMax( 8760); } catch ( PropertyVetoException e ) { }
       numericSpinner4.setBounds(195,130,50,30);
       add(numericSpinner4);
       label4 = new Label("hours.");
       label4.setBounds(253,130,43,30);
       add(label4);
       //}}
       
       setTitle("preferenceDialog");
       //{{REGISTER_LISTENERS
       SymWindow aSymWindow = new SymWindow();
       this.addWindowListener(aSymWindow);
       SymAction lSymAction = new SymAction();
       button1.addActionListener(lSymAction);
       SymItem lSymItem = new SymItem();
       checkbox2.addItemListener(lSymItem);
       checkbox3.addItemListener(lSymItem);
       checkbox4.addItemListener(lSymItem);
       checkbox5.addItemListener(lSymItem);
       SymPropertyChange lSymPropertyChange = new SymPropertyChange();
       numericSpinner2.addPropertyChangeListener(lSymPropertyChange);
       numericSpinner3.addPropertyChangeListener(lSymPropertyChange);
       //}}
    }
    
    /**
     * Grows the dialog by its insets so the 403x286 client area set in the constructor stays
     * usable, then moves each child down and right by the top and left insets. The size must be
     * read before super.addNotify, because the peer, and so the real insets, exist only after that
     * call.
     */
    public void addNotify() {
       // Record the size of the window prior to calling parents addNotify.
       Dimension d = getSize();
       
       super.addNotify();
       
       // Guards against shifting the components a second time if the peer is created again.
       if (fComponentsAdjusted)
          return;
       
       // Adjust components according to the insets
       setSize(insets().left + insets().right + d.width, insets().top + insets().bottom + d.height);
       Component[] components = getComponents();
       for (int i = 0; i < components.length; i++)
       {
          Point p = components[i].getLocation();
          p.translate(insets().left, insets().top);
          components[i].setLocation(p);
       }
       fComponentsAdjusted = true;
    }
    
    public preferenceDialog(Frame parent, String title, boolean modal) {
       this(parent, modal);
       setTitle(title);
    }
    
    /**
     * Centers the dialog over its parent on every call, including hide calls, before delegating.
     * For example, with a parent at x=100, width 800 and the dialog 403 wide, x becomes 100 +
     * (800-403)/2 = 298, using integer division.
     */
    public void setVisible(boolean b) {
       if (this.getParent()== null) {
          System.out.println("getParent is null!");
       } else {
          // Center the dialog over its parent
          Rectangle bounds = this.getParent().getBounds();
          Rectangle abounds = getBounds();
          
          setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
          bounds.y + (bounds.height - abounds.height)/2);
       }
       
       super.setVisible(b);
    }
    
    void preferenceDialog_WindowClosing(WindowEvent event) {
       setVisible(false);
    }
    
    /**
     * The OK button only hides the dialog. Values are already in the fields or the spinners, so
     * callers read them through the getters afterwards.
     */
    void button1_ActionPerformed(ActionEvent event) {
       setVisible(false);
    }
    
    /**
     * Setter method for oldLinkCutoff
     * @param newoldLinkCutoff
     */
    public void setOldLinkCutoff(int newoldLinkCutoff) {
       // A vetoed value is reported on stderr, but the field is still set to the requested value.
       // The next getOldLinkCutoff call overwrites it with the spinner's actual value.
       try {
          numericSpinner1.setCurrent(newoldLinkCutoff);
       } catch (java.beans.PropertyVetoException e) {
          System.err.println("Exception: " + e);
       }
       
       oldLinkCutoff = newoldLinkCutoff;
    }
    /**
     * Getter method for oldLinkCutoff
     */
    public int getOldLinkCutoff() {
       
       // Reads the spinner rather than the field, because spinner 1 has no change listener to keep
       // the field current.
       oldLinkCutoff = numericSpinner1.getCurrent();
       return oldLinkCutoff;
    }
    /**
     * Setter method for filterOldLinks
     * @param newfilterOldLinks
     */
    public void setFilterOldLinks(boolean newfilterOldLinks) {
       // Checkbox.setState does not fire an ItemEvent, so the field has to be assigned here rather
       // than by the item handler.
       checkbox2.setState(newfilterOldLinks);
       filterOldLinks = newfilterOldLinks;
    }
    /**
     * Getter method for filterOldLinks
     */
    public boolean isFilterOldLinks() {
       // Returns the cached field, which is kept current by setFilterOldLinks and by checkbox2's
       // item handler.
       return filterOldLinks;
    }
    
    void checkbox2_ItemStateChanged(ItemEvent event) {
       filterOldLinks = checkbox2.getState();
    }
    
    void checkbox3_ItemStateChanged(ItemEvent event) {
       markNewItems = checkbox3.getState();
    }
    
    /**
     * Setter method for markNewItems
     * @param newmarkNewItems
     */
    public void setMarkNewItems(boolean newmarkNewItems) {
       checkbox3.setState(newmarkNewItems);
       markNewItems = newmarkNewItems;
    }
    /**
     * Getter method for markNewItems
     */
    public boolean isMarkNewItems() {
       return markNewItems;
    }
    
    /**
     * Setter method for newLinkCutoff
     * @param newnewLinkCutoff
     */
    public void setNewLinkCutoff(int newnewLinkCutoff) {
       try {
          numericSpinner4.setCurrent(newnewLinkCutoff);
       } catch (java.beans.PropertyVetoException e) {
          System.err.println("Exception: " + e);
       }
       newLinkCutoff = newnewLinkCutoff;
    }
    /**
     * Getter method for newLinkCutoff
     */
    public int getNewLinkCutoff() {
       // Reads the spinner for the same reason as getOldLinkCutoff: spinner 4 has no listener.
       newLinkCutoff = numericSpinner4.getCurrent();
       return newLinkCutoff;
    }
    
    /**
     * Keeps the keyword modes mutually exclusive. Checking this box clears checkbox5 through its
     * setter, which does not fire checkbox5's handler, so no loop occurs. Unchecking it leaves
     * checkbox5 as it is, so both can end up off.
     */
    void checkbox4_ItemStateChanged(ItemEvent event) {
       recursiveKeywordFilter = checkbox4.getState();
       if (recursiveKeywordFilter == true)
          setNonRecursiveKeywordFilter(false);
    }
    
    /**
     * Setter method for recursiveKeywordFilter
     * @param newrecursiveKeywordFilter
     */
    public void setRecursiveKeywordFilter(boolean newrecursiveKeywordFilter) {
       // This setter does not clear checkbox5, so calling it with true while the non-recursive
       // filter is set leaves both on.
       checkbox4.setState(newrecursiveKeywordFilter);
       recursiveKeywordFilter = newrecursiveKeywordFilter;
    }
    /**
     * Getter method for recursiveKeywordFilter
     */
    public boolean isRecursiveKeywordFilter() {
       return recursiveKeywordFilter;
    }
    
    /**
     * Mirror of checkbox4's handler: checking this box clears the recursive filter.
     */
    void checkbox5_ItemStateChanged(ItemEvent event) {
       nonRecursiveKeywordFilter = checkbox5.getState();
       if (nonRecursiveKeywordFilter == true)
          setRecursiveKeywordFilter(false);
    }
    
    /**
     * Setter method for nonRecursiveKeywordFilter
     * @param newnonRecursiveKeywordFilter
     */
    public void setNonRecursiveKeywordFilter(boolean newnonRecursiveKeywordFilter) {
       checkbox5.setState(newnonRecursiveKeywordFilter);
       nonRecursiveKeywordFilter = newnonRecursiveKeywordFilter;
    }
    /**
     * Getter method for nonRecursiveKeywordFilter
     */
    public boolean isNonRecursiveKeywordFilter() {
       return nonRecursiveKeywordFilter;
    }
    
    void numericSpinner2_propertyChange(PropertyChangeEvent event) {
       maxLinesinItem = numericSpinner2.getCurrent();
    }
    
    /**
     * Setter method for maxLinesinItem
     * @param newmaxLinesinItem
     */
    public void setMaxLinesinItem(int newmaxLinesinItem) {
       // Any exception from the spinner is swallowed silently. The field still takes the requested
       // value until the next get call re-reads the spinner.
       try {
          numericSpinner2.setCurrent(newmaxLinesinItem);
       }catch(Exception e) {}
       maxLinesinItem = newmaxLinesinItem;
    }
    /**
     * Getter method for maxLinesinItem
     */
    public int getMaxLinesinItem() {
       // Reads the spinner directly, so the result is current even if no property change event has
       // been delivered.
       maxLinesinItem = numericSpinner2.getCurrent();
       return maxLinesinItem;
    }
    
    void numericSpinner3_propertyChange(PropertyChangeEvent event) {
       maxCharsinItem = numericSpinner3.getCurrent();
    }
    
    /**
     * Setter method for maxCharsinItem
     * @param newmaxCharsinItem
     */
    public void setMaxCharsinItem(int newmaxCharsinItem) {
       try {
          numericSpinner3.setCurrent(newmaxCharsinItem);
       }catch(Exception e) {}
       maxCharsinItem = newmaxCharsinItem;
    }
    /**
     * Getter method for maxCharsinItem
     */
    public int getMaxCharsinItem() {
       maxCharsinItem = numericSpinner3.getCurrent();
       return maxCharsinItem;
    }
 }
