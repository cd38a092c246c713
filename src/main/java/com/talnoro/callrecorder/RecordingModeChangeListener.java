/*
 * Applies a newly chosen recording mode: sets the summary of the mode preference and enables or
 * disables the manual-mode preferences. Mode 1 also resets the shared manual checkboxes, so the
 * dialog is checked and the notification is not.
 */
package com.talnoro.callrecorder;

import android.preference.Preference;

class RecordingModeChangeListener implements Preference.OnPreferenceChangeListener {

    final SettingRecorder.MyPreferenceFragment fragment;
    final Preference firstManualPreference;
    final Preference secondManualPreference;
    final Preference manualRecordingPreference;
    final Preference modePreference;

    RecordingModeChangeListener(SettingRecorder.MyPreferenceFragment fragment, Preference firstManualPreference, Preference secondManualPreference, Preference manualRecordingPreference, Preference modePreference) {
        this.fragment = fragment;
        this.firstManualPreference = firstManualPreference;
        this.secondManualPreference = secondManualPreference;
        this.manualRecordingPreference = manualRecordingPreference;
        this.modePreference = modePreference;

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        String new_mode = "" + newValue;
        String text = "Off";

        // A non-numeric value throws NumberFormatException. A number other than 0, 1 or 2 leaves
        // every enabled state as it was and shows Off.
        switch (Integer.parseInt(new_mode)) {
            case 0:
                text = "On/Automatic";

                firstManualPreference.setEnabled(false);
                secondManualPreference.setEnabled(false);
                manualRecordingPreference.setEnabled(false);
                break;
            case 1:

                text = "On/Manual";
                firstManualPreference.setEnabled(true);
                secondManualPreference.setEnabled(true);
                SettingRecorder.manualDialogPreference.setChecked(true);
                SettingRecorder.manualNotificationPreference.setChecked(false);

                manualRecordingPreference.setEnabled(true);
                break;
            case 2:
                // Only the manual recording preference is disabled here; the two manual-option
                // preferences keep their current state.
                text = "Off";
                manualRecordingPreference.setEnabled(false);
                break;
        }

        modePreference.setSummary(text);
        // Returning true lets the new mode be stored.
        return true;
    }
}
