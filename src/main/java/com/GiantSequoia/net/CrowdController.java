package com.GiantSequoia.net;

import java.util.Vector;

/**
 * The crowd of PageVisitor threads now running, so that a search can be stopped.
 *
 * @version 1.2
 */
public class CrowdController {
    /**
     * Vector locks each call, so visitor threads can join and leave at once.
     */
    static Vector crowd = new Vector();

    public static void join(PageVisitor visitor) {
        crowd.addElement(visitor);
    }

    public static void leave(PageVisitor visitor) {
        crowd.removeElement(visitor);
    }

    /**
     * Stops every visitor still in the crowd and empties it.
     */
    public static void reset() {
        // A snapshot, because a stopped visitor's finally block calls leave() and would shift the
        // Vector under an index loop.
        Object[] visitors = crowd.toArray();
        for (int i = 0; i < visitors.length; i++)
            ((PageVisitor)visitors[i]).stop();
        crowd.removeAllElements();
    }
}
