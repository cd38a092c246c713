/*
 * Shows the buy dialog on the fragment's activity when the preference is clicked.
 */
package com.talnoro.callrecorder;

import android.preference.Preference;

class BuyProClickListener implements Preference.OnPreferenceClickListener {
    final SettingRecorder.MyPreferenceFragment fragment;

    BuyProClickListener(SettingRecorder.MyPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        RecordingDatabase.showBuyDialog(fragment.getActivity());

        // Returning false leaves the click unconsumed, so default handling can still run.
        return false;
    }
}
