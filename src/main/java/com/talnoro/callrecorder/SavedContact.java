/*
 * Lists the entries of the stored SavedContact map, whose keys are the phone numbers
 * RecordServiceManual checks to pick the Saved folder. A long press on a row opens a delete menu;
 * the chosen entry is removed, the map is written back with AllList.saveContactMap, and the list
 * is rebuilt on a new ContactAdapter. The options menu opens AllList to add contacts, and onResume
 * reloads the map from storage so entries saved there appear on return.
 */
package com.talnoro.callrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedHashMap;

public class SavedContact extends AppCompatActivity {

    LinkedHashMap savedContacts = null;
    ListView listView;
    ContactAdapter adapter;

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        switch (item.getItemId()) {
            case R.id.delete:
                int pos = info.position;
                // LinkedHashMap iterates in insertion order, so row position n maps to the nth
                // key; for keys 111, 222, 333, deleting row 1 removes 222. This holds only while
                // the adapter shows rows in that same order.
                String[] keys = (String[]) this.savedContacts.keySet().toArray(new String[this.savedContacts.size()]);
                this.savedContacts.remove(keys[pos]);
                this.adapter = new ContactAdapter(this.savedContacts, getApplicationContext());
                // Persisted before rebinding, so the deletion survives the reload in onResume.
                AllList.saveContactMap("SavedContact", this.savedContacts, getApplicationContext());
                this.listView.setAdapter(this.adapter);
                this.adapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), "Del", Toast.LENGTH_LONG).show();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_contact);
        this.listView = (ListView) findViewById(R.id.filterContact);
        registerForContextMenu(this.listView);


        savedContacts = AllList.loadContactMap("SavedContact", this.getApplicationContext());

        if (savedContacts != null) {
            this.adapter = new ContactAdapter(this.savedContacts, getApplicationContext());
            this.listView.setAdapter(adapter);
        }


        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setDisplayShowTitleEnabled(false);
        TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.apptitle);
        titleView.setText(" Save Contacts");
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // Only the contact list gets the delete menu.
        if (view.getId() == R.id.filterContact) {
            MenuInflater inflater = this.getMenuInflater();
            inflater.inflate(R.menu.menu_list, contextMenu);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_contacts, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.action_contact:
                Intent intent = new Intent(this, AllList.class);
                // Status 1 goes to AllList; in ContactPickerAdapter and SaveContactListener, listMode 1
                // is the value that works on the SavedContact map.
                intent.putExtra("Status", 1);
                startActivity(intent);
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }


    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first display the map is loaded twice.
        this.savedContacts = AllList.loadContactMap("SavedContact", this.getApplicationContext());
        this.adapter = new ContactAdapter(this.savedContacts, getApplicationContext());
        this.listView.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();
    }
}
