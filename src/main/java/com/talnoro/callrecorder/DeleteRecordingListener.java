/*
 * Confirms deletion from the inbox option menu: deletes the file at the path of the recording
 * indexed by listener.position, then finishes the menu.
 */
package com.talnoro.callrecorder;

import android.content.DialogInterface;

import java.io.File;

class DeleteRecordingListener implements DialogInterface.OnClickListener {
    final OptionMenuItemListener listener;
    DeleteRecordingListener(OptionMenuItemListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(((RecordingInfo) listener.menu.recordings.get(listener.position)).path);
        file.delete();
        listener.menu.finish();

    }
}
