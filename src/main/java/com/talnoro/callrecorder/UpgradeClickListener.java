/*
 * Shows the buy dialog on the fragment's activity when the preference is clicked; getActivity is
 * null while the fragment is detached.
 */
package com.talnoro.callrecorder;

import android.preference.Preference;

class UpgradeClickListener implements Preference.OnPreferenceClickListener {
    final SettingRecorder.MyPreferenceFragment fragment;

    UpgradeClickListener(SettingRecorder.MyPreferenceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        RecordingDatabase.showBuyDialog(fragment.getActivity());

        // Returning false leaves the click unconsumed.
        return false;
    }
}
