/*
 * Shows ContactItem rows for AllList, each with a name, a number and a checkbox. Its constructor
 * loads the stored map matching AllList.listMode into the static storedContacts, which
 * SaveContactListener later writes back and clears. Each row's checkbox carries the contact's name
 * and number as tags and gets a ContactCheckListener bound to this adapter.
 */
package com.talnoro.callrecorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactPickerAdapter extends BaseAdapter {

    /**
     * Static, so the most recently constructed adapter's map is the one every reader sees.
     */
    public static LinkedHashMap storedContacts;
    ContactPickerViewHolder holder;
    public List contacts;
    Context context;
    /**
     * Static copy of the list passed to the newest constructor; it is replaced, not merged, each
     * time.
     */
    public static ArrayList contactCache;
    ContactItem tempContact;

    public ContactPickerAdapter(List contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
        contactCache = new ArrayList();
        contactCache.addAll(this.contacts);
        this.tempContact = new ContactItem();
        // The map loaded below overwrites this one. The check after it keeps storedContacts
        // non-null: a listMode other than 0, 1 or 2, or an empty or missing stored map, leaves a
        // fresh empty map.
        storedContacts = new LinkedHashMap();
        if (AllList.listMode == 0) {
            this.storedContacts = AllList.loadContactMap("IgnoreContact", context);
        } else {
            if (AllList.listMode == 1) {
                this.storedContacts = AllList.loadContactMap("SavedContact", context);
            } else {
                if (AllList.listMode == 2) {
                    this.storedContacts = AllList.loadContactMap("ContactToRecord", context);
                }
            }
        }

        if (this.storedContacts == null || this.storedContacts.size() == 0) {
            this.storedContacts = new LinkedHashMap();
        }
    }

    public int getCount() {
        return this.contacts.size();
    }

    public Object getItem(int i) {
        return this.contacts.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater;

        View view = convertView;
        // Inflates a row only when no recycled view is passed in.
        if (convertView == null) {
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fill_contact, null);
            Log.e("Inside", "here--------------------------- In view1");
        } else {
            Log.e("Inside", "here--------------------------- In view2");
        }

        this.holder = new ContactPickerViewHolder();
        this.holder.nameText = (TextView) view.findViewById(R.id.name);
        this.holder.checkBox = (CheckBox) view.findViewById(R.id.check);
        this.holder.phoneText = (TextView) view.findViewById(R.id.mob);
        ContactItem contactItem = (ContactItem) this.contacts.get(i);

        this.holder.nameText.setText(contactItem.getName());

        this.holder.phoneText.setText(contactItem.getMobile());

        // Tags under the R.string.Name and R.string.Phone ids identify the contact from the
        // checkbox alone.
        this.holder.checkBox.setTag(R.string.Name, contactItem.getName());
        this.holder.checkBox.setTag(R.string.Phone, contactItem.getMobile());
        // The stored map sets the tick; a recycled row's old listener must not see it.
        this.holder.checkBox.setOnCheckedChangeListener(null);
        this.holder.checkBox.setChecked(storedContacts.containsKey(contactItem.getMobile()));
        this.holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this));

        view.setTag(contactItem);
        return view;
    }
}
