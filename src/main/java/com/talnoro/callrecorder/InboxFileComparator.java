/*
 * Orders File objects newest first by last-modified time.
 */
package com.talnoro.callrecorder;

import java.io.File;
import java.util.Comparator;

class InboxFileComparator implements Comparator {
    final inbox fragment;

    InboxFileComparator(inbox fragment) {
        this.fragment = fragment;
    }

    public int compare(Object obj1, Object obj2) {
        Long time1 = ((File) obj1).lastModified();
        Long time2 = ((File) obj2).lastModified();
        int res = 0;

        // Example: times 200 and 100 give -1, so the file with 200 sorts first. Equal times give
        // 0.
        if (time1 > time2) {
            res = -1;
            return res;
        } else if (time1 < time2) {
            res = 1;
            return res;
        }

        return res;
    }
}
