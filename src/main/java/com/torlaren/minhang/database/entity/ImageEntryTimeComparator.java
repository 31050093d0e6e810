/*
 * Orders image entries newest first by their timeStamp field.
 */
package com.torlaren.minhang.database.entity;

import java.util.Comparator;

final class ImageEntryTimeComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        return compareByTimeStamp((ImageEntry) left, (ImageEntry) right);
    }

    public int compareByTimeStamp(ImageEntry left, ImageEntry right) {
        // The sign of right minus left becomes 1, -1 or 0; for example, right 200 and left 100
        // give 1, placing the later entry first.
        long result = right.timeStamp - left.timeStamp;
        return result > 0L ? 1 : result < 0L ? -1 : 0;// descending by timeStamp
    }
}
