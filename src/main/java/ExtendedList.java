/*
 * Keeps an AWT list in which each row carries a fixed number of extra strings. The strings are
 * stored column by column in parallel vectors, so element k of every vector belongs to row k.
 * Insert, remove and clear change the vectors first and then the underlying list, which keeps the
 * two aligned by position. Rows are added one at a time, or loaded from a text file where each row
 * is a run of consecutive lines, one line per column.
 */
import java.awt.List;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * This class extends the AWT list class with some improved
 * "add" methods and ne "extended item" methods. Ordinarily
 * AWT allows only one string associated with each list entry.
 * The add methods allow the user to add any number of extra strings
 * to each string in a list.
 */
public class ExtendedList extends java.awt.List {
private int extraItems;
/**
 * One vector per extra column; the array length is the column count given at construction or at
 * the last clear().
 */
private Vector extendItemsVectorArray[];



public ExtendedList() {
    super(0, false);
    extraItems = 7;
    extendItemsVectorArray = new Vector[extraItems];
    for (int i = 0; i < extraItems; i++)
        extendItemsVectorArray[i] = new Vector();
}



public ExtendedList(int extraItems) {
    super(0, false);
    this.extraItems = extraItems;
    extendItemsVectorArray = new Vector[extraItems];
    for (int i = 0; i < extraItems; i++)
        extendItemsVectorArray[i] = new Vector();

    }

    void setNumberofExtraItems(int extraItems){
	// Only lowering the count is accepted; a larger value is logged and ignored because no vectors
	// exist for the new columns. The array is not resized, so reads simply skip the higher
	// columns.
	if (extraItems > this.extraItems){
	System.err.println("Illegal value for extraitems = " + extraItems);
        return;
	 }
        this.extraItems = extraItems;
    }

    int getNumberofExtraItems(){
        return extraItems;
    }


public ExtendedList(int extraItems, int rows) {
    super(rows, false);
    this.extraItems = extraItems;
    extendItemsVectorArray = new Vector[extraItems];
    for (int i = 0; i < extraItems; i++)
        extendItemsVectorArray[i] = new Vector();
}


public String[] getExtend_item(int index){

        // Collects the value at index from each column in column order, with null where no extra
        // string was given for that row.
        String[] s = new String[extraItems];

        for(int i=0;i<extraItems;i++)
                s[i] = (String)extendItemsVectorArray[i].elementAt(index);
        return(s);

    }


public void add(String item, String[] eItem) {
    addItem(item,eItem);
}

public void add(String item) {
    addItem(item,-1);
}

public void addItem(String item, String[] eItem) {
    addItem(item,eItem,-1);

}

public synchronized void add(String item, String[] eItem, int index) {
    addItem(item,eItem,index);
}


public synchronized void addItem(String item, String[] eItem, int index){

try{

        // Any index from 0 to countItems() inserts, and countItems() means the end; anything else,
        // for example 7 in a 5-row list, falls back to appending.
        if((index<-1) || (index>countItems()))
            index=-1;

        if(index==-1){
                for(int i=0;i<extraItems;i++){
                    // Short arrays are padded: with 4 columns and an eItem of length 2, columns 2
                    // and 3 get null for this row.
                    extendItemsVectorArray[i].addElement((i < eItem.length) ? eItem[i] : null);
                }
        }

        else {
                for(int i=0;i<extraItems;i++) {
                extendItemsVectorArray[i].insertElementAt((i < eItem.length) ? eItem[i] : null, index);
                }
           }

        super.addItem(item, index);
}

    catch(Exception e){
          System.err.println("Exception: "+ e);
    }

}

public synchronized void addItem(String item, int index) {

     // A fresh array holds only nulls, so every column gets null for this row.
     String[] st = new String[extraItems];
     addItem(item, st, index);
}

public synchronized void removeAll() {
    clear();
}

public synchronized void clear() {
    extendItemsVectorArray = new Vector[extraItems];
    for (int i = 0; i < extraItems; i++)
        extendItemsVectorArray[i] = new Vector();
    super.clear();
}


public synchronized void replaceItem(String newValue, String[] newExtend_item, int index) {
        // After the removal the list is one row shorter, so replacing the last row passes index
        // equal to countItems() and the new row lands in the same place.
        remove(index);
        add(newValue,newExtend_item, index);
}

public synchronized void replaceItem(String newValue, int index) {
        remove(index);
        addItem(newValue, index);
}

public synchronized void remove(int position) {

	// An index of -1 is a no-op.
	if(position == -1)
	    return;

	try {
        for(int i=0;i<extraItems;i++){
          extendItemsVectorArray[i].removeElementAt(position);
        }
	} catch(Exception e) {
	System.out.println("error: " + e);
	}

        // The list row is removed even when a column removal failed and was only printed.
        super.remove(position);

}

public synchronized void setMultipleMode(boolean b) {
	System.out.println("Multiple selections not allowed in ExtendedList");
	// The argument is ignored; single selection is always set.
	setMultipleSelections(false);
}


public void addExtendedItemsFromFile(String file){
    // Loading replaces any rows already present.
    clear();
    BufferedReader dis = null;
    String[] s = new String[extraItems];
    for(int i=0; i< extraItems;i++)
	s[i] = "";
    try {
    dis = new BufferedReader(new InputStreamReader(new FileInputStream(file))) ;
    } catch (IOException e) {
    System.err.println("IOException: "+ e);
    // An open failure is logged, then rethrown unchecked so the caller sees it.
    throw new RuntimeException(e);
    }
    try {
    // Each pass reads extraItems lines as one row; with 4 columns and a 10-line file, two rows are
    // added and the last two lines are dropped because the third group's last line is null.
    while(s[extraItems-1]!=null){
	for(int i=0; i< extraItems;i++)
	    s[i] = dis.readLine();
 	if(s[extraItems-1]!=null){
	StringBuffer sb = new StringBuffer();
	for(int i=0;i<extraItems;i++)
	sb.append(s[i]+" ");
	addItem(sb.toString(), s);
    	} // end if
    } // end while
    } catch (FileNotFoundException e) {
	   System.err.println("FileNotFoundException");
    } catch (EOFException e) {
	    System.err.println("EOFException");
    } catch (IOException e) {
        System.err.println("IOException");
    }
    try {dis.close();} catch (IOException e) {}
    
}

}
