package com.talnoro.callrecorder;

import android.content.SharedPreferences;

/**
 * Records a call automatically, with RecordServiceManual's recording code, but never asks at the
 * end whether to keep it: each finished recording adds one to the count of new recordings and,
 * when the notification preference is on, posts the new-recordings notification.
 */
public class RecordService extends RecordServiceManual {

    /**
     * The "RecordingNotificationCounter" preferences; "Count" holds the new recordings that the
     * Inbox has not shown yet.
     */
    public static SharedPreferences recordingPrefs;

    @Override
    public void onCreate() {
        super.onCreate();
        manualDialogEnabled = false;
    }

    @Override
    public void onDestroy() {
        // A null recorder is a failed recording, which the superclass reports.
        boolean recorded = recorder != null;
        super.onDestroy();
        if (recorded) {
            MyDialog.countNewRecording(this);
        }
    }
}
