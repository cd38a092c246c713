/*
 * Positive button of the recording dialog. It records the file in the database with the current
 * time, updates the new-recording count, closes the dialog and finishes the activity.
 */
package com.talnoro.callrecorder;

import android.content.DialogInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

class SaveRecordingListener implements DialogInterface.OnClickListener {
    final MyDialog dialog;
    final File file;

    SaveRecordingListener(MyDialog dialog, File file)
    {
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is the time of the click, not the file's own time.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        MyDialog.recordingDb.insertRecording(this.file.getName(), 1, currentDate, this.file.getAbsolutePath());
        MyDialog.countNewRecording(this.dialog);
        dialog.cancel();
        this.dialog.finish();
    }
}
