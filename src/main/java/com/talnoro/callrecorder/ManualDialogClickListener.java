package com.talnoro.callrecorder;

import android.content.SharedPreferences;
import android.preference.Preference;

/**
 * Mirror of ManualNotificationClickListener. It keeps the dialog and notification options
 * exclusive.
 */
class ManualDialogClickListener implements Preference.OnPreferenceClickListener {
    final SettingRecorder.MyPreferenceFragment fragment;
    final SharedPreferences preferences;
    final Preference dependentPreference;

    ManualDialogClickListener(SettingRecorder.MyPreferenceFragment obj, SharedPreferences pref, Preference prefrence) {
        fragment = obj;
        preferences = pref;
        dependentPreference = prefrence;

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The stored value is reread on each click, and the shared static field is updated.
        SettingRecorder.manualDialogSetting = preferences.getBoolean("manual_recording_dialog", false);

        if (SettingRecorder.manualDialogSetting == false) {
            SettingRecorder.manualDialogPreference.setChecked(false);
            SettingRecorder.manualNotificationPreference.setChecked(true);
        } else {
            // Only the dialog-on branch enables the dependent preference. Turning the dialog off
            // leaves it as it was.
            dependentPreference.setEnabled(true);
            SettingRecorder.manualDialogPreference.setChecked(true);
            SettingRecorder.manualNotificationPreference.setChecked(false);
        }

        return false;
    }
}
