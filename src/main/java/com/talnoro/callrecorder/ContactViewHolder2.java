package com.talnoro.callrecorder;

import android.widget.TextView;

class ContactViewHolder2 {
    TextView nameView;
    TextView mobView;

    final ContactAdapter adapter;

    ContactViewHolder2(ContactAdapter adapter)
    {
        this.adapter = adapter;
    }
}
