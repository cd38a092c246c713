/*
 * Sorts files newest first: a later last-modified time gives -1, and equal times give 0.
 */
package com.talnoro.callrecorder;

import java.io.File;
import java.util.Comparator;

final class LastModifiedFileComparator implements Comparator {

    public int compare(Object obj1, Object obj2) {
        // The casts throw ClassCastException for elements that are not Files.
        Long time1 = ((File) obj1).lastModified();
        Long time2 = ((File) obj2).lastModified();

        return time1 > time2 ? -1 : time1 < time2 ? 1 : 0;
    }
}
