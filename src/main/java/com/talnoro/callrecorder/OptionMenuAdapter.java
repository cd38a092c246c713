/*
 * Renders option menu rows, each showing an OptionMenuItem's title and icon. It uses the view
 * holder pattern, so recycled rows skip inflation and view lookups.
 */
package com.talnoro.callrecorder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class OptionMenuAdapter extends ArrayAdapter {
    private final List items;
    private final Activity activity;

    public OptionMenuAdapter(Activity act, List items) {
        super(act , R.layout.option_menu , items);
        this.activity = act;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        OptionMenuViewHolder viewHolder;

        // A row is inflated only when there is no recycled view. Its holder is stored in the tag
        // so that later reuse can fetch the views directly.
        if(view==null){
            LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.option_menu, null);

            viewHolder = new OptionMenuViewHolder();

            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            viewHolder.flagView=(ImageView) view.findViewById(R.id.flag);

            view.setTag(viewHolder);
        }
        else{
            viewHolder = (OptionMenuViewHolder)view.getTag();
        }

        // Items are cast to OptionMenuItem, so the list must hold only that type.
        viewHolder.nameView.setText(((OptionMenuItem)items.get(position)).getTitle());
        viewHolder.flagView.setImageDrawable(((OptionMenuItem)items.get(position)).getIcon());


        return view;
    }

}
