package com.talnoro.callrecorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Buttons of the buy dialog: Buy Now opens the pro version's store page, Cancel closes the dialog.
 */
class BuyDialogClickListener implements DialogInterface.OnClickListener {
    final Context context;

    BuyDialogClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.talnoro.callrecorderpro")));
        }
        dialog.dismiss();
    }
}
