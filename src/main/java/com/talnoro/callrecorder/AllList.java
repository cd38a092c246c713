package com.talnoro.callrecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Contact picker for the stored contact maps: the "Status" extra picks the map (0 IgnoreContact,
 * 1 SavedContact, 2 ContactToRecord). ContactLoadTask reads the phone's contacts into the list,
 * checked rows go into ContactPickerAdapter.storedContacts, and Save writes that map back.
 */
public class AllList extends AppCompatActivity {

    public static int listMode;
    /**
     * Rows shown by ContactPickerAdapter, built from contactList by prepareContactList.
     */
    public static List contactItems = new ArrayList();
    Cursor contactsCursor;
    ArrayList contactList = new ArrayList();
    ListView contactListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_list);
        listMode = getIntent().getIntExtra("Status", 0);
        contactListView = (ListView) findViewById(R.id.list);
        findViewById(R.id.save).setOnClickListener(new SaveContactListener(this));
        findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));

        contactsCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        new ContactLoadTask(this).execute();
    }

    void prepareContactList(List contacts) {
        contactItems = new ArrayList(contacts);
    }

    /**
     * The stored map of phone number to name under this name; empty when nothing is stored.
     */
    public static LinkedHashMap loadContactMap(String name, Context context) {
        return new LinkedHashMap(context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll());
    }

    /**
     * Replaces the stored map under this name with the given one.
     */
    public static void saveContactMap(String name, LinkedHashMap contacts, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear();
        for (Object number : contacts.keySet()) {
            editor.putString("" + number, "" + contacts.get(number));
        }
        editor.commit();
    }
}
