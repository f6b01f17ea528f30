package com.GiantSequoia.net;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * What the link database keeps for one link: when HyperDog first saw it,
 * and the score of each keyword heading.
 *
 * @version 1.2
 */
public class PageData implements Serializable {
    /**
     * In milliseconds since the epoch, taken when the record is made; filterItemsbyDate measures a
     * link's age from it. Changing these fields changes the default serial form, so older database
     * files would no longer read.
     */
    protected long firstSeen;
    protected Hashtable keywordScores = new Hashtable();

    public PageData() {
        firstSeen = System.currentTimeMillis();
    }

    public void setKeyword(String heading, Integer score) {
        keywordScores.put(heading, score);
    }

    public int getKeywordScore(String heading) {
        Integer score = (Integer)keywordScores.get(heading);
        // A heading never scored reads as 0, the same as a zero score.
        return (score == null) ? 0 : score.intValue();
    }

    public long getFirstSeen() {
        return firstSeen;
    }
}
