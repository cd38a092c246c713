package com.talnoro.callrecorder;

import android.preference.Preference;

/**
 * Sets the audio-source summary from the newly chosen list value.
 */
class AudioSourceChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingRecorder.MyPreferenceFragment fragment;
    final Preference sourcePreference;

    AudioSourceChangeListener(SettingRecorder.MyPreferenceFragment fragment, Preference sourcePreference) {
        this.fragment = fragment;
        this.sourcePreference = sourcePreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        String new_source = "" + newValue;
        String text = "Off";

        // Only 1–7 have labels. A non-numeric value throws, and any other number shows "Off".
        switch (Integer.parseInt(new_source)) {
            case 1:
                text = "Mic";
                break;
            case 2:
                text = "Voice UpLink";
                break;
            case 3:
                text = "Voice DownLink";
                break;
            case 4:
                text = "Voice Call";
                break;
            case 5:
                text = "Camcorder";
                break;
            case 6:
                text = "Voice Recognition";
                break;
            case 7:
                text = "Voice Communication";
                break;
        }

        sourcePreference.setSummary(text);
        // Returning true lets the new value be stored.
        return true;
    }
}
