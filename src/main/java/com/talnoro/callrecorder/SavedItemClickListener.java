/*
 * Opens the option menu activity for a tapped row, passing its list position and Status false; the
 * inbox listener passes true.
 */
package com.talnoro.callrecorder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SavedItemClickListener implements AdapterView.OnItemClickListener {
    final saved fragment;

    SavedItemClickListener(saved fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        Intent intent = new Intent(fragment.getActivity(), OptionMenu.class);
        // This is the row's index in the adapter, not the id argument.
        intent.putExtra("RecordingPos", position);
        intent.putExtra("Status", false);
        fragment.startActivity(intent);
    }

}
