/*
 * Main AWT window that edits three documents, shown one at a time in a CardLayout panel: a list of
 * four-field source records, a list of seven-field keyword records, and a free-text output area.
 * The visible card's name is kept in frontCardinPanel ("card1", "card3" or "card5"), and the New,
 * Open, Save, Cut, Copy, Paste, Add, Edit and Delete handlers branch on it, so each acts on the
 * visible document. Each document has its own file name, directory and changed flag, and the flag
 * setters rewrite the window title; a changed document offers a save prompt before it is replaced
 * or the program quits. Files hold one field per line, and the clipboard carries "\r"-separated
 * fields with "%20" for empty ones. Run starts an updateEngineThread given the progress bar,
 * status label, both lists, the text area and a preference table backed by preferences.hpd.
 */
import com.GiantSequoia.net.CrowdController;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamTokenizer;
import java.io.StringBufferInputStream;
import java.util.Hashtable;

import symantec.itools.awt.shape.HorizontalLine;
import symantec.itools.awt.util.ProgressBar;

/**
 * A Frame subclass that owns every widget and all document state; the no-argument constructor
 * builds the layout, the menus and the listener wiring, and the handler methods below do the work.
 */
public class HSInterface extends Frame
{
	/*
	*	HSInterface is the main user interface for the HyperDog application.
	*/

	boolean fComponentsAdjusted = false;

	FileDialog saveFileDialog1;
	FileDialog openFileDialog1;
	updateEngineThread updateEngineThread1;
	Button SourceButton;
	Button KeywordsButton;
	Button OutputButton;
	Button AddButton;
	Button DeleteButton;
	Button EditButton;
	HorizontalLine horizontalLine1;
	Label label1;
	ProgressBar progressBar1;
	Panel panel1;
	/**
	 * These three components are the cards of panel1: the source list, the keyword list and the
	 * output text.
	 */
	ExtendedList sourceExtendedList;
	ExtendedList keywordExtendedList;
	TextArea textArea1;
	MenuBar mainMenuBar;
	Menu menu1;
	MenuItem miNew;
	MenuItem miOpen;
	MenuItem miSave;
	MenuItem miSaveAs;
	MenuItem miExit;
	Menu menu2;
	MenuItem miCut;
	MenuItem miCopy;
	MenuItem miPaste;

	Menu menu4;
	MenuItem menuItem1;
	MenuItem menuItem2;
	MenuItem prefer;

	Menu menu3;
	MenuItem miAbout;


	protected String title;
	/**
	 * Modal item editors created at field initialisation, before the constructor body runs. Each
	 * is reused by Add, Edit and Paste, and its settings array is read back after it closes.
	 */
	SourceDialog sDialog = new SourceDialog(this, true);	
	KeywordDialog kDialog = new KeywordDialog(this, true);	
	/**
	 * Name of the card on top: "card1" for sources, "card3" for keywords, "card5" for output. It
	 * must be kept equal to the card last passed to CardLayout.show, because every document action
	 * picks its branch from this string.
	 */
	protected String frontCardinPanel;
	/**
	 * An empty string means the source document has no file yet. The path is formed by plain
	 * concatenation sourceDirectory + sourceFile, so the directory string must carry its own
	 * trailing separator.
	 */
	protected String sourceFile = "";
	protected String sourceDirectory = "";
	/**
	 * One output stream shared by the three save methods; each opens it, writes, and closes it
	 * within the same call.
	 */
	DataOutputStream dos = null;
	/**
	 * Dirty flag for the source list; change it through setSourceChanged so that the title is
	 * redrawn too.
	 */
	protected boolean sourceChanged = false;
	/**
	 * Yes/no prompts shown before a changed source, keyword or output document is discarded;
	 * isOKtoSave reports the answer after the modal dialog closes.
	 */
	saveSourceDialog ssDialog = new saveSourceDialog(this, true);
	saveKeywordsDialog skDialog = new saveKeywordsDialog(this, true);
	saveOutputDialog soDialog = new saveOutputDialog(this, true);
	
	protected ExtendedList keywordsExtendedList;
	protected boolean keywordsChanged;
	protected String keywordsFile = "";
	protected String keywordsDirectory;

	protected String outputFile = "";
	protected boolean outputChanged = false;
	protected String outputDirectory;

	/**
	 * The engine thread started by the most recent Run; Stop uses this reference, so an older run
	 * that it replaced is no longer reachable from here.
	 */
	updateEngineThread webEngine;
	/**
	 * Stays null until initPrefs loads or creates the preference dialog; Run uses the null check
	 * to load preferences on first use.
	 */
	preferenceDialog preferences;
	
	/**
	 * Cached copies of the preference values: getAllPrefs fills them from the dialog and
	 * setAllPrefs pushes them back into a fresh dialog.
	 */
	int oldLinkCutoff;
	boolean filterOldLinks;
	boolean markNewItems;
	int newLinkCutoff;
	boolean recursiveKeywordFilter;
	boolean nonRecursiveKeywordFilter;
	int maxLinesinItem;
	int maxCharsinItem;
	
	/**
	 * A single table, refilled and returned on every getPrefsinTable call, so all engines started
	 * by Run receive the same instance.
	 */
	protected Hashtable prefs = new Hashtable();
		
	/**
	 * Forwards windowClosing to the save-and-quit path only when the event comes from the owning
	 * frame itself.
	 */
	static class SymWindow extends WindowAdapter
	{
		private final HSInterface owner;
		public void windowClosing(WindowEvent event)
		{
			Object object = event.getSource();
			if (object == owner)
			owner.HSInterface_WindowClosing(event);
		}
		SymWindow(HSInterface owner)
		{
			this.owner = owner;
		}
	}
	
	/**
	 * A single listener for every button, menu item and both lists. It dispatches on the identity
	 * of the event source, so a new control needs both an addActionListener call in the
	 * constructor and a branch here.
	 */
	class SymAction implements java.awt.event.ActionListener
	{
		public void actionPerformed(java.awt.event.ActionEvent event)
		{
			Object object = event.getSource();
			if (object == miOpen)
				miOpen_Action(event);
			else if (object == miAbout)
				miAbout_Action(event);
			else if (object == miExit)
				miExit_Action(event);
			else if (object == OutputButton)
				OutputButton_ActionPerformed(event);
			else if (object == SourceButton)
				SourceButton_ActionPerformed(event);
			else if (object == KeywordsButton)
				KeywordsButton_ActionPerformed(event);
			else if (object == AddButton)
				AddButton_ActionPerformed(event);
			else if (object == DeleteButton)
				DeleteButton_ActionPerformed(event);
			else if (object == EditButton)
				EditButton_ActionPerformed(event);
			else if (object == miSaveAs)
				miSaveAs_ActionPerformed(event);
			else if (object == miSave)
				miSave_ActionPerformed(event);
			else if (object == miNew)
				miNew_ActionPerformed(event);
			else if (object == keywordExtendedList)
				keywordExtendedList_DblClicked(event);
			else if (object == sourceExtendedList)
				sourceExtendedList_DblClicked(event);
			else if (object == miCopy)
				miCopy_ActionPerformed(event);
			else if (object == miCut)
				miCut_ActionPerformed(event);
			else if (object == miPaste)
				miPaste_ActionPerformed(event);
			else if (object == menuItem1)
				menuItem1_ActionPerformed(event);
			else if (object == menuItem2)
				menuItem2_ActionPerformed(event);
			else if (object == prefer)
				preferences_ActionPerformed(event);
		}
	}
	
	/**
	 * Routes edits of the output text area to the handler that marks the output document as
	 * changed.
	 */
	class SymText implements java.awt.event.TextListener
	{
		public void textValueChanged(java.awt.event.TextEvent event)
		{
			Object object = event.getSource();
			if (object == textArea1)
				textArea1_TextValueChanged(event);
		}
	}

	/**
	 * Lets the backspace character delete the selected item of whichever list has focus.
	 */
	static class SymKey extends java.awt.event.KeyAdapter
	{
		private final HSInterface owner;
		public void keyTyped(java.awt.event.KeyEvent event)
		{
			Object object = event.getSource();
			if (object == owner.keywordExtendedList)
				owner.keywordExtendedList_KeyTyped(event);
			else if (object == owner.sourceExtendedList)
				owner.sourceExtendedList_KeyTyped(event);
		}
		
		SymKey(HSInterface owner)
		{
			this.owner = owner;
		}
	}

	/**
	 * The frame uses one GridBagLayout. Six buttons fill the first row, and the last one's
	 * REMAINDER width closes that row. Below come a separator line, then the status label and
	 * progress bar, then the card panel, which takes all spare height. Menus are built next and
	 * the listeners are attached last, after every component exists.
	 */
	public HSInterface()
	{
		GridBagLayout gridBagLayout1 = new GridBagLayout();
		setLayout(gridBagLayout1);
		setVisible(false);
		setSize(600,399);
		setBackground(new Color(-2565684));

		saveFileDialog1 = new FileDialog(this);
		saveFileDialog1.setMode(FileDialog.SAVE);
		saveFileDialog1.setTitle("Save");
		openFileDialog1 = new FileDialog(this);
		openFileDialog1.setMode(FileDialog.LOAD);
		openFileDialog1.setTitle("Open");
		updateEngineThread1 = new updateEngineThread();
		updateEngineThread1.setPriority(java.lang.Thread.MAX_PRIORITY);
		SourceButton = new Button();
		SourceButton.setLabel("link sources");
		SourceButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		SourceButton.setBackground(Color.lightGray);
		// Source and Keywords get weightx 0.8 and no ipadx, while the other four get 1.0 with
		// ipadx 20, so the first two buttons take a smaller share of the extra width.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.weightx = 0.8;
		gridBagConstraints1.weighty = 0.1;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(2,4,2,2);
		((GridBagLayout) getLayout()).setConstraints(SourceButton, gridBagConstraints1);
		add(SourceButton);
		
		KeywordsButton = new Button();
		KeywordsButton.setLabel("keywords");
		KeywordsButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		KeywordsButton.setBackground(Color.white);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.weightx = 0.8;
		gridBagConstraints2.weighty = 0.1;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.insets = new Insets(2,2,2,2);
		((GridBagLayout) getLayout()).setConstraints(KeywordsButton, gridBagConstraints2);
		add(KeywordsButton);
		
		OutputButton = new Button();
		OutputButton.setLabel("output");
		OutputButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		OutputButton.setBackground(Color.white);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.weighty = 0.1;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.insets = new Insets(2,2,2,2);
		gridBagConstraints3.ipadx = 20;
		((GridBagLayout) getLayout()).setConstraints(OutputButton, gridBagConstraints3);
		add(OutputButton);
		
		AddButton = new Button();
		AddButton.setLabel("add item");
		AddButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		AddButton.setBackground(Color.white);
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.weighty = 0.1;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.insets = new Insets(2,2,2,2);
		gridBagConstraints4.ipadx = 20;
		((GridBagLayout) getLayout()).setConstraints(AddButton, gridBagConstraints4);
		add(AddButton);
		
		DeleteButton = new Button();
		DeleteButton.setLabel("delete item");
		DeleteButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		DeleteButton.setBackground(Color.white);
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.weightx = 1.0;
		gridBagConstraints5.weighty = 0.1;
		gridBagConstraints5.fill = GridBagConstraints.BOTH;
		gridBagConstraints5.insets = new Insets(2,2,2,2);
		gridBagConstraints5.ipadx = 20;
		((GridBagLayout) getLayout()).setConstraints(DeleteButton, gridBagConstraints5);
		add(DeleteButton);
		
		EditButton = new Button();
		EditButton.setLabel("edit item");
		EditButton.setFont(new Font("Dialog", Font.PLAIN, 12));
		EditButton.setBackground(Color.white);
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		// REMAINDER makes Edit the last cell of the button row, so the components added after it
		// start new rows.
		gridBagConstraints6.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.weighty = 0.1;
		gridBagConstraints6.fill = GridBagConstraints.BOTH;
		gridBagConstraints6.insets = new Insets(2,2,2,4);
		gridBagConstraints6.ipadx = 20;
		((GridBagLayout) getLayout()).setConstraints(EditButton, gridBagConstraints6);
		add(EditButton);
		
		horizontalLine1 = new symantec.itools.awt.shape.HorizontalLine();
		try
		{
			horizontalLine1.setBevelStyle(1);
		}
		catch (java.beans.PropertyVetoException e)
		{}
		horizontalLine1.setForeground(Color.gray);
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridy = 2;
		gridBagConstraints7.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.insets = new Insets(0,0,0,0);
		((GridBagLayout) getLayout()).setConstraints(horizontalLine1, gridBagConstraints7);
		this.add(horizontalLine1);
		
		label1 = new Label("");
		label1.setFont(new Font("Serif", Font.PLAIN, 12));
		label1.setBackground(Color.white);
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridy = 3;
		// The label spans 4 columns and the progress bar 2, which together match the six button
		// columns above them.
		gridBagConstraints8.gridwidth = 4;
		gridBagConstraints8.weightx = 0.4;
		gridBagConstraints8.ipadx = 20;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.insets = new Insets(2,2,2,2);
		((GridBagLayout) getLayout()).setConstraints(label1, gridBagConstraints8);
		add(label1);
		
		progressBar1 = new symantec.itools.awt.util.ProgressBar();
		try
		{
			progressBar1.setBevelStyle(1);
		}
		catch (java.beans.PropertyVetoException e)
		{}
		progressBar1.setBackground(Color.white);
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridy = 3;
		gridBagConstraints9.gridwidth = 2;
		gridBagConstraints9.weightx = 0.4;
		gridBagConstraints9.fill = GridBagConstraints.BOTH;
		gridBagConstraints9.insets = new Insets(2,2,2,2);
		((GridBagLayout) getLayout()).setConstraints(progressBar1, gridBagConstraints9);
		add(progressBar1);
		
		panel1 = new Panel();
		panel1.setLayout(new CardLayout(0, 0));
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridy = 4;
		// The card panel spans all six columns and has the only non-trivial weighty (1.0 against
		// 0.1 for the buttons), so vertical growth of the window goes mostly to the lists and
		// text.
		gridBagConstraints10.gridwidth = 6;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.weighty = 1.0;
		gridBagConstraints10.fill = GridBagConstraints.BOTH;
		gridBagConstraints10.insets = new Insets(0,0,0,0);
		((GridBagLayout) getLayout()).setConstraints(panel1, gridBagConstraints10);
		add(panel1);
		
		sourceExtendedList = new ExtendedList();
		// CardLayout resizes every card to fill panel1 when it lays out, so these bounds only
		// matter before the first layout.
		sourceExtendedList.setBounds(0,0,597,326);
		sourceExtendedList.setBackground(Color.white);
		// The strings "card1", "card3" and "card5" are the keys later given to CardLayout.show and
		// stored in frontCardinPanel.
		panel1.add("card1", sourceExtendedList);
		
		keywordExtendedList = new ExtendedList();
		keywordExtendedList.setVisible(false);
		keywordExtendedList.setBounds(0,0,597,326);
		keywordExtendedList.setBackground(Color.white);
		panel1.add("card3", keywordExtendedList);
		
		textArea1 = new TextArea();
		textArea1.setVisible(false);
		textArea1.setBackground(Color.white);
		panel1.add("card5", textArea1);
		
		((CardLayout) panel1.getLayout()).show(panel1, "card1");
		// Must match the card just shown, since the handlers decide what to act on from this field
		// and not from the layout.
		frontCardinPanel = "card1";
		// The counts 4 and 7 equal the number of fields in a source record and in a keyword
		// record, as read, written and pasted elsewhere in this class.
		sourceExtendedList.setNumberofExtraItems(4);
		keywordExtendedList.setNumberofExtraItems(7);
		// GridBagLayout skips invisible components, so the bar is made visible for pack() to
		// reserve its space and is then hidden until a run shows it.
		this.progressBar1.setVisible(true);
		pack();
		this.progressBar1.setVisible(false);

		// Each MenuShortcut uses the platform menu modifier key together with the given letter.
		mainMenuBar = new MenuBar();
		menu1 = new Menu("File");
		miNew = new MenuItem("New");
		miNew.setShortcut(new MenuShortcut(java.awt.event.KeyEvent.VK_N));
		menu1.add(miNew);
		miOpen = new MenuItem("Open...");
		miOpen.setShortcut(new MenuShortcut(java.awt.event.KeyEvent.VK_O));
		menu1.add(miOpen);
		miSave = new MenuItem("Save");
		miSave.setShortcut(new MenuShortcut(java.awt.event.KeyEvent.VK_S));
		menu1.add(miSave);
		miSaveAs = new MenuItem("Save As...");
		menu1.add(miSaveAs);
		menu1.addSeparator();
		miExit = new MenuItem("Exit");
		miExit.setShortcut(new MenuShortcut(java.awt.event.KeyEvent.VK_Q));
		menu1.add(miExit);
		mainMenuBar.add(menu1);
		
		menu2 = new Menu("Edit");
		miCut = new MenuItem("Cut");
		miCut.setShortcut(new MenuShortcut(java.awt.event.KeyEvent.VK_X));
		menu2.add(miCut);
		miCopy = new MenuItem("Copy");
		miCopy.setShortcut(new MenuShortcut(java.awt.event.KeyEvent.VK_C));
		menu2.add(miCopy);
		miPaste = new MenuItem("Paste");
		miPaste.setShortcut(new MenuShortcut(java.awt.event.KeyEvent.VK_V));
		menu2.add(miPaste);
		mainMenuBar.add(menu2);

		menu4 = new Menu("HyperDog");
		menuItem1 = new MenuItem("Run");
		menuItem1.setShortcut(new MenuShortcut(java.awt.event.KeyEvent.VK_R));
		menu4.add(menuItem1);
		menuItem2 = new MenuItem("Stop");
		menu4.add(menuItem2);
		menu4.addSeparator();
		prefer = new MenuItem("Preferences...");
		prefer.setShortcut(new MenuShortcut(java.awt.event.KeyEvent.VK_P));
		menu4.add(prefer);
		mainMenuBar.add(menu4);

		menu3 = new Menu("Help");
		mainMenuBar.setHelpMenu(menu3);
		miAbout = new MenuItem("About..");
		menu3.add(miAbout);
		mainMenuBar.add(menu3);
		setMenuBar(mainMenuBar);
		// main menu ends here

		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymAction lSymAction = new SymAction();
		miOpen.addActionListener(lSymAction);
		miAbout.addActionListener(lSymAction);
		miExit.addActionListener(lSymAction);
		OutputButton.addActionListener(lSymAction);
		SourceButton.addActionListener(lSymAction);
		KeywordsButton.addActionListener(lSymAction);
		AddButton.addActionListener(lSymAction);
		DeleteButton.addActionListener(lSymAction);
		EditButton.addActionListener(lSymAction);
		miSaveAs.addActionListener(lSymAction);
		miSave.addActionListener(lSymAction);
		miNew.addActionListener(lSymAction);
		keywordExtendedList.addActionListener(lSymAction);
		sourceExtendedList.addActionListener(lSymAction);
		miCopy.addActionListener(lSymAction);
		miCut.addActionListener(lSymAction);
		miPaste.addActionListener(lSymAction);
		SymText lSymText = new SymText();
		textArea1.addTextListener(lSymText);
		SymKey aSymKey = new SymKey(this);
		keywordExtendedList.addKeyListener(aSymKey);
		sourceExtendedList.addKeyListener(aSymKey);
		menuItem1.addActionListener(lSymAction);
		menuItem2.addActionListener(lSymAction);
		prefer.addActionListener(lSymAction);
	}

/**
 * AWT's getPreferredSize delegates to this older method, so pack() in the constructor sizes the
 * frame to 600 by 500 instead of the size the layout computes.
 */
public Dimension preferredSize(){
	return new Dimension(600,500);
	}

	/**
	 * Keeps the title in a field because the three changed-flag setters rebuild the window title
	 * from it on every call.
	 */
	public HSInterface(String title)
	{
		this();
		setTitle(title);
		this.title = title;
	}

	/**
	 * Every call that shows the frame also moves it to (50, 50); hiding it leaves the position
	 * unchanged.
	 */
	public void setVisible(boolean b)
	{
		if (b)
		{
			setLocation(50, 50);
		}

		super.setVisible(b);
	}
	
	static public void main(String args[])
	{
		(new HSInterface(HyperDog.Title)).setVisible(true);
	}

	/**
	 * The size is read before super.addNotify() creates the native peer, because only after that
	 * do the insets become known. The frame then grows by the insets and each child moves down and
	 * right by the top and left insets; the flag limits this to the first call.
	 */
	public void addNotify()
	{
		Dimension size = getSize();
 	
		super.addNotify();
	
		if (fComponentsAdjusted)
			return;
	
		setSize(insets().left + insets().right + size.width, insets().top + insets().bottom + size.height);
		
		Component components[] = this.getComponents();
		for (int i = 0; i < components.length; i++)
		{
              		Point point = components[i].getLocation();
              		point.translate(insets().left, insets().top);
              		components[i].setLocation(point);
       		}
		fComponentsAdjusted = true;
	}

	void HSInterface_WindowClosing(WindowEvent event)
	{
		do_exit();
	}

	void miAbout_Action(ActionEvent event)
	{
		(new AboutDialog(this, true, title)).setVisible(true);
	}

	void miExit_Action(ActionEvent event)
	{
		do_exit();
	}

	/**
	 * Handles source, keywords and output in that order. For each changed document it asks whether
	 * to save; on yes, with no file name yet, it shows the save dialog and then writes the file.
	 * If that dialog is cancelled, the file name becomes "" and the save method returns without
	 * writing, yet the flag is still cleared. The modal QuitDialog comes last, and what happens
	 * after it is up to that dialog.
	 */
	void do_exit()
	{		
		if(isSourceChanged()){
			ssDialog.setVisible(true);
			if(ssDialog.isOKtoSave()){
				if (sourceFile.equals("")){
					this.saveFileDialog1.setVisible(true);
					setSourceDirectory(saveFileDialog1.getDirectory());
					setSourceFile(saveFileDialog1.getFile());
				}
				saveSourceFile();
				setSourceChanged(false);
			}
		}
		if(isKeywordsChanged()){
			skDialog.setVisible(true);
			if(skDialog.isOKtoSave()){
				if (keywordsFile.equals("")){
					this.saveFileDialog1.setVisible(true);
					setKeywordsDirectory(saveFileDialog1.getDirectory());
					setKeywordsFile(saveFileDialog1.getFile());
				}
				saveKeywordsFile();
				setKeywordsChanged(false);
			}
		}
		if(isOutputChanged()){
			soDialog.setVisible(true);
			if(soDialog.isOKtoSave()){
				if (outputFile.equals("")){
					this.saveFileDialog1.setVisible(true);
					setOutputDirectory(saveFileDialog1.getDirectory());
					setOutputFile(saveFileDialog1.getFile());
				}
				saveOutputFile();
				setOutputChanged(false);
			}
		}
		QuitDialog qdialog = new QuitDialog(this, true, title);
		qdialog.setVisible(true);
	}

	void miOpen_Action(ActionEvent event)
	{
	    // Pop up an open dialog box, and catch selected filename
	    // Open file, read it in a line at a time, and push onto extendedlist
	    // Close file
	    
		if(getfrontCardinPanel().equals("card1")){
			// Before the list is replaced, any unsaved source edits get the same save prompt used
			// on exit.
			if(isSourceChanged()){
				ssDialog.setVisible(true);
				if(ssDialog.isOKtoSave()){
					if (sourceFile.equals("")){
						this.saveFileDialog1.setVisible(true);
						setSourceDirectory(saveFileDialog1.getDirectory());
						setSourceFile(saveFileDialog1.getFile());
					}
					saveSourceFile();
					setSourceChanged(false);
				}
			}
			// The directory and file are overwritten even when the open dialog is cancelled; a
			// null file name becomes "", and that case returns before the list is touched.
			openFileDialog1.setVisible(true);
			setSourceDirectory(openFileDialog1.getDirectory());
			setSourceFile(openFileDialog1.getFile());
			if (getSourceFile().equals(""))
				return;
			sourceExtendedList.clear();
			DataInputStream dis = null;
			// Seeding the fields with "" lets the loop test pass on its first check.
			String[] thisItem = new String[4];
			thisItem[0] = "";
			thisItem[1] = "";
			thisItem[2] = "";
			thisItem[3] = "";
			try {
				dis = new DataInputStream(new FileInputStream(sourceDirectory + sourceFile));
			} catch (IOException e) {System.err.println("IOException"); return;}
			try{
				while (thisItem[3] != null) {
					thisItem[0] = dis.readLine();
					thisItem[1] = dis.readLine();
					thisItem[2] = dis.readLine();
					thisItem[3] = dis.readLine();
					if(thisItem[3] != null) this.sourceExtendedList.addItem(thisItem[0] +"  "+thisItem[1]+"  "+thisItem[2]+"  "+thisItem[3], thisItem); 
				}
			} catch (FileNotFoundException e) {System.err.println("FileNotFoundException");} 
			catch (EOFException e) {System.err.println("EOFException");}
			catch (IOException e) {System.err.println("IOException");}
			try { dis.close();} catch (IOException ie) {}
			setSourceChanged(false);
		} else if(getfrontCardinPanel().equals("card3")){
			if(isKeywordsChanged()){
				skDialog.setVisible(true);
				if(skDialog.isOKtoSave()){
					if (keywordsFile.equals("")){
						this.saveFileDialog1.setVisible(true);
						setKeywordsDirectory(saveFileDialog1.getDirectory());
						setKeywordsFile(saveFileDialog1.getFile());
					}
					saveKeywordsFile();
					setKeywordsChanged(false);
				}
			}
			openFileDialog1.setVisible(true);
			setKeywordsDirectory(openFileDialog1.getDirectory());
			setKeywordsFile(openFileDialog1.getFile());
			if (getKeywordsFile().equals(""))
				return;
			keywordExtendedList.clear();
			DataInputStream dis = null;
			// Keyword records hold seven fields, one per line.
			String[] thisItem = new String[7];
			thisItem[0] = "";
			thisItem[1] = "";
			thisItem[2] = "";
			thisItem[3] = "";
			thisItem[4] = "";
			thisItem[5] = "";
			thisItem[6] = "";
			try {
				dis = new DataInputStream(new FileInputStream(keywordsDirectory + keywordsFile));
			} catch (IOException e) {System.err.println("IOException"); return;}
			try{
				while (thisItem[5] != null) {
					thisItem[0] = dis.readLine();
					thisItem[1] = dis.readLine();
					thisItem[2] = dis.readLine();
					thisItem[3] = dis.readLine();
					thisItem[4] = dis.readLine();
					thisItem[5] = dis.readLine();
					thisItem[6] = dis.readLine();
					// Loaded keyword items are shown as "(f0  f1  f2)  f3 f4  f5     points=f6",
					// without the "Heading=" prefix that Add, Edit and Paste place before field 5.
					if(thisItem[5] != null) this.keywordExtendedList.addItem("("+thisItem[0] +"  "+thisItem[1]+"  "+thisItem[2]+")  "+thisItem[3]+" "+thisItem[4]+"  "+thisItem[5]+"     points="+thisItem[6], thisItem); 
				}
			} catch (FileNotFoundException e) {System.err.println("FileNotFoundException");} 
			catch (EOFException e) {System.err.println("EOFException");}
			catch (IOException e) {System.err.println("IOException");}
			try { dis.close();} catch (IOException ie) {}
			setKeywordsChanged(false);
		} else if(getfrontCardinPanel().equals("card5")){
			if(isOutputChanged()){
				soDialog.setVisible(true);
				if(soDialog.isOKtoSave()){
					if (outputFile.equals("")){
						this.saveFileDialog1.setVisible(true);
						setOutputDirectory(saveFileDialog1.getDirectory());
						setOutputFile(saveFileDialog1.getFile());
					}
					saveOutputFile();
					setOutputChanged(false);
				}
			}
			openFileDialog1.setVisible(true);
			setOutputDirectory(openFileDialog1.getDirectory());
			setOutputFile(openFileDialog1.getFile());
			if (getOutputFile().equals(""))
				return;
			// The output card is plain text: readLine strips each line terminator and "\r" is
			// appended in its place.
			textArea1.setText("");			
			DataInputStream dis = null;
			String outLine = "";
			try {
				dis = new DataInputStream(new FileInputStream(outputDirectory + outputFile));
			} catch (IOException e) {System.err.println("IOException"); return;}
			try{
				outLine = dis.readLine();
				while (outLine != null) {
					textArea1.appendText(outLine + "\r");
					outLine = dis.readLine();
				}
			} catch (FileNotFoundException e) {System.err.println("FileNotFoundException");} 
			catch (EOFException e) {System.err.println("EOFException");}
			catch (IOException e) {System.err.println("IOException");}
			try { dis.close();} catch (IOException ie) {}
			// Loading counts as a clean state, so the flag is reset after the text has been
			// appended.
			setOutputChanged(false);
		}
	}

	/**
	 * Output is free text, so the three item buttons are disabled while it is on top. Calling
	 * setOutputChanged with its own current value changes nothing but the title, which then shows
	 * the output file's name and dirty mark.
	 */
	void OutputButton_ActionPerformed(ActionEvent event)
	{
		((CardLayout) panel1.getLayout()).show(panel1, "card5");
		setfrontCardinPanel("card5");
		this.OutputButton.setBackground(Color.lightGray);
		this.SourceButton.setBackground(Color.white);
		this.KeywordsButton.setBackground(Color.white);
		this.AddButton.setEnabled(false);
		this.DeleteButton.setEnabled(false);
		this.EditButton.setEnabled(false);
		setOutputChanged(isOutputChanged());
	}

	/**
	 * Brings the source list forward, re-enables the item buttons and re-applies the source flag,
	 * so the title shows the source file.
	 */
	void SourceButton_ActionPerformed(ActionEvent event)
	{
		((CardLayout) panel1.getLayout()).show(panel1, "card1");
		setfrontCardinPanel("card1");
		this.OutputButton.setBackground(Color.white);
		this.KeywordsButton.setBackground(Color.white);
		this.AddButton.setEnabled(true);
		this.DeleteButton.setEnabled(true);
		this.EditButton.setEnabled(true);
		this.SourceButton.setBackground(Color.lightGray);
		setSourceChanged(isSourceChanged());
	}

	/**
	 * Same as the source case but for the keyword card, whose title shows the keyword file.
	 */
	void KeywordsButton_ActionPerformed(ActionEvent event)
	{
		((CardLayout) panel1.getLayout()).show(panel1, "card3");
		setfrontCardinPanel("card3");
		this.OutputButton.setBackground(Color.white);
		this.SourceButton.setBackground(Color.white);
		this.KeywordsButton.setBackground(Color.lightGray);
		this.AddButton.setEnabled(true);
		this.DeleteButton.setEnabled(true);
		this.EditButton.setEnabled(true);
		setKeywordsChanged(isKeywordsChanged());
	}

    /**
     * The item dialogs are modal, so setVisible(true) returns only after the user closes them, and
     * isOKtoAdd then says whether they confirmed. For keywords, an empty field 4 leaves fields 3
     * and 4 out of the display: ("a", "b", "c", "x", "", "news", "5") shows as "(a  b  c)
     * Heading=news     points=5".
     */
    void AddButton_ActionPerformed(ActionEvent event)
	{
		if(getfrontCardinPanel().equals("card1")){
	    	String itemsettings[];
	    	sDialog.setVisible(true);
	    	if(sDialog.isOKtoAdd()){
		    	itemsettings = sDialog.getItemSettings();
		    	sourceExtendedList.addItem(itemsettings[0] +"  "+itemsettings[1]+"  "+itemsettings[2]+"  "+itemsettings[3],itemsettings);  
	    	setSourceChanged(true);
	    	}
		}else if(getfrontCardinPanel().equals("card3")){
	    	String itemsettings[];
	    	kDialog.setVisible(true);
	    	if(kDialog.isOKtoAdd()){
		    	itemsettings = kDialog.getItemSettings();

				if(itemsettings[4].equals("")){
					keywordExtendedList.addItem("("+itemsettings[0] +"  "+itemsettings[1]+"  "+itemsettings[2]+")  "+"Heading="+itemsettings[5]+"     points="+itemsettings[6],itemsettings);  
				} else { 
		    		keywordExtendedList.addItem("("+itemsettings[0] +"  "+itemsettings[1]+"  "+itemsettings[2]+")  "+itemsettings[3]+" "+itemsettings[4]+"  "+"Heading="+itemsettings[5]+"     points="+itemsettings[6],itemsettings);  
				}
	    	setKeywordsChanged(true);
	    	}
		}
	}

	public void setfrontCardinPanel(String frontCardinPanel)
	{
		this.frontCardinPanel = frontCardinPanel;
	}

	public String getfrontCardinPanel()
	{
		return frontCardinPanel;
	}

	void DeleteButton_ActionPerformed(ActionEvent event)
	{	
		do_delete();
	}
	
	/**
	 * Shared by the Delete button and the backspace key. It removes the selected item of the front
	 * list and marks that document as changed; on the output card it does nothing.
	 */
	public void do_delete() 
	{
		if(getfrontCardinPanel().equals("card1")){
			sourceExtendedList.remove(sourceExtendedList.getSelectedIndex());
			setSourceChanged(true);
		}
		if(getfrontCardinPanel().equals("card3")){
			keywordExtendedList.remove(keywordExtendedList.getSelectedIndex());
			setKeywordsChanged(true);
		}
	}

	/**
	 * Loads the selected item's fields into the matching dialog, and on confirmation replaces the
	 * item at the same index with the edited fields, using the same display formats as Add. Errors
	 * while rebuilding a keyword item are printed to stderr and the list is left as it was.
	 */
	void EditButton_ActionPerformed(ActionEvent event)
	{
    	String itemsettings[];
		if(getfrontCardinPanel().equals("card1")){
	    	itemsettings = sourceExtendedList.getExtend_item(sourceExtendedList.getSelectedIndex());
	    	sDialog.setItemSettings(itemsettings);
	    	sDialog.setVisible(true);
	    	if(sDialog.isOKtoAdd()){
		    	itemsettings = sDialog.getItemSettings();
		    	sourceExtendedList.replaceItem(itemsettings[0] +"  "+itemsettings[1]+"  "+itemsettings[2]+"  "+itemsettings[3],itemsettings, sourceExtendedList.getSelectedIndex());  
		    	setSourceChanged(true);
	    	}

		} else if(getfrontCardinPanel().equals("card3")) {
	    	itemsettings = keywordExtendedList.getExtend_item(keywordExtendedList.getSelectedIndex());
	    	kDialog.setItemSettings(itemsettings);
	    	kDialog.setVisible(true);
	    	if(kDialog.isOKtoAdd()){
				try { 
			    	itemsettings = kDialog.getItemSettings();
					if(itemsettings[4].equals("")){
						keywordExtendedList.replaceItem("("+itemsettings[0] +"  "+itemsettings[1]+"  "+itemsettings[2]+")  "+"Heading="+itemsettings[5]+"     points="+itemsettings[6],itemsettings, keywordExtendedList.getSelectedIndex());  
					} else { 
						keywordExtendedList.replaceItem("("+itemsettings[0] +"  "+itemsettings[1]+"  "+itemsettings[2]+")  "+itemsettings[3]+" "+itemsettings[4]+"  "+"Heading="+itemsettings[5]+"     points="+itemsettings[6],itemsettings, keywordExtendedList.getSelectedIndex());  
					}
		    	
					setKeywordsChanged(true);
				} catch (Exception e){
					System.err.println("Exception "+e);
				}
	    	}
		}
	}

	/**
	 * Maps null, which a cancelled FileDialog returns, to "", the value the rest of the code uses
	 * for "no file".
	 */
	public void setSourceFile(String sourceFile)
	{
		if(sourceFile !=null){
			this.sourceFile = sourceFile;
		}
		else {
			this.sourceFile = "";
		}
	}

	/**
	 * Turns a null name into "" before returning it, so callers can call equals on the result.
	 */
	public String getSourceFile()
	{
		if(sourceFile == null) {
			sourceFile = "";
		}
		return sourceFile;
	}

	public void setSourceDirectory(String sourceDirectory)
	{
		this.sourceDirectory = sourceDirectory;
	}

	public String getSourcedirectory()
	{
		return sourceDirectory;
	}

	/**
	 * Always asks for a new name, even when the document already has one. After a cancel the name
	 * is "", and the save method returns without writing.
	 */
	void miSaveAs_ActionPerformed(ActionEvent event)
	{
		saveFileDialog1.setVisible(true);
		if(getfrontCardinPanel().equals("card1")){
			setSourceDirectory(saveFileDialog1.getDirectory());
			setSourceFile(saveFileDialog1.getFile());
			saveSourceFile();
		}else if(getfrontCardinPanel().equals("card3")){
			setKeywordsDirectory(saveFileDialog1.getDirectory());
			setKeywordsFile(saveFileDialog1.getFile());
			saveKeywordsFile();
		}else if(getfrontCardinPanel().equals("card5")){
			setOutputDirectory(saveFileDialog1.getDirectory());
			setOutputFile(saveFileDialog1.getFile());
			saveOutputFile();
		}
	}

	/**
	 * Asks for a name only when the front document has none yet; otherwise it writes straight to
	 * the current file.
	 */
	void miSave_ActionPerformed(ActionEvent event)
	{
		if(getfrontCardinPanel().equals("card1")){
			if (getSourceFile().equals("")){
				saveFileDialog1.setVisible(true);
				setSourceDirectory(saveFileDialog1.getDirectory());
				setSourceFile(saveFileDialog1.getFile());
			}
			saveSourceFile();
		}else if(getfrontCardinPanel().equals("card3")){
			if (getKeywordsFile().equals("")){
				saveFileDialog1.setVisible(true);
				setKeywordsDirectory(saveFileDialog1.getDirectory());
				setKeywordsFile(saveFileDialog1.getFile());
			}
			saveKeywordsFile();
		}else if(getfrontCardinPanel().equals("card5")){
			if (getOutputFile().equals("")){
				saveFileDialog1.setVisible(true);
				setOutputDirectory(saveFileDialog1.getDirectory());
				setOutputFile(saveFileDialog1.getFile());
			}
			saveOutputFile();
		}
	}

	/**
	 * Writes each record as four lines, each field followed by "\r", which matches the four-line
	 * reader in the open handler. DataOutputStream.writeBytes keeps only the low byte of every
	 * character. A failure inside one record is printed and the loop goes on with the next record;
	 * the flag is cleared after close whatever happened.
	 */
	void saveSourceFile(){
		String[] thisItem = new String[4];
		thisItem[0] = "";
		thisItem[1] = "";
		thisItem[2] = "";
		thisItem[3] = "";
		// This early return is how a cancelled file dialog ends up as no write at all.
		if(getSourceFile() == "") 
			return;
		try {
			dos = new DataOutputStream(new FileOutputStream(sourceDirectory + sourceFile));
		} catch (IOException e) {System.err.println("IOException"); return;}
		for(int i = 0; i < sourceExtendedList.countItems(); i++){
			thisItem = sourceExtendedList.getExtend_item(i);
			try{
				for (int j = 0; j < 4 ; j++){
					dos.writeBytes(thisItem[j] + "\r");
				}
			} catch (FileNotFoundException e) {System.err.println("FileNotFoundException");} 
			catch (EOFException e) {System.err.println("EOFException");}
			catch (IOException e) {System.err.println("IOException");}
		}
		try { dos.close();} catch (IOException ie) {System.err.println("IOException");}
		setSourceChanged(false);
	}
		
	/**
	 * Same layout as the source writer, but with seven lines per keyword record.
	 */
	void saveKeywordsFile(){
		String[] thisItem = new String[7];
		thisItem[0] = "";
		thisItem[1] = "";
		thisItem[2] = "";
		thisItem[3] = "";
		thisItem[4] = "";
		thisItem[5] = "";
		thisItem[6] = "";
		if(getKeywordsFile() == "") 
			return;
		try {
			dos = new DataOutputStream(new FileOutputStream(keywordsDirectory + keywordsFile));
		} catch (IOException e) {System.err.println("IOException"); return;}
		for(int i = 0; i < keywordExtendedList.countItems(); i++){
			thisItem = keywordExtendedList.getExtend_item(i);
			try{
				for (int j = 0; j < 7 ; j++){
					dos.writeBytes(thisItem[j] + "\r");
				}
			} catch (FileNotFoundException e) {System.err.println("FileNotFoundException");} 
			catch (EOFException e) {System.err.println("EOFException");}
			catch (IOException e) {System.err.println("IOException");}
		}
		try { dos.close();} catch (IOException ie) {System.err.println("IOException");}
		setKeywordsChanged(false);
	}
		
	/**
	 * Writes the text area exactly as it stands; text loaded by the open handler already ends each
	 * line with "\r".
	 */
	void saveOutputFile(){
		if(getOutputFile() == "") 
			return;
		try {
			dos = new DataOutputStream(new FileOutputStream(outputDirectory + outputFile));
		} catch (IOException e) {System.err.println("IOException"); return;}
		try{
			dos.writeBytes(textArea1.getText());
		} catch (FileNotFoundException e) {System.err.println("FileNotFoundException");} 
		catch (EOFException e) {System.err.println("EOFException");}
		catch (IOException e) {System.err.println("IOException");}
		try { dos.close();} catch (IOException ie) {System.err.println("IOException");}
		setOutputChanged(false);
	}
		
	/**
	 * The title becomes title + three spaces + an optional "*" + the prettified file name. With
	 * title "HyperDog" and file "my%20list.txt" marked changed, it reads "HyperDog   *my
	 * list.txt". Because all three setters write the same title, it shows whichever document was
	 * set last.
	 */
	public void setSourceChanged(boolean sourceChanged)
	{
		this.sourceChanged = sourceChanged;
		if(sourceChanged)
			this.setTitle(title + "   *" + makePretty(sourceFile));
		else
			this.setTitle(title + "   " + makePretty(sourceFile));
	}

	public boolean isSourceChanged()
	{
		return sourceChanged;
	}

	/**
	 * After the optional save prompt, empties the front document and clears its file name, so the
	 * next Save asks for one; the directory is kept.
	 */
	void miNew_ActionPerformed(ActionEvent event)
	{
		if(getfrontCardinPanel().equals("card1")){
			if(isSourceChanged()){
				ssDialog.setVisible(true);
				if(ssDialog.isOKtoSave()){
					if (sourceFile.equals("")){
						this.saveFileDialog1.setVisible(true);
						setSourceDirectory(saveFileDialog1.getDirectory());
						setSourceFile(saveFileDialog1.getFile());
					}
					saveSourceFile();
					setSourceChanged(false);
				}
			}
			sourceExtendedList.clear();
			setSourceFile("");
			setSourceChanged(false);
		} else if (getfrontCardinPanel().equals("card3")){
			if(isKeywordsChanged()){
				skDialog.setVisible(true);
				if(skDialog.isOKtoSave()){
					if (keywordsFile.equals("")){
						this.saveFileDialog1.setVisible(true);
						setKeywordsDirectory(saveFileDialog1.getDirectory());
						setKeywordsFile(saveFileDialog1.getFile());
					}
					saveKeywordsFile();
					setKeywordsChanged(false);
				}
			}
			keywordExtendedList.clear();
			setKeywordsFile("");
			setKeywordsChanged(false);
		} else if(getfrontCardinPanel().equals("card5")){
			if(isOutputChanged()){
				soDialog.setVisible(true);
				if(soDialog.isOKtoSave()){
					if (outputFile.equals("")){
						this.saveFileDialog1.setVisible(true);
						setOutputDirectory(saveFileDialog1.getDirectory());
						setOutputFile(saveFileDialog1.getFile());
					}
					saveOutputFile();
					setOutputChanged(false);
				}
			}
			textArea1.setText("");
			setOutputFile("");
			setOutputChanged(false);
		}
	}
	
	/**
	 * Replaces each '%' and the two characters after it with a single space, then calls itself
	 * again if the result still holds a '%'. For "my%20list" the '%' at index 2 moves i to 5, a
	 * space is appended, and then 'l' and the rest follow: "my list". A '%' near the end, as in
	 * "ab%2", just yields "ab ".
	 */
	String makePretty(String pretty){
		StringBuffer buf = new StringBuffer();
		int i;
		for(i = 0; i < pretty.length(); i ++){
			if(pretty.charAt(i) == '%'){
				i += 3;
				buf.append(" ");
			}	
			if(i < pretty.length())
				buf.append(pretty.charAt(i));
		}
		String snew = buf.toString();
		if(snew.indexOf('%') != -1)
			 snew = makePretty(snew);
		return snew;
	}

	public void setKeywordsExtendedList(ExtendedList keywordsExtendedList)
	{
		this.keywordsExtendedList = keywordsExtendedList;
	}

	public ExtendedList getKeywordsExtendedList()
	{
		return keywordsExtendedList;
	}

	public void setKeywordsChanged(boolean keywordsChanged)
	{
		this.keywordsChanged = keywordsChanged;
		if(keywordsChanged)
			this.setTitle(title + "   *" + makePretty(keywordsFile));
		else
			this.setTitle(title + "   " + makePretty(keywordsFile));
	}

	public boolean isKeywordsChanged()
	{
		return keywordsChanged;
	}

	/**
	 * Stores the name as given, null included; getKeywordsFile turns null into "" on read.
	 */
	public void setKeywordsFile(String keywordsFile)
	{
		this.keywordsFile = keywordsFile;
	}

	public String getKeywordsFile()
	{
		if (keywordsFile == null) {
			keywordsFile = "";
		}
		return keywordsFile;
	}

	public void setKeywordsDirectory(String keywordsDirectory)
	{
		this.keywordsDirectory = keywordsDirectory;
	}

	public String getKeywordsDirectory()
	{
		return keywordsDirectory;
	}

	/**
	 * A list action event, such as a double-click, opens the edit dialog for the selected item.
	 */
	void keywordExtendedList_DblClicked(ActionEvent event)
	{
		EditButton_ActionPerformed(event);
	}

	void sourceExtendedList_DblClicked(ActionEvent event)
	{
		EditButton_ActionPerformed(event);
	}

	/**
	 * Empty fields are written as "%20" because paste reads the text with a StreamTokenizer, which
	 * treats "\r" as whitespace. An empty field would give no token and shift every later field.
	 * The array is changed in place before it is joined.
	 */
	void miCopy_ActionPerformed(ActionEvent event)
	{
		if(getfrontCardinPanel().equals("card1")){
			if(sourceExtendedList.getSelectedIndex() > -1){
				String[] thisItem = sourceExtendedList.getExtend_item(sourceExtendedList.getSelectedIndex());
				for(int i = 0; i <= 3; i++){
					if(thisItem[i].equals(""))
						thisItem[i] = "%20";
				}

				setContents(thisItem[0] + "\r" + thisItem[1] + "\r" + thisItem[2] + "\r" + thisItem[3] + "\r");
			}
		} else if(getfrontCardinPanel().equals("card3")){
			if(keywordExtendedList.getSelectedIndex() > -1){
				String[] thisItem = keywordExtendedList.getExtend_item(keywordExtendedList.getSelectedIndex());
				for(int i = 0; i <= 6; i++){
					if(thisItem[i].equals(""))
						thisItem[i] = "%20";
				}

				setContents(thisItem[0] + "\r" + thisItem[1] + "\r" + thisItem[2] + "\r" + thisItem[3] + "\r" + thisItem[4] + "\r" + thisItem[5] + "\r" + thisItem[6] + "\r");
			}
		} else if(getfrontCardinPanel().equals("card5")){
			// On the output card only the selected text is copied.
			setContents(textArea1.getSelectedText());
		}		
	}

	/**
	 * Puts the string on the system clipboard with no owner, so this frame is not told when the
	 * contents are replaced.
	 */
	void setContents(String s){
		StringSelection editContent = new StringSelection(s);
		getToolkit().getSystemClipboard().setContents(editContent, null);
	}
	
	/**
	 * Works like Copy and then removes the selected item, or for the output card the selected
	 * range, in one step.
	 */
	void miCut_ActionPerformed(ActionEvent event)
	{
		if(getfrontCardinPanel().equals("card1")){
			if(sourceExtendedList.getSelectedIndex() > -1){
				String[] thisItem = sourceExtendedList.getExtend_item(sourceExtendedList.getSelectedIndex());
				for(int i = 0; i <= 3; i++){
					if(thisItem[i].equals(""))
						thisItem[i] = "%20";
				}

				setContents(thisItem[0] + "\r" + thisItem[1] + "\r" + thisItem[2] + "\r" + thisItem[3] + "\r");
				sourceExtendedList.remove(sourceExtendedList.getSelectedIndex());
			}
		} else if(getfrontCardinPanel().equals("card3")){
			if(keywordExtendedList.getSelectedIndex() > -1){
				String[] thisItem = keywordExtendedList.getExtend_item(keywordExtendedList.getSelectedIndex());
				for(int i = 0; i <= 6; i++){
					if(thisItem[i].equals(""))
						thisItem[i] = "%20";
				}

				setContents(thisItem[0] + "\r" + thisItem[1] + "\r" + thisItem[2] + "\r" + thisItem[3] + "\r" + thisItem[4] + "\r" + thisItem[5] + "\r" + thisItem[6] + "\r");
				keywordExtendedList.remove(keywordExtendedList.getSelectedIndex());
			}
		} else if(getfrontCardinPanel().equals("card5")){
			setContents(textArea1.getSelectedText());
			textArea1.replaceRange("",textArea1.getSelectionStart(),textArea1.getSelectionEnd());
		}		
	}

	/**
	 * Rebuilds an item from clipboard text in the format Copy writes. The same fields are also
	 * loaded into the item dialog, so the next Add starts from them. Fields that came back as
	 * "%20" become empty again before the item is added.
	 */
	void miPaste_ActionPerformed(ActionEvent event)
	{
		StreamTokenizer tok;
		if(getfrontCardinPanel().equals("card1")){
			String[] thisItem = new String[4];
			StringBufferInputStream buf = new StringBufferInputStream(getContents());
			tok = new StreamTokenizer(buf);
			// Characters '/' through '>' (a range that holds the digits and ':'), the space and
			// '%' become word characters, so a field such as an address, or a placeholder like
			// "%20", stays one token. Spaces inside a field are kept, leading ones are skipped,
			// and "\r" still separates fields.
			tok.wordChars('/','>');
			tok.wordChars(' ', ' ');
			tok.wordChars('%','%');
			try {
				for(int i = 0; i < 4; i++){
					tok.nextToken();
					thisItem[i] = tok.sval;
				}
				for(int i = 0; i <= 3; i++){
					if(thisItem[i].equals("%20"))
						thisItem[i] = "";
				}
				sDialog.setItemSettings(thisItem);
				sourceExtendedList.addItem(thisItem[0] +"  "+thisItem[1]+"  "+thisItem[2]+"  "+thisItem[3],thisItem);  
				setSourceChanged(true);
			 } catch (IOException e){System.out.println("Exception "+e);}
		} else if(getfrontCardinPanel().equals("card3")){
			String[] thisItem = new String[7];
			StringBufferInputStream buf = new StringBufferInputStream(getContents());
			tok = new StreamTokenizer(buf);
			tok.wordChars(' ', ' ');
			tok.wordChars('%','%');
			// parseKeywords reads up to six words and then a number for the points field; see its
			// comment for the early stop.
			thisItem = parseKeywords(tok);			
			for(int i = 0; i <= 6; i++){
				if(thisItem[i].equals("%20"))
					thisItem[i] = "";
			}
			kDialog.setItemSettings(thisItem);
			if(thisItem[4].equals("")){
				keywordExtendedList.addItem("("+thisItem[0] +"  "+thisItem[1]+"  "+thisItem[2]+")  "+"Heading="+thisItem[5]+"     points="+thisItem[6],thisItem);  
			} else { 
		    	keywordExtendedList.addItem("("+thisItem[0] +"  "+thisItem[1]+"  "+thisItem[2]+")  "+thisItem[3]+" "+thisItem[4]+"  "+"Heading="+thisItem[5]+"     points="+thisItem[6],thisItem);  
			}
		    setKeywordsChanged(true);
		} else if(getfrontCardinPanel().equals("card5")){
			// Replaces the current selection, or inserts at the caret when nothing is selected,
			// with the clipboard text.
			textArea1.replaceRange(getContents(),textArea1.getSelectionStart(),textArea1.getSelectionEnd());
		}		
	}
	
	/**
	 * Reads up to six word tokens into fields 0 to 5 and then a numeric token as the points field.
	 * A number that arrives earlier ends the read at once: after "a", "b", "c" and then 5, fields
	 * 3 to 5 stay "" and field 6 becomes "5". Fractional values are truncated, so 5.9 gives "5".
	 * Tokenizer IO errors are ignored and the last token state is used.
	 */
	String[] parseKeywords(StreamTokenizer tok){
		String[] thisItem = new String[7];
		for(int i = 0; i < 6; i++)
			thisItem[i] = "";

		for(int i = 0; i < 6 ; i++){
			try{
				tok.nextToken();
			} catch(IOException e) {}
			if(tok.ttype ==  StreamTokenizer.TT_NUMBER) { 
				thisItem[6] = new Integer(new Double(tok.nval).intValue()).toString();
				return thisItem;
			}
			thisItem[i] = tok.sval;
		}
		try{
			tok.nextToken();
		} catch(IOException e) {}
		thisItem[6] = new Integer(new Double(tok.nval).intValue()).toString();
		return thisItem;
	}

	/**
	 * Returns the clipboard text, or null when the clipboard is empty, holds no string flavour, or
	 * raises an error while the data is read.
	 */
	String getContents() {
		Transferable clipContent = getToolkit().getSystemClipboard().getContents(this);	
		try {
			if (clipContent != null) {
				if (clipContent.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					return (String) clipContent.getTransferData(DataFlavor.stringFlavor);
				}
			}
		} catch(UnsupportedFlavorException e){
			System.err.println("Error while pasting: " + e);
		} catch(IOException e) { 
			System.err.println("Error while pasting: " + e); 
		} 
		return null;
	}

	/**
	 * Stored as given, null included; getOutputFile turns null into "".
	 */
	public void setOutputFile(String outputFile)
	{
		this.outputFile = outputFile;
	}

	public String getOutputFile()
	{
		if(outputFile== null){
			outputFile = "";
		}
		return outputFile;
	}

	public void setOutputChanged(boolean outputChanged)
	{
		this.outputChanged = outputChanged;
		if(outputChanged)
			this.setTitle(title + "   *" + makePretty(outputFile));
		else
			this.setTitle(title + "   " + makePretty(outputFile));
	}

	public boolean isOutputChanged()
	{
		return outputChanged;
	}

	public void setOutputDirectory(String outputDirectory)
	{
		this.outputDirectory = outputDirectory;
	}

	public String getOutputDirectory()
	{
		return outputDirectory;
	}

	/**
	 * Any change to the output text, typed or pasted, marks the output document as changed.
	 */
	void textArea1_TextValueChanged(TextEvent event)
	{
		setOutputChanged(true);
	}
	/**
	 * Resets all three flags; since setKeywordsChanged runs last, the title ends up showing the
	 * keyword file.
	 */
	void clearAll(){
		setOutputChanged(false);
		setSourceChanged(false);
		setKeywordsChanged(false);
	}
	
	/**
	 * '\b' is the character a backspace key types, so it deletes the selected list item.
	 */
	void keywordExtendedList_KeyTyped(KeyEvent event)
	{
		if(event.getKeyChar() == '\b'){
			do_delete();
		}
	}

	void sourceExtendedList_KeyTyped(KeyEvent event)
	{
		if(event.getKeyChar() == '\b'){
			do_delete();
		}
	}

	/**
	 * Each Run builds a new engine and hands it the live widgets and lists, so a running engine
	 * sees later list edits and writes into the shown progress bar, label and text area. The
	 * preference table is read from the dialog, which is loaded on the first Run if needed.
	 * start() runs the engine on its own thread, and this handler returns at once.
	 */
	void menuItem1_ActionPerformed(ActionEvent event) {
		webEngine = new updateEngineThread();
		webEngine.setPbar(progressBar1);
		webEngine.setLabel(label1);
		
		if(preferences == null) 
			initPrefs();
		
		webEngine.setPrefs(getPrefsinTable());
		webEngine.setSourceExtendedList(sourceExtendedList);
		webEngine.setKeywordExtendedList(keywordExtendedList);
		webEngine.setOutputDevice(textArea1);
		webEngine.start();

	}

	/**
	 * Stops the latest engine thread and its helper threads, then calls CrowdController.reset(),
	 * hides the progress bar and reports the stop in the status label. With no engine yet, only
	 * the reset and the status update happen.
	 */
	void menuItem2_ActionPerformed(ActionEvent event){

		if (webEngine != null) {
			webEngine.stop();
			webEngine.killThreads();
		}
		CrowdController.reset();
		progressBar1.setVisible(false);
		label1.setText("Search stopped");

	}

	/**
	 * Tries to read a serialized preferenceDialog from preferences.hpd in the working directory
	 * and copies its values into the cached fields. It then replaces the object with a fresh
	 * dialog owned by this frame and pushes the cached values into it. Any failure on that path
	 * writes a new default dialog to the file and uses it. The method returns false only when that
	 * write fails too, and otherwise refreshes the cached fields from the dialog in use.
	 */
	boolean initPrefs(){
		boolean failed = false;

		try (FileInputStream fis = new FileInputStream("preferences.hpd")) {
			ObjectInputStream ois = new ObjectInputStream(fis);
			preferences = (preferenceDialog) ois.readObject();
			getAllPrefs();
			preferences = new preferenceDialog(this, true);
			setAllPrefs();
			if(preferences == null)
				return false;

		} catch (Throwable e) {
			failed = true;
		}

		if(failed){
			try (FileOutputStream fos = new FileOutputStream("preferences.hpd")) {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(preferences = new preferenceDialog(this, true));
				oos.flush();
				failed = false;
			} catch (Throwable e) {
				failed = true;
			}
		}

		if(failed)
			return false;

		getAllPrefs();
		return true;
	}

	/**
	 * Reloads preferences from the file, shows the dialog, copies its values back into the cached
	 * fields, and writes the dialog object back to preferences.hpd. A write failure is only
	 * printed, so the values in memory stay in use for this session.
	 */
	void preferences_ActionPerformed(ActionEvent event) {
		if(!initPrefs()){
			System.err.println("Preferences could not be initialized");
			return;
		}

		preferences.show();

		getAllPrefs();

		try (FileOutputStream fos = new FileOutputStream("preferences.hpd")) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(preferences);
			oos.flush();
		} catch (Throwable e) {System.err.println(e);}
	}

	/**
	 * Copies the eight cached values into the current dialog; initPrefs relies on it to carry the
	 * loaded values into the dialog it creates.
	 */
	void setAllPrefs(){
		preferences.setOldLinkCutoff(oldLinkCutoff);
		preferences.setFilterOldLinks(filterOldLinks);
		preferences.setMarkNewItems(markNewItems);
		preferences.setNewLinkCutoff(newLinkCutoff);
		preferences.setRecursiveKeywordFilter(recursiveKeywordFilter);
		preferences.setNonRecursiveKeywordFilter(nonRecursiveKeywordFilter);
		preferences.setMaxLinesinItem(maxLinesinItem);
		preferences.setMaxCharsinItem(maxCharsinItem);
	}

	/**
	 * Copies the eight values from the current dialog into the cached fields; preferences must not
	 * be null.
	 */
	void getAllPrefs(){
		oldLinkCutoff = preferences.getOldLinkCutoff();
		filterOldLinks = preferences.isFilterOldLinks();
		markNewItems = preferences.isMarkNewItems(); 
		newLinkCutoff = preferences.getNewLinkCutoff();
		recursiveKeywordFilter = preferences.isRecursiveKeywordFilter();
		nonRecursiveKeywordFilter = preferences.isNonRecursiveKeywordFilter();
		maxLinesinItem = preferences.getMaxLinesinItem();
		maxCharsinItem = preferences.getMaxCharsinItem();
	}

	/**
	 * Reads the values straight from the dialog rather than from the cached fields, wrapping them
	 * as Integer or Boolean because the table holds objects. The key strings, including the two
	 * that start in lower case, are the names the engine gets them by.
	 */
	Hashtable getPrefsinTable(){
		prefs.put("OldLinkCutoff", new Integer(preferences.getOldLinkCutoff()));
		prefs.put("FilterOldLinks", new Boolean(preferences.isFilterOldLinks()));
		prefs.put("MarkNewItems", new Boolean(preferences.isMarkNewItems())); 
		prefs.put("NewLinkCutoff", new Integer(preferences.getNewLinkCutoff()));
		prefs.put("recursiveKeywordFilter", new Boolean(preferences.isRecursiveKeywordFilter()));
		prefs.put("nonRecursiveKeywordFilter", new Boolean(preferences.isNonRecursiveKeywordFilter()));
		prefs.put("MaxLinesinItem", new Integer(preferences.getMaxLinesinItem()));
		prefs.put("MaxCharsinItem", new Integer(preferences.getMaxCharsinItem()));
		return prefs;
	}
}
