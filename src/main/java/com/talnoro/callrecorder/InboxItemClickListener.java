/*
 * Opens the option menu activity for the tapped inbox row, passing its list position and a true
 * status flag.
 */
package com.talnoro.callrecorder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class InboxItemClickListener implements AdapterView.OnItemClickListener {
    final inbox fragment;

    InboxItemClickListener(inbox fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        Intent intent = new Intent(fragment.getActivity(), OptionMenu.class);
        // This is the row's position in the list, not the id argument or a database id.
        intent.putExtra("RecordingPos", position);
        intent.putExtra("Status", true);
        fragment.startActivity(intent);
    }

}
