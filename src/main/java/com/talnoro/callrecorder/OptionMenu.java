package com.talnoro.callrecorder;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The options on one recording, opened from a tab row with the extras "RecordingPos" and "Status"
 * (true for Inbox, false for Saved), in the order OptionMenuItemListener handles them.
 */
public class OptionMenu extends Activity {
    ArrayList recordings;
    boolean inboxMode;
    /**
     * Set while a confirm dialog is open, so the menu stays until it is answered.
     */
    boolean busy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int recordingPos = getIntent().getIntExtra("RecordingPos", -1);
        inboxMode = getIntent().getBooleanExtra("Status", true);
        recordings = inboxMode ? inbox.recordings : saved.recordings;

        ArrayList items = new ArrayList();
        items.add(new OptionMenuItem(this, "Play", getResources().getDrawable(R.drawable.play)));
        if (inboxMode) {
            items.add(new OptionMenuItem(this, "Save", getResources().getDrawable(R.drawable.save)));
        }
        items.add(new OptionMenuItem(this, "Delete", getResources().getDrawable(R.drawable.delete)));
        items.add(new OptionMenuItem(this, "Share", getResources().getDrawable(R.drawable.share)));
        items.add(new OptionMenuItem(this, "Call", getResources().getDrawable(R.drawable.call)));

        ListView listView = new ListView(this);
        listView.setAdapter(new OptionMenuAdapter(this, items));
        listView.setOnItemClickListener(new OptionMenuItemListener(this, recordingPos));
        setContentView(listView);
    }

    /**
     * Moves the recording into dir; a recording with a row in the recordings table keeps it
     * pointing at the new path.
     */
    void moveFile(File file, File dir) throws IOException {
        File target = new File(dir, file.getName());
        if (!(dir.isDirectory() || dir.mkdirs()) || !file.renameTo(target)) {
            throw new IOException("Unable to move " + file + " to " + dir);
        }
        RecordingDatabase.getInstance(getApplicationContext()).updateRecordingPath(target.getAbsolutePath(), file.getAbsolutePath());
    }
}
