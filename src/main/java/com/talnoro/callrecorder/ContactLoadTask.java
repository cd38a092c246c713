/*
 * Loads phone contacts from the activity's open cursor into its contact list off the UI thread,
 * then binds them to the list view on the UI thread. doInBackground reads each remaining row,
 * strips spaces from the number and skips numbers already listed. onPostExecute builds the
 * adapter, wires the click listener and closes the cursor, so each task reads the cursor once.
 */
package com.talnoro.callrecorder;

import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

class ContactLoadTask extends AsyncTask<Void, Void, Void> {
    final AllList activity;

    ContactLoadTask(AllList activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        if (activity.contactsCursor != null) {

            if (activity.contactsCursor.getCount() == 0) {
                // Toasts must be shown on the UI thread, so this one is posted there from the
                // background thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "No contacts in your contact list.",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            while (activity.contactsCursor.moveToNext()) {
                String ContactName = activity.contactsCursor
                        .getString(activity.contactsCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String ContactPhoneNo = activity.contactsCursor
                        .getString(activity.contactsCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                ContactItem cinfo = new ContactItem();

                cinfo.setName(ContactName);

                // Spaces are removed before the duplicate check, so "12 3" and "123" count as one
                // contact, and the first one read keeps its name.
                ContactPhoneNo = ContactPhoneNo.replaceAll(" ", "");
                cinfo.setMobile(ContactPhoneNo);

                boolean listed = false;
                // The whole list is scanned for each row, so loading n contacts costs about n
                // squared comparisons.
                for (Object item : activity.contactList) {
                    listed |= ContactPhoneNo.equals(((ContactItem) item).getMobile());
                }
                if (!listed) {
                    activity.contactList.add(cinfo);
                }
            }

        } else {
            Log.e("Cursor close 1", "----------------");
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Only list modes 0, 1 and 2 get an adapter; any other mode shows an error toast instead.
        if (AllList.listMode == 0 || AllList.listMode == 1 || AllList.listMode == 2) {
            activity.prepareContactList(activity.contactList);

            ContactPickerAdapter adapter = new ContactPickerAdapter(AllList.contactItems, activity);
            activity.contactListView.setAdapter(adapter);

        } else {
            Toast.makeText(activity.getApplicationContext(),
                    "Error While Retrieving Contacts", Toast.LENGTH_LONG)
                    .show();

        }

        activity.contactListView.setOnItemClickListener(new
                SearchItemClickListener(this));

        activity.contactListView.setFastScrollEnabled(true);

        // The background loop has finished with the cursor by now, so it is closed once the list
        // is bound.
        if (activity.contactsCursor != null) {
            activity.contactsCursor.close();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
