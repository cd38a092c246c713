/*
 * Confirms deletion from the non-inbox option menu. It deletes the file of the recording chosen
 * when the listener was built, then finishes the menu.
 */
package com.talnoro.callrecorder;

import android.content.DialogInterface;

import java.io.File;

class DeleteRecordingAltListener implements DialogInterface.OnClickListener {
    final OptionMenuItemListener listener;
    DeleteRecordingAltListener(OptionMenuItemListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // listener.position is the recording index, not the tapped menu row.
        File file = new File(((RecordingInfo) listener.menu.recordings.get(listener.position)).path);
        file.delete();
        listener.menu.finish();
    }
}
