/*
 * Saves the contact selection made in AllList. On click it writes the shared
 * ContactPickerAdapter.storedContacts map under the name chosen by AllList.listMode (0 IgnoreContact, 1
 * SavedContact, 2 ContactToRecord), then clears that map and closes the activity.
 */
package com.talnoro.callrecorder;

import android.view.View;
import android.widget.Toast;

class SaveContactListener implements View.OnClickListener {

    /**
     * Click handler for the save button of AllList; stores the checked contacts
     * under the list selected by the current mode and closes the activity.
     */
    final AllList contactList;

    SaveContactListener(AllList contactList) {
        this.contactList = contactList;
    }


    public void onClick(View v) {

        if (AllList.listMode == 0) {
            AllList.saveContactMap("IgnoreContact", ContactPickerAdapter.storedContacts, contactList.getApplicationContext());
        } else {
            if (AllList.listMode == 1) {
                AllList.saveContactMap("SavedContact", ContactPickerAdapter.storedContacts, contactList.getApplicationContext());
            } else {
                if (AllList.listMode == 2) {
                    AllList.saveContactMap("ContactToRecord", ContactPickerAdapter.storedContacts, contactList.getApplicationContext());
                } else {
                    // Any other mode shows an error toast but still falls through to the clear,
                    // the Done toast and finish.
                    Toast.makeText(contactList.getApplicationContext(), "Error while updating contacts", Toast.LENGTH_LONG).show();
                }
            }
        }

        // Clears the static map shared with ContactPickerAdapter after the save; a later adapter loads
        // its map from storage again.
        ContactPickerAdapter.storedContacts.clear();
        Toast.makeText(contactList.getApplicationContext(), "Done", Toast.LENGTH_LONG).show();
        contactList.finish();
    }
}
