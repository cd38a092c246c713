package com.talnoro.callrecorder;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first. Equal timestamps compare as 0.
 */
class SavedFileComparator implements Comparator {
    final saved fragment;

    SavedFileComparator(saved obj) {
        fragment = obj;
    }

    public int compare(Object obj1, Object obj2) {
        Long time1 = ((File) obj1).lastModified();
        Long time2 = ((File) obj2).lastModified();
        int res2 = 0;

        if (time1 > time2) {
            res2 = -1;

        } else {
            if (time1 < time2) {
                res2 = 1;

            }
        }

        return res2;
    }
}
