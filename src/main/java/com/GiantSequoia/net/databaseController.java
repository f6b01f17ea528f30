package com.GiantSequoia.net;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * Keeps the link database: a table of PageData keyed by link address,
 * written to a file with object streams. All controllers of one file
 * share one table in memory, so that the PageVisitor threads that score
 * at once lose no score when each of them saves.
 *
 * @version 1.2
 */
public class databaseController {
    /**
     * One table per file name string, made on first load; every access locks this map. Two
     * spellings of one path get two tables.
     */
    static Hashtable tables = new Hashtable();
    protected String fileName;

    public databaseController() {
        // Relative to the working directory.
        this("database.hpd");
    }

    public databaseController(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Returns the table of this file, read from the file the first time;
     * a missing or unreadable file gives an empty table.
     */
    public Hashtable loadDatabase() {
        synchronized (tables) {
            Hashtable database = (Hashtable)tables.get(fileName);
            if (database == null) {
                // A missing, unreadable or corrupt file gives an empty table, which is cached; the
                // next save overwrites the file with it.
                try (FileInputStream in = new FileInputStream(fileName)) {
                    database = (Hashtable)new ObjectInputStream(in).readObject();
                } catch (Exception e) {
                    database = new Hashtable();
                }
                tables.put(fileName, database);
            }
            return database;
        }
    }

    public void saveDatabase(Hashtable database) {
        synchronized (tables) {
            try (FileOutputStream out = new FileOutputStream(fileName)) {
                ObjectOutputStream oos = new ObjectOutputStream(out);
                oos.writeObject(database);
                // Closing the object stream flushes its buffered bytes before the file is closed.
                oos.close();
            } catch (IOException e) {
                // The table in memory keeps its changes when the save fails.
                System.err.println("IOException " + e + " while saving the database " + fileName);
            }
        }
    }
}
