/*
 * Builds list rows for call recordings: each row shows a RecordingInfo's title, date and duration,
 * plus an icon chosen by whether the call was incoming. Rows are read straight from the list given
 * to the constructor, so a caller that replaces that list builds a new adapter, as the fragments
 * here do.
 */
package com.talnoro.callrecorder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CallListAdapter extends ArrayAdapter {
    /**
     * Holds the same list object that the constructor receives and also passes to the superclass.
     */
    ArrayList items = new ArrayList();
    private final Activity activity;

    public CallListAdapter(Activity act, ArrayList items) {
        super(act , R.layout.list_custom , items);
        this.activity = act;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call; the recycled view argument is not read.
        View rowView = inflater.inflate(R.layout.list_custom, null, true);

        TextView name = (TextView) rowView.findViewById(R.id.name);
        TextView date = (TextView) rowView.findViewById(R.id.date);
        TextView duration = (TextView) rowView.findViewById(R.id.dur);
        ImageView callStatus = (ImageView) rowView.findViewById(R.id.image_callstatus);

        name.setText(((RecordingInfo) items.get(position)).title);
        date.setText(((RecordingInfo) items.get(position)).date);
        duration.setText(((RecordingInfo) items.get(position)).duration);
        // true selects the incoming icon; false selects the outgoing one.
        if (((RecordingInfo) items.get(position)).incoming)
        {
            callStatus.setImageResource(R.drawable.incoming);
        }
        else
        {
            callStatus.setImageResource(R.drawable.outgoing);
        }
        return rowView;
    }

}
