/*
 * On a click, reads the stored manual-dialog flag into a static setting and sets the two shared
 * manual checkboxes to match. Exactly one of them ends up checked.
 */
package com.talnoro.callrecorder;

import android.content.SharedPreferences;
import android.preference.Preference;

class ManualDialogClickListener implements Preference.OnPreferenceClickListener {
    final SettingRecorder.MyPreferenceFragment fragment;
    final SharedPreferences preferences;
    final Preference dialogPreference;

    ManualDialogClickListener(SettingRecorder.MyPreferenceFragment fragment, SharedPreferences preferences, Preference dialogPreference) {
        this.fragment = fragment;
        this.preferences = preferences;
        this.dialogPreference = dialogPreference;

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The value comes from preferences, defaulting to false when the key is missing, not from
        // the clicked preference.
        SettingRecorder.manualDialogSetting = preferences.getBoolean("manual_recording_dialog", false);

        // Dialog off means notification on, and the reverse in the other branch.
        if (!SettingRecorder.manualDialogSetting) {
            SettingRecorder.manualDialogPreference.setChecked(false);
            SettingRecorder.manualNotificationPreference.setChecked(true);
        } else {
            // Only the dialog-on branch enables the dialog preference. Turning the dialog off
            // leaves it as it was.
            dialogPreference.setEnabled(true);
            SettingRecorder.manualDialogPreference.setChecked(true);
            SettingRecorder.manualNotificationPreference.setChecked(false);
        }

        // Returning false leaves the click unconsumed.
        return false;
    }
}
