/*
 * Keeps the shared static contact map in step with checkbox state, keyed by phone number.
 */
package com.talnoro.callrecorder;

import android.widget.CompoundButton;

class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ContactPickerAdapter adapter;

    ContactCheckListener(ContactPickerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Both tags must be set on the button before it can fire, since a missing tag makes
        // toString throw.
        String name = compoundButton.getTag(R.string.Name).toString();
        String phone_no = compoundButton.getTag(R.string.Phone).toString();

        if (b) {
            // A second contact with the same number replaces the stored name.
            ContactPickerAdapter.storedContacts.put(phone_no, name);
        } else {
            ContactPickerAdapter.storedContacts.remove(phone_no);
        }
    }
}
