import java.util.Hashtable;

    /**
     * This class controls an instance of the "web crawling" engine. It sets
     * preferences from the command line and creates a separate thread with
     * and instance of "updateEngineThread()" and sleeps until the other thread(s)
     * complete. After 5 seconds, this thread goes into a loop, checking the status
     * of the other (updateEngineThread) thread every 1/2 second until the
     * other thread reports that it is done. When this happens, this thread closes
     * the output stream and then returns, exiting if the exit option was given.
     * 
     * @version 1.2
     */
    public class HyperDog {
/**
 * Relative file names below resolve against the working directory.
 */
static String path = ".";// current directory must be working directory
static String sourceFile = "source.html";
/**
 * Stays null unless -o is given, and null means no output stream is opened or closed.
 */
static String outputFile = null;
static String keywordsFile = "keywords.txt";
static String databaseFile = "database.hpd";
static final String Title = "HyperDog v1.2";
static final String Underline = "_______________";



/**
 * With any arguments, runs one crawl from the command line. With none, opens the GUI. An unknown
 * option prints usage and the settings parsed so far.
 */
public static void main(String[] args) {

    //setup prefVals as a hashtable
    //this is where we put all the possible preferences
    Hashtable prefVals = new Hashtable();

    //Preferences Tab
    //set default preference values
    prefVals.put("Verbose", new Boolean(false));
    // -n replaces this cutoff and -f replaces OldLinkCutoff, each switching on its matching Mark
    // or Filter flag at the same time.
    prefVals.put("NewLinkCutoff", new Integer(12));
    prefVals.put("MarkNewItems", new Boolean(false));

    prefVals.put("OldLinkCutoff", new Integer(24));
    prefVals.put("FilterOldLinks", new Boolean(false));

    prefVals.put("recursiveKeywordFilter", new Boolean(false));
    prefVals.put("nonRecursiveKeywordFilter", new Boolean(false));

    // -l and -c replace these limits, which reach the engine only through setPrefs.
    prefVals.put("MaxLinesinItem", new Integer(1));
    prefVals.put("MaxCharsinItem", new Integer(500));

    //General Tab
    prefVals.put("Exit", new Boolean(false));

    //Files Tab
    prefVals.put("DatabaseFilename", databaseFile);

    String thisarg = "";
    // Kept alongside the Verbose preference to decide whether the settings are printed below.
    boolean vflag = false;
    int i=0;


    // create usage (help) instance
    print_usage usage = new print_usage();


    //determine if user wants to run in the GUI mode or command line mode
    while (i < args.length && args[i].startsWith("-")) {
	// Options are read only while arguments start with "-". The first one that does not ends the
	// loop unread, which sends the run to the error branch.
	thisarg = args[i++];

      if (thisarg.equals("-v") || thisarg.equals("-verbose")){
        vflag = true;
	prefVals.put("Verbose", new Boolean(true));
	continue;
      }

      if (thisarg.equals("-e") || thisarg.equals("-exit")){
	prefVals.put("Exit", new Boolean(true));
	continue;
      }


      //MarkNewItems and newLinkCutoff
      if (thisarg.equals("-n") || thisarg.equals("-new")){
         // A missing value (index past the end) or a non-integer both land in the catch, which
         // prints usage and ends main. MarkNewItems is already set by then, but nothing runs.
         try {
           prefVals.put("MarkNewItems", new Boolean(true));
           prefVals.put("NewLinkCutoff", new Integer(args[i++]));
         }
         catch (Exception e) {
           usage.lineout("-n requires an integer");
           return;
                             }
	continue;
      }


      if (thisarg.equals("-s") || thisarg.equals("-source")){
         try {
          // The next argument is taken as the file name even if it starts with "-".
          sourceFile = args[i++];
         }
         catch (Exception e) {
           usage.lineout("-s requires a file name");
           return;
                             }
	continue;
      }

      if (thisarg.equals("-d") || thisarg.equals("-database")){
         try {
          databaseFile = args[i++];
          prefVals.put("DatabaseFilename", databaseFile);
         }
         catch (Exception e) {
           usage.lineout("-d requires a file name");
           return;
	}
	continue;
      }

      if (thisarg.equals("-o") || thisarg.equals("-output")){
         try {
          outputFile = args[i++];

               }
             catch (Exception e) {
               usage.lineout("-o requires a file name");
               return;
                                 }
	continue;
      }

      if (thisarg.equals("-k") || thisarg.equals("-keywordsfile")){
         try {
	  keywordsFile = args[i++];
	}
	catch (Exception e) {
	  usage.lineout("-k requires a file name");
	  return;
   			}
	continue;
      }

      // OldLinkCutoff
      if (thisarg.equals("-f") || thisarg.equals("-filter")){
        try {
          prefVals.put("FilterOldLinks", new Boolean(true));
	  // As with -n, the flag is set before the value is parsed.
	  prefVals.put("OldLinkCutoff", new Integer(args[i++]));
	}
	catch (Exception e) {
	 usage.lineout("-f requires an integer");
	 return;
	}

	continue;
      }


      // max lines
      // maxLinesinItem
      if (thisarg.equals("-l") || thisarg.equals("-lines")){
        try {
	  prefVals.put("MaxLinesinItem", new Integer(args[i++]));
	}
	catch (Exception e) {
	 usage.lineout("-l requires an integer");
	 return;
	}
	continue;
      }

      // max chars
      // maxCharsinItem
      if (thisarg.equals("-c") || thisarg.equals("-chars")){
	try {
	  prefVals.put("MaxCharsinItem", new Integer(args[i++]));
	}
	catch (Exception e) {
	 usage.lineout("-c requires an integer");
	 return;
	}
	continue;
       }

     if (thisarg.equals("-r") || thisarg.equals("-recursive")){
        prefVals.put("recursiveKeywordFilter", new Boolean(true));
        continue;
     }

     if (thisarg.equals("-q") || thisarg.equals("-quick")){
        prefVals.put("nonRecursiveKeywordFilter", new Boolean(true));
        continue;
     }

     // any other option is an error, reported below
     i--;
     // The unknown option was stepped back over, so i stays short of args.length and the error
     // branch runs.
     break;

	 }//end of while loop parsing command line arguments

  //were all command line arguments parsed?
  if (i == args.length) {
    //if any arguments are given, run from the command line with those
    //settings, otherwise run the standard GUI

    if (args.length!=0){

        // Any argument at all selects command-line mode.
        System.out.println(Title);
        System.out.println(Underline);

        if(vflag) {
	         System.out.println("verbose mode");
                 System.out.println("outputfile = " + outputFile);
                 System.out.println("source = " + sourceFile);
                 System.out.println("keywordsfile = " + keywordsFile);
                 System.out.println("MaxLinesinItem = " + prefVals.get("MaxLinesinItem"));
                 System.out.println("MaxCharsinItem = " + prefVals.get("MaxCharsinItem"));
                 System.out.println("markNewItems = " + prefVals.get("MarkNewItems"));
                 System.out.println("NewLinkCutoff = " + prefVals.get("NewLinkCutoff"));
		 System.out.println("FilterOldLinks = " + prefVals.get("FilterOldLinks"));
                 System.out.println("OldLinkCutoff = " + prefVals.get("OldLinkCutoff"));
                 System.out.println("recursiveKeywordFilter = " + prefVals.get("recursiveKeywordFilter"));
                 System.out.println("nonRecursiveKeywordFilter = " + prefVals.get("nonRecursiveKeywordFilter"));
                 System.out.println("DatabaseFilename = " + prefVals.get("DatabaseFilename"));
                 System.out.println("Exit = " + prefVals.get("Exit"));
           }
   //command line implies from the command line, thus use default values
   //for parameters that are not set from the command line

	//enter the code that runs it from the command line (no GUI)

	//create an instance of the updateEngineThread crawler engine
        updateEngineThread webEngine = new updateEngineThread();

	//create extendedList to hold the sources
	//we need (for each source):
	// URL, title, nummatches, flag
	ExtendedList sourceExtendedList = new ExtendedList(4);

	//give the updateEngine the list of sources to use
	webEngine.setSourceExtendedList(sourceExtendedList);

	//load in the sources from external file
	sourceExtendedList.addExtendedItemsFromFile(sourceFile);


	//we create a separate extendedList for the Keywords filter
        // we need (for each keyword):
	//key1, opr1, key2, opr2, key3, heading, Score
	ExtendedList  keywordExtendedList = new ExtendedList(7);

 	//give the updateEngine the Keywords filter to use
	webEngine.setKeywordExtendedList(keywordExtendedList);

	//load in the source filter from external file
	//only if one or the other or both of recursive or non-recursive
	//keyword filters are to be used

	if( ((Boolean)prefVals.get("recursiveKeywordFilter")).booleanValue() ||
	   ((Boolean)prefVals.get("nonRecursiveKeywordFilter")).booleanValue() ) {

	  //use try/catch on the file load
	  try {
	   // A keywords file that cannot be opened surfaces as an exception and turns both keyword
	   // filters off. The sources file load above has no such guard.
	   keywordExtendedList.addExtendedItemsFromFile(keywordsFile);
	  }
	  //if load failed, don't use keyword filter
	  //set recursiveKeywordFilter and nonRecursiveKeywordFilter as both false
          catch (Exception e)
          {
	    System.out.println("Exception " + e + " was caught while loading keywords from the file " + keywordsFile);
            // Reset before setPrefs so the engine receives the filters switched off.
            prefVals.put("recursiveKeywordFilter", new Boolean(false));
            prefVals.put("nonRecursiveKeywordFilter", new Boolean(false));
            System.out.println("No keyword matching will be used.");
          }
	}

	// tell updateEngine the name of the output file to use
	webEngine.setOutputFileName(outputFile);


	//open the output file for writing
	if (outputFile != null) webEngine.openOutputStream();

	//set the parameters of updateEngine to utilize the proper settings
        // the preferences are currently stored in a hashtable 
	webEngine.setPrefs(prefVals);

	// The lists, output file and preferences are all handed over before the thread starts.
	webEngine.start();

	// use innerCrawler thread class
        new innerThread();

	//sleep() for 5 seconds to allow outer thread to get going
	try {
	 // Gives the engine thread a head start before isAlive is polled.
	 Thread.sleep(5000);
	} catch (InterruptedException e) {
         System.out.println("HyperDog was interrupted and did not finish");
        }


	// loop and check to see if thread is alive (still running)
	// if yes, then sleep for some time and then wake up and check again
	// at some point, when thread.isAlive() = false, we are done

	while (webEngine.isAlive()) {
	 try {
          // Interruption is only reported, and polling continues until the engine thread ends.
          Thread.sleep(500);  //check every half second
         } catch (InterruptedException e) {
          System.out.println("HyperDog was interrupted and did not finish");
         }
	}

	// close output stream
	if (outputFile != null) webEngine.closeOutputStream();

	//finished, indicate done
        System.out.println(Underline);
        System.out.println("HyperDog is done.");


        // release the engine and let its threads be collected
        webEngine = null;
        // Runs after the engine has finished and the output is closed. It only requests
        // collection.
        System.runFinalization();
        System.gc();

	// exit when we are done, if requested
	if(((Boolean)prefVals.get("Exit")).booleanValue()) System.exit(0);

    } else {

      //if args.length == 0, then we are running from the standard GUI

    // create user interface instance
    HSInterface webEngUserInterface = new HSInterface(Title);
    webEngUserInterface.setVisible(true);


    // initialize user interface class
    webEngUserInterface.clearAll();

       }
   } else {
      //if i is not 0 and i is not args.length then there was a problem
      //with the command line arguments

      usage.lineout("Error parsing command line arguments");

      // Dumps the settings parsed before the bad argument, to help locate it.
      System.out.println("outputfile = " + outputFile);
      System.out.println("source = " + sourceFile);
      System.out.println("keywordsfile = " + keywordsFile);
      System.out.println("MaxLinesinItem = " + prefVals.get("MaxLinesinItem"));
      System.out.println("MaxCharsinItem = " + prefVals.get("MaxCharsinItem"));
      System.out.println("markNewItems = " + prefVals.get("MarkNewItems"));
      System.out.println("NewLinkCutoff = " + prefVals.get("NewLinkCutoff"));
      System.out.println("FilterOldLinks = " + prefVals.get("FilterOldLinks"));
      System.out.println("OldLinkCutoff = " + prefVals.get("OldLinkCutoff"));
      System.out.println("recursiveKeywordFilter = " + prefVals.get("recursiveKeywordFilter"));
      System.out.println("nonRecursiveKeywordFilter = " + prefVals.get("nonRecursiveKeywordFilter"));
      System.out.println("DatabaseFilename = " + prefVals.get("DatabaseFilename"));
      System.out.println("Exit = " + prefVals.get("Exit"));
   }

   // end main
   }
 }
