import com.GiantSequoia.net.PageData;
import com.GiantSequoia.net.PageVisitor;
import com.GiantSequoia.net.databaseController;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scores one target text against one keyword line of seven fields: key1, op1, key2, op2, key3,
 * heading, weight.
 */
public class KeyMatcher {
Enumeration en;
String ucTargetText;
String targetText;
String[] keyList;
String keyword;
// databaseController contains methods to talk to database
static databaseController dbControl = new databaseController();
private Hashtable database;
private Vector Headings, Scores;
private PageData theData;
public boolean stillRunning;

/**
 * Creates a matcher and loads the database.
 */
public KeyMatcher () {
   stillRunning = true;
   Headings = new Vector();
   Scores = new Vector();

   database = dbControl.loadDatabase();
}



public void setKeyList(String[] keyList) {
  this.keyList = keyList;
}

/**
 * Sets target String
 *
 * @param targetText
 */
public void setTarget(String targetText) throws Exception {
   this.targetText = targetText;
   ucTargetText = targetText.toUpperCase();
   // Clears pending results, so scores from matchKeys must be saved before the next target is set.
   Headings.removeAllElements();
   Scores.removeAllElements();
}



/**
 * Main method for performing boolean keyword matching
 */
public void matchKeys()
                throws Exception {

   evaluateList(keyList);
}


/**
   Evaluates one line of keyword list
*/
private void evaluateList(String[] s)
throws Exception
{
   int score0 = 0;
   int score2 = 0;
   int score4 = 0;
   int index0 = 0;
   int index2 = 0;
   int index4 = 0;

   String keyA = s[0];
   String keyB = s[2];
   String keyC = s[4];

   String ucKeyA = keyA.toUpperCase();
   String ucKeyB = keyB.toUpperCase();
   String ucKeyC = keyC.toUpperCase();

   String Op1 = s[1];
   String Op2 = s[3];
   String Heading = s[5];

   //search for keyA,keyB,keyC in targetText and if found store result in
   //score0, score2, score4
   //combine them with the AND/OR operators to find the final score,
   //then multiply by the weighting factor


   index0 = ucTargetText.indexOf(ucKeyA);
   index2 = ucTargetText.indexOf(ucKeyB);
   index4 = ucTargetText.indexOf(ucKeyC);

		    //nonNull keywords must match at least one time
		    if (index0 != -1 && !s[0].equals("") )
		        score0++;
		    if (index2 != -1 && !s[2].equals("") )
			score2++;
		    if (index4 != -1 && !s[4].equals("") )
			score4++;

		//get Weight factor, converting string to integer
		int keyScore = intFromString(s[6]);

		//deal with empty elements
		if (ucKeyA.equals("")) {
		    // An empty key scores 0, so its neighbouring operator is forced to OR to keep it from
		    // zeroing an AND. For example, with key1 "java" found, key2 empty, op1 AND and weight
		    // 5, the forced OR gives max(1,0)*5 = 5 instead of 0.
		    Op1 = "OR";
		}
		if (ucKeyB.equals("")) {
		    // The middle key sits between both operators, so both become OR.
		    Op1 = "OR";
		    Op2 = "OR";
		}
		if (ucKeyC.equals("")) {
		  Op2 = "OR";
		}

	  //Get page data from database if it is present
	  int finalScore;
	  try
	  {
	    // check for target in hashtable
	    if( database.containsKey(PageVisitor.getFirstLink(targetText)) ) {
	      // pull out current pageData information
	      theData = (PageData)database.get(PageVisitor.getFirstLink(targetText));
	    } else {
	      //instantiate new data object, nothing in it yet
	      theData = new PageData();
	    } // end if else

	    // update overall score
	    if ( Op1.equals("AND") )
		finalScore = Math.min(score0, score2);
	    else
		finalScore = Math.max(score0, score2);
	    // Any operator other than exactly "AND" acts as OR. With scores of 0 or 1, min works as
	    // AND and max as OR.
	    if ( Op2.equals("AND") )
		finalScore = Math.min(finalScore, score4);
	    else
		finalScore = Math.max(finalScore, score4);

	    //multiply in keyScore, weight
	    finalScore = finalScore * keyScore;

	    // remember heading and score for saving later
	    Headings.addElement(Heading);
	    // One heading/score pair is added per matchKeys call, for saveScoresToDataBase.
	    Scores.addElement(new Integer(finalScore));

	}  // end try
	catch(Exception e)
	{
	    System.err.println("Exception " + e + " thrown by method matchKeywords()");
	    throw e;
	}
}

/**
 * Writes into the record picked by the last matchKeys call. If called before any, theData is null.
 */
public void saveScoresToDataBase(){
  for(int i = 0; i<Headings.size(); i++)
     theData.setKeyword((String)Headings.elementAt(i), (Integer)Scores.elementAt(i));

  // use first link, sans section number
  database.put(PageVisitor.getFirstLink(targetText), theData);
}



/*
  close database
*/
public void saveDataBase()
{
// save database
      dbControl.saveDatabase(database);
      stillRunning = false;
}  // end close


/**
 * Converts String to integer, returning 0 if it cannot be parsed
 */
public int intFromString(String s) {
	try {
	    // A missing or non-numeric weight gives 0, so the whole line scores 0.
	    return(new Integer(s).intValue());
	} catch (Exception e) {
	System.err.println("caught exception " + e + " in intFromString()") ;
	}
	return(0);
    }



}
