package com.talnoro.callrecorder;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

/**
 * Reads contacts from the activity's cursor in the background, then shows them in the list.
 */
class ContactLoadTask extends AsyncTask<Void, Void, Void> {
    final AllList b;

    ContactLoadTask(AllList obj) {
        b = obj;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        // A null cursor means there is nothing to load. The task only logs it.
        if (b.contactsCursor != null) {

            if (b.contactsCursor.getCount() == 0) {
                // doInBackground runs off the UI thread, so the toast is posted to the UI thread.
                b.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(b, "No contacts in your contact list.",
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            // moveToNext starts before the first row, so this loop visits every row once.
            while (b.contactsCursor.moveToNext()) {
                String ContactName = b.contactsCursor
                        .getString(b.contactsCursor
                                .getColumnIndex("display_name"));
                String ContactPhoneNo = b.contactsCursor
                        .getString(b.contactsCursor
                                .getColumnIndex("data1"));

                ContactItem cinfo = new ContactItem();

                cinfo.setName(ContactName);

                // Spaces are removed so that differently spaced numbers match as the same key.
                ContactPhoneNo = ContactPhoneNo.replaceAll(" ", "");
                cinfo.setMobile(ContactPhoneNo);

                boolean listed = false;
                for (Object item : b.contactList) {
                    listed |= ContactPhoneNo.equals(((ContactItem) item).getMobile());
                }
                if (!listed) {
                    b.contactList.add(cinfo);
                }
            }

        } else {
            Log.e("Cursor close 1", "----------------");
        }

        return null;
    }

    /**
     * Runs on the UI thread, which makes it the place to set the adapter and listeners.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // The list is built only for recording modes 0–2. Any other mode shows an error toast.
        if (AllList.listMode == 0 || AllList.listMode == 1 || AllList.listMode == 2) {
            b.prepareContactList(b.contactList);

            ContactAdapter2 adapter = new ContactAdapter2(AllList.contactItems, b);
            b.contactListView.setAdapter(adapter);

        } else {
            Toast.makeText(b.getApplicationContext(),
                    "Error While Retrieving Contacts", Toast.LENGTH_LONG)
                    .show();

        }

        b.contactListView.setOnItemClickListener(new
                SearchItemClickListener(this));

        // Fast scroll allows quick jumps through long contact lists.
        b.contactListView.setFastScrollEnabled(true);

        for (int i = 0; i < b.contactList.size(); i++) {
            ContactItem str = (ContactItem) b.contactList.get(i);
            String name_phone = str.getName();

            b.contactsCursor.close();
        }
        // An empty list skips the loop above, so the cursor is closed here too.
        if (b.contactsCursor != null) {
            b.contactsCursor.close();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
