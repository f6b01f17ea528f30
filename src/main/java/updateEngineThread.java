/*
 * Gathers news items from a list of source pages and then filters and outputs them, all on its own
 * thread. For each source, in order, it runs one PageVisitor to completion; every visitor appends
 * parsed items to a single shared Vector. If keyword filtering is enabled, items are scored either
 * by many concurrent PageVisitor threads in a dedicated ThreadGroup (recursive) or inline by a
 * KeyMatcher. Items whose summed database score falls below a cutoff are then dropped. The
 * survivors go to a TextArea, a file or standard output, and run dereferences both ExtendedLists
 * unconditionally, so they must be set before start.
 */
import com.GiantSequoia.net.PageData;
import com.GiantSequoia.net.PageVisitor;
import com.GiantSequoia.net.databaseController;

import java.awt.Label;
import java.awt.TextArea;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import symantec.itools.awt.util.ProgressBar;

public class updateEngineThread extends Thread
{
    /**
     * Seconds the recursive pass waits for its visitor threads, counted as one-second sleeps,
     * before the remaining threads are killed.
     */
    static int TIMER = 60;
    static int DELAY_TIME = 100;
    /**
     * Cap on active threads in secondPassGroup; launching pauses in DELAY_TIME-millisecond steps
     * while the count is above it.
     */
    static int MAX_THREADS = 25;
    static String START_FORMAT_STRING = "<BR>";
    /**
     * Items whose summed keyword score is below this are removed; a total of exactly 10 is kept.
     */
    static int keyScoreCutoff = 10;
    static databaseController dbControl = new databaseController();
    /**
     * Groups the second-pass visitor threads so they can be counted, throttled and stopped
     * together.
     */
    ThreadGroup secondPassGroup = new ThreadGroup(this.getThreadGroup(), "pageVisitorThreadGroup");
    protected ProgressBar pbar = null;
    protected int progressBarValue;
    protected Label messageOut;
    protected ExtendedList sourceExtendedList;
    protected String statusLine;
    protected TextArea outputTextArea;
    protected String outputFileName;
    protected DataOutputStream dos;
    Hashtable prefsTable = new Hashtable();
    int oldLinkCutoff;
    boolean filterOldLinks;
    boolean markNewItems;
    boolean recursiveKeywordFilter;
    boolean nonRecursiveKeywordFilter;
    int maxLinesinItem;
    int maxCharsinItem;
    String databaseFilename;
    protected ExtendedList keywordExtendedList;

    updateEngineThread()
    {
	setPriority(java.lang.Thread.MAX_PRIORITY);
    }

    public void killThreads()
    {
	try
	{
	    // Acts only while threads are active: it prints the group to standard output, stops every
	    // thread in it, then creates a fresh group so later visitors are not added to the stopped
	    // one.
	    if(secondPassGroup!=null && secondPassGroup.activeCount()!=0)
	    {
		secondPassGroup.list();
		secondPassGroup.stop();
		secondPassGroup = new ThreadGroup(this.getThreadGroup(), "pageVisitorThreadGroup");
	    }
	}
	catch (Exception e)
	{
	    System.out.println("Caught exception when killing threads: " + e);
	}
    }

    protected void finalize() throws Throwable
    {
	secondPassGroup = null;
	super.finalize();
    }

    public void run()
    {
	int i, j;
	String tname;
	String[] sourceItems;
	setProgressBarValue(0);
	int numItems = getSourceExtendedList().countItems();
	Vector returnedItems = new Vector();
	// Sources are processed one at a time; each visitor is started, given a second, then waited on
	// before the next source begins.
	for (i=0; i<numItems; i++)
	{
	    // Source rows hold a display name at [0], the page URL at [1], and the begin and end
	    // markers of the news region at [2] and [3].
	    sourceItems = getSourceExtendedList().getExtend_item(i);
	    setStatusLine("checking: "+sourceItems[0]);
	    PageVisitor page = new PageVisitor(sourceItems[1]);
	    if (databaseFilename==null)
		page.setDataBaseController(new databaseController());
	    else
		page.setDataBaseController(new databaseController(databaseFilename));
	    setStatusLine(page.getmessageString());
	    page.setPrefs(prefsTable);
	    page.setNewsBeginString(sourceItems[2]);
	    page.setNewsEndString(sourceItems[3]);
	    page.setURLString(sourceItems[1]);
	    // Every visitor receives the same returnedItems Vector, so items accumulate across all
	    // sources in source order.
	    page.setParsedNewsItems(returnedItems);
	    page.start();
	    try{sleep(1000);}
	    catch(InterruptedException e){}
	    setStatusLine(page.getmessageString());
	    page.waitTillDone();
	    setStatusLine(page.getmessageString());
	    // Date handling runs once, on the final visitor, and only if old-link filtering or
	    // new-item marking is on.
	    if(i==numItems-1) //last item, so filter by date
		if (filterOldLinks || markNewItems)
		    page.filterItemsbyDate();
	    page.stop();
	    // The step is rounded up, e.g. three sources give ceil(33.3) = 34 each, and the 102 total
	    // is clamped to 100.
	    updateProgressBarValue((int)Math.ceil(100.0/numItems));
	    try{sleep(1000);}
	    catch(Exception e){System.err.println(e);}
	}

	if (pbar != null)
	    pbar.setVisible(false);
	if (getLabel()!=null)
	    getLabel().setText("");
	int numReturnedItems = returnedItems.size();
	int numKeyItems = getKeywordExtendedList().countItems();
	String[] keyList;
	if (recursiveKeywordFilter) {
	    PageVisitor[] SecondPassPage = new PageVisitor[numReturnedItems];
	    for(i=0;i<numReturnedItems;i++)
	    {
		tname = "Visitor-" + i;
		setStatusLine("Starting thread: "+tname);
		// Each returned item string is passed to its own visitor, named "Visitor-i" and placed in
		// secondPassGroup.
		SecondPassPage[i] = new PageVisitor((String)returnedItems.elementAt(i), tname, secondPassGroup, true);
		SecondPassPage[i].setEvaluateKeywords(true);
		// setKeyWords is called once per keyword row, so every row is handed to the visitor before
		// it starts.
		for(j=0; j < numKeyItems; j++) {
		    keyList = getKeywordExtendedList().getExtend_item(j);
		    SecondPassPage[i].setKeyWords(keyList);
	        }
		SecondPassPage[i].start();
		try {sleep(DELAY_TIME);}
		catch (Exception e) {System.err.println("Exception "+e+" in updateEngineThread.run()");}
		while (secondPassGroup.activeCount() > MAX_THREADS)
		{
		    try{sleep(DELAY_TIME);}
		    catch (Exception e) {System.err.println("Exception "+e+" in updateEngineThread.run()");}
		}
	    }//for i

	    int timerCount = TIMER;
	    // Polls once a second until all visitors finish or TIMER runs out; with TIMER 60 that is
	    // at most about a minute before killThreads stops the rest.
	    while (secondPassGroup.activeCount() != 0 && timerCount > 0)
	    {
		timerCount--;
		setStatusLine("Active threads remaining: "+secondPassGroup.activeCount()+".  Timer is at "+timerCount+" seconds.");
		try{sleep(1000);}
		catch (Exception e) {System.err.println("Exception "+e+" in updateEngineThread.run()");}
	    }
	    killThreads();
	    setStatusLine("");
	}// if(recursiveKeywordFilter)
	else if (nonRecursiveKeywordFilter)
	{
	    // One matcher is reused: it is retargeted at each item, matched against every keyword row,
	    // and has its scores saved per item, while the database itself is saved once after the
	    // loop.
	    KeyMatcher matcher = new KeyMatcher();
	    setProgressBarValue(0);
	    if (pbar != null)
		pbar.setVisible(true);
	    try
	    {
		for (i=0; i<numReturnedItems; i++)
		{
		    setStatusLine("Searching for keywords in item number "+i+" out of "+numReturnedItems);
		    // These steps add up to roughly half the bar, e.g. four items give ceil(12.5) = 13
		    // each, for 52.
		    updateProgressBarValue((int)Math.ceil(50.0/numReturnedItems));
		    try{sleep(20);}
		    catch (Exception e) {System.err.println("Exception "+e+" in updateEngineThread.run()");}
		    matcher.setTarget((String)returnedItems.elementAt(i));
		    for(j=0; j<numKeyItems; j++)
		    {
			matcher.setKeyList(getKeywordExtendedList().getExtend_item(j));
			matcher.matchKeys();
		    }
		    matcher.saveScoresToDataBase();
		}
	    }
	    catch (Exception e)
	    {
		// An exception ends the loop early, but saveDataBase below still runs for the items
		// already scored.
		System.err.println("Caught a nasty exception: "+e);
	    }
	    matcher.saveDataBase();
	    setProgressBarValue(100);
	    try{sleep(1000);}
	    catch (Exception e) {System.err.println("Exception "+e+" in updateEngineThread.run()");}
	    if (pbar != null)
		pbar.setVisible(false);
	    if (getLabel()!=null)
		getLabel().setText("");
	}
	// Loads the database through the shared static controller and writes it straight back.
	dbControl.saveDatabase(dbControl.loadDatabase());
	if (recursiveKeywordFilter || nonRecursiveKeywordFilter)
	{
	    setProgressBarValue(0);
	    if (pbar != null)
		pbar.setVisible(true);
	    // A new controller reads the database after the save above, so the scores written by the
	    // keyword pass are visible here.
	    databaseController dbController = new databaseController();
	    Hashtable database = dbController.loadDatabase();
	    PageData theData;
	    String Heading, pageAddress;
	    int numrej, numacc;
	    numrej=numacc=0;
	    int totalKeyScore;
	    // walk backwards so removing an item keeps the remaining indices valid
	    for (i=numReturnedItems-1; i>=0; i--)
	    {
		// Records are keyed by the item's first link, not by the full item text.
		pageAddress = PageVisitor.getFirstLink((String)returnedItems.elementAt(i));
		totalKeyScore = 0;
		// This step truncates rather than rounds up, e.g. three items give 33 each.
		updateProgressBarValue((int)(100.0/numReturnedItems));
 		for (j=0; j<numKeyItems; j++)
		{
		    keyList = getKeywordExtendedList().getExtend_item(j);
		    // Column 5 of a keyword row names the heading whose score is read from the page
		    // record.
		    Heading = keyList[5];
		    // A page with no record contributes zero for that heading, so it ends up rejected
		    // unless other headings reach the cutoff.
		    if (database.containsKey(pageAddress))
		    {
		     theData = (PageData)database.get(pageAddress);
		     totalKeyScore = totalKeyScore + (theData.getKeywordScore(Heading));
		    }//if
		    else System.out.println("couldn't find a database record for "+pageAddress);
		}//for j
		// Example: heading scores of 4 and 5 total 9, which is below 10, so the item is removed.
		if (totalKeyScore < keyScoreCutoff)
		{
		    numrej++;
		    returnedItems.removeElementAt(i);
		    setStatusLine("Filtering by keyword.  Accepted:"+numacc+" Rejected:"+numrej);
		    try{sleep(100);}
		    catch (Exception e) {System.err.println("Exception "+e+" in updateEngineThread.run()");}
		}
		else {numacc++; setStatusLine("Filtering by keyword.  Accepted:"+numacc+" Rejected:"+numrej);
		      try{sleep(100);}
		      catch (Exception e) {System.err.println("Exception "+e+" in updateEngineThread.run()");}
		}
	    }
	}//if(recursiveKeywordFilter || nonRecursiveKeywordFilter)
	setProgressBarValue(100);
	try{sleep(1000);}
	catch (Exception e) {System.err.println("Exception "+e+" in updateEngineThread.run()");}
	setStatusLine("");
	if (pbar != null)
	    pbar.setVisible(false);
	sendToOutput(returnedItems);
	this.stop();
    }//run()
    public void setPbar(ProgressBar pbar1)
    {
	pbar=pbar1;
	pbar.setVisible(true);
    }
    public ProgressBar getPbar()
    {
	return(pbar);
    }
    public void updateProgressBarValue(int increment)
    {
	// The increment is added to the stored value and then clamped by setProgressBarValue.
	setProgressBarValue(getProgressBarValue()+increment);
    }
    public void setProgressBarValue( int progressBarValue1)
    {
	// With no bar attached, the stored value is left unchanged, so later increments build on the
	// old value.
	if(pbar != null)
	{
	    // Values above 100 become 100; smaller values, negatives included, are stored as given.
	    progressBarValue = ((progressBarValue1)>100)?100:progressBarValue1;
	    try{pbar.setValue(getProgressBarValue());}
	    catch(Exception e){}
	}
    }
    public int getProgressBarValue()
    {
	return(progressBarValue);
    }
    public void setLabel(Label messageOut1)
    {
	messageOut = messageOut1;
    }
    public Label getLabel()
    {
	return(messageOut);
    }
    public void setSourceExtendedList(ExtendedList sourceExtendedList1)
    {
	sourceExtendedList = sourceExtendedList1;
    }
    public ExtendedList getSourceExtendedList()
    {
	return(sourceExtendedList);
    }
    public void setStatusLine(String s)
    {
	// Without a label the message goes only to standard output, and statusLine keeps its previous
	// value.
	if (getLabel()==null)System.out.println(s);
	else {statusLine = s; getLabel().setText(s);}
    }
    public String getStatusLine()
    {
	return(statusLine);
    }
    public void setOutputDevice(TextArea ta)
    {
	outputTextArea = ta;
    }
    public void sendToOutput(Vector items)
    {
	StringBuffer sb = new StringBuffer();
	for (int i=0; i<items.size(); i++)
	{
	    // Items already starting with an LI tag, in any letter case, are kept as they are; every
	    // other item gets START_FORMAT_STRING in front, and each item ends with a carriage return.
	    if (((String)items.elementAt(i)).toUpperCase().startsWith("<LI>"))
		sb.append(items.elementAt(i)+"\r");
	    else
		sb.append(START_FORMAT_STRING+items.elementAt(i)+"\r");
	}
	// Output goes to the TextArea if one is set; otherwise to the file if a name is set; otherwise
	// to standard output.
	if (outputTextArea != null)
	    outputTextArea.appendText(sb.toString());
	else
	    if (outputFileName != null)
		saveOutputtoFile(sb.toString());
	    else
		System.out.println(sb.toString());
    }
    public void setOutputFileName(String fileName)
    {
	outputFileName = fileName;
    }
    public String getOutputFileName()
    {
	return(outputFileName);
    }
    void saveOutputtoFile(String outputLine)
    {
	// An empty file name suppresses file output entirely.
	if ("".equals(getOutputFileName())) return;
	try
	{
	    dos.writeBytes(outputLine);
	}
	catch (FileNotFoundException e)
	{
	    System.err.println("FileNotFoundException");
	}
	catch (EOFException e)
	{
	    System.err.println("EOFException");
	}
	catch (IOException e)
	{
	    System.err.println("IOException");
	}
    }
    void openOutputStream()
    {
	try
	{
	    // FileOutputStream opened by name truncates any existing file, so each open starts the
	    // output afresh.
	    dos = new DataOutputStream(new FileOutputStream(getOutputFileName()));
	}
	catch (IOException e)
	{
	    System.err.println("IOException");
	}
    }
    void closeOutputStream()
    {
	try
	{
	    dos.close();
	}
	catch (IOException e)
	{
	    System.err.println("IOException");
	}
    }
    void setPrefs(Hashtable p)
    {
	// Every key read here must be present with the right type; a missing key fails with a
	// NullPointerException on unboxing.
	oldLinkCutoff = ((Integer)p.get("OldLinkCutoff")).intValue();
	filterOldLinks = ((Boolean)p.get("FilterOldLinks")).booleanValue();
	markNewItems = ((Boolean)p.get("MarkNewItems")).booleanValue();
	recursiveKeywordFilter = ((Boolean)p.get("recursiveKeywordFilter")).booleanValue();
	nonRecursiveKeywordFilter = ((Boolean)p.get("nonRecursiveKeywordFilter")).booleanValue();
	maxLinesinItem = ((Integer)p.get("MaxLinesinItem")).intValue();
	maxCharsinItem = ((Integer)p.get("MaxCharsinItem")).intValue();
	databaseFilename = (String)p.get("DatabaseFilename");
	// The whole table is kept as well and passed to each first-pass visitor through setPrefs.
	prefsTable = p;
    }
    public void setKeywordExtendedList(ExtendedList keywordExtendedList1)
    {
	keywordExtendedList = keywordExtendedList1;
    }
    public ExtendedList getKeywordExtendedList()
    {
	return(keywordExtendedList);
    }
}//updateEngineThread
