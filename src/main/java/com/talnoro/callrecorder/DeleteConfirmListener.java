/*
 * Positive button of the recording dialog: deletes the recording file, cancels the dialog and
 * finishes the MyDialog.
 */
package com.talnoro.callrecorder;

import android.content.DialogInterface;

import java.io.File;

/**
 * Deletes the recording and finishes.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final MyDialog dialog;
    final File file;


    DeleteConfirmListener(MyDialog dialog, File file)
    {
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        file.delete();
        dialog.cancel();
        // this.dialog is the MyDialog that is finished; the dialog parameter is the clicked
        // dialog, which shadows the field.
        this.dialog.finish();
    }
}
