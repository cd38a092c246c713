package com.talnoro.callrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.NotificationCompat;

import java.io.File;

/**
 * Opened by RecordServiceManual when a manual recording ends: asks whether to keep the recording
 * at the "FilePath" extra. Keep runs SaveRecordingListener, delete runs DeleteConfirmListener.
 */
public class MyDialog extends Activity {

    static RecordingDatabase recordingDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recordingDb = RecordingDatabase.getInstance(getApplicationContext());
        File file = new File(getIntent().getStringExtra("FilePath"));

        new AlertDialog.Builder(this)
                .setTitle("Call Recorder")
                .setMessage("Do you want to save this recording?")
                .setPositiveButton("Save", new SaveRecordingListener(this, file))
                .setNegativeButton("Delete", new DeleteConfirmListener(this, file))
                .setCancelable(false)
                .show();
    }

    /**
     * Adds one to the count of new recordings and, when the notification setting is on, posts it.
     */
    static void countNewRecording(Context context) {
        SharedPreferences counterPrefs = context.getSharedPreferences("RecordingNotificationCounter", Context.MODE_PRIVATE);
        int recordingCount = counterPrefs.getInt("Count", 0);
        recordingCount++;

        SharedPreferences.Editor editor = counterPrefs.edit();
        editor.putInt("Count", recordingCount);
        editor.commit();

        boolean doNotify = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification", true);

        if (doNotify)
        {
            showNotification(context.getApplicationContext(), "Call Recording Sucessfully", recordingCount + " new recordings");
        }
    }

    /**
     * Posts the new-recordings notification (id 1, which the Inbox cancels when opened); a tap
     * opens MainActivity.
     */
    public static void showNotification(Context context, String title, String text) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }
}
