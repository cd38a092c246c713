/*
 * Item click listener for the contact list that only writes an error-level log line on each click.
 */
package com.talnoro.callrecorder;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final ContactLoadTask task;

    SearchItemClickListener(ContactLoadTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Log.e("search", "here---------------- listener");
    }
}
