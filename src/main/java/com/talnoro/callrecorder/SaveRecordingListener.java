package com.talnoro.callrecorder;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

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
        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        MyDialog.recordingDb.insertRecording(this.file.getName(), 1, currentDate, this.file.getAbsolutePath()+"");
        // increase the count of new recordings
        MyDialog.counterPrefs = this.dialog.getSharedPreferences("RecordingNotificationCounter", 0);
        MyDialog.recordingCount = MyDialog.counterPrefs.getInt("Count", 0);
        MyDialog.recordingCount++;

        SharedPreferences.Editor editor = MyDialog.counterPrefs.edit();
        editor.putInt("Count", MyDialog.recordingCount);
        editor.commit();

        boolean doNotify = PreferenceManager.getDefaultSharedPreferences(this.dialog.getBaseContext()).getBoolean("notification", true);

        if (doNotify)
        {
            MyDialog.showNotification(this.dialog.getApplicationContext(), "Call Recording Sucessfully", MyDialog.recordingCount + " new recordings");
        }
        dialog.cancel();
        this.dialog.finish();
    }
}
