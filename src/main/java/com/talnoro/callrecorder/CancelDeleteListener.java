/*
 * Cancels the delete confirmation dialog and nothing more, so the recording stays in place and the
 * option menu stays on screen.
 */
package com.talnoro.callrecorder;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final OptionMenuItemListener listener;
    CancelDeleteListener(OptionMenuItemListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
