/*
 * Shows a map of phone numbers to names as a list, one row per entry. Row positions index the map
 * in insertion order, which a LinkedHashMap keeps, so the i-th key and the i-th value belong to
 * the same contact.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

    ContactViewHolder holder;

    Context context;

    LinkedHashMap<String,String> contacts;

    public ContactAdapter(LinkedHashMap<String,String> data, Context context)
    {
        this.contacts = data;
        this.context = context;
    }
    @Override
    public int getCount() {

        return contacts.size();
    }

    @Override
    public Object getItem(int position) {

        // the number, the key at this position
        return contacts.keySet().toArray()[position];
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int position, View convertView, ViewGroup parent) {

        String name;


        // Inflates a contact row only when no recycled view is offered; otherwise the recycled
        // view is filled again.
        if(convertView== null)
        {
            convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.contact_layout, null);
            Log.e("Inside","here--------------------------- In view1");

        }

        else
        {
            Log.e("Inside","here--------------------------- In view2");
        }
        // The holder is rebuilt and its views looked up again on every call, and the field keeps
        // only the latest one.
        holder = new  ContactViewHolder(this);
        holder.nameView = (TextView) convertView.findViewById(R.id.name);
        holder.mobView = (TextView) convertView.findViewById(R.id.mob);

        // values are names, keys are numbers, both in insertion order
        List<String> list = new ArrayList<>(contacts.values());

        name = list.get(position);
        holder.nameView.setText(name);
        // Each call copies all values and all keys, so building one row takes time proportional to
        // the map size.
        String[] items = contacts.keySet().toArray(new String[contacts.size()]);
        holder.mobView.setText(items[position]);

        // The tag is the whole map, not the holder.
        convertView.setTag(contacts);
        return convertView;
    }

}
