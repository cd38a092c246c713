/*
 * Holds the name and number views for one contact row, plus a reference to its adapter.
 */
package com.talnoro.callrecorder;

import android.widget.TextView;

class ContactViewHolder {
    TextView nameView;
    TextView mobView;

    final ContactAdapter adapter;

    ContactViewHolder(ContactAdapter adapter)
    {
        this.adapter = adapter;
    }
}
