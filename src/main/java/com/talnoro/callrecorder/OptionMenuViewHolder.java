package com.talnoro.callrecorder;

import android.widget.ImageView;
import android.widget.TextView;

class OptionMenuViewHolder {

    protected TextView nameView; // Provide a reference to the views for each data item
    protected ImageView flagView;
}
