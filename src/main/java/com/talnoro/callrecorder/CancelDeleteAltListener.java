/*
 * Negative button of the delete dialog. It only cancels the dialog, so nothing is deleted and the
 * option menu stays open.
 */
package com.talnoro.callrecorder;

import android.content.DialogInterface;

class CancelDeleteAltListener implements DialogInterface.OnClickListener {
    final OptionMenuItemListener listener;
    CancelDeleteAltListener(OptionMenuItemListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which){
        dialog.cancel();
    }
}
