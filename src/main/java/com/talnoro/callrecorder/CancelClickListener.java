package com.talnoro.callrecorder;

import android.view.View;
import android.widget.Toast;

/**
 * Cancel button: discards the contact selection and closes the screen.
 */
class CancelClickListener implements View.OnClickListener {
    final AllList activity;

    CancelClickListener(AllList activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // storedContacts is static and outlives the activity, so it must be cleared to avoid
        // carrying over.
        ContactPickerAdapter.storedContacts.clear();
        Toast.makeText(activity.getApplicationContext(), "Cancel",
                Toast.LENGTH_LONG).show();
        activity.finish();
    }

}
