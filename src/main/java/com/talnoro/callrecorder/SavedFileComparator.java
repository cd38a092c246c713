/*
 * Compares File objects by last-modified time so that sorting puts the newest first.
 */
package com.talnoro.callrecorder;

import java.io.File;
import java.util.Comparator;

class SavedFileComparator implements Comparator {
    final saved fragment;

    SavedFileComparator(saved fragment) {
        this.fragment = fragment;
    }

    public int compare(Object obj1, Object obj2) {
        Long time1 = ((File) obj1).lastModified();
        Long time2 = ((File) obj2).lastModified();
        int res = 0;

        // For 300 versus 100 the result is -1, for 100 versus 300 it is 1, and ties give 0.
        if (time1 > time2) {
            res = -1;

        } else {
            if (time1 < time2) {
                res = 1;

            }
        }

        return res;
    }
}
