/*
 * Reads the stored notification flag into a static setting and checks whichever of the two shared
 * manual checkboxes matches it, unchecking the other.
 */
package com.talnoro.callrecorder;

import android.content.SharedPreferences;
import android.preference.Preference;

class ManualNotificationClickListener implements Preference.OnPreferenceClickListener {
    final SettingRecorder.MyPreferenceFragment fragment;
    final SharedPreferences preferences;

    ManualNotificationClickListener(SettingRecorder.MyPreferenceFragment fragment, SharedPreferences preferences) {
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        SettingRecorder.manualNotificationSetting = preferences.getBoolean("manual_recording_notification", false);

        // When the key is missing the default false applies, so the dialog box gets checked and
        // the notification box does not.
        if (!SettingRecorder.manualNotificationSetting) {
            SettingRecorder.manualDialogPreference.setChecked(true);
            SettingRecorder.manualNotificationPreference.setChecked(false);
        } else {
            SettingRecorder.manualDialogPreference.setChecked(false);
            SettingRecorder.manualNotificationPreference.setChecked(true);
        }

        // Returning false leaves the click unconsumed.
        return false;
    }
}
