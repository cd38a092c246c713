/*
 * Turns a newly chosen audio-source preference value into a readable label and shows it as the
 * summary of the stored source preference. The value's text must parse as an int that matches a
 * MediaRecorder.AudioSource constant.
 */
package com.talnoro.callrecorder;

import android.media.MediaRecorder;
import android.preference.Preference;

class AudioSourceChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingRecorder.MyPreferenceFragment fragment;
    final Preference sourcePreference;

    AudioSourceChangeListener(SettingRecorder.MyPreferenceFragment fragment, Preference sourcePreference) {
        this.fragment = fragment;
        this.sourcePreference = sourcePreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Concatenating with "" gives the text of any value. A null value becomes "null", and
        // parseInt then throws NumberFormatException, as it does for any non-numeric text.
        String new_source = "" + newValue;
        // This stays as the label for any number that matches none of the cases below.
        String text = "Off";

        switch (Integer.parseInt(new_source)) {
            case MediaRecorder.AudioSource.MIC:
                text = "Mic";
                break;
            case MediaRecorder.AudioSource.VOICE_UPLINK:
                text = "Voice UpLink";
                break;
            case MediaRecorder.AudioSource.VOICE_DOWNLINK:
                text = "Voice DownLink";
                break;
            case MediaRecorder.AudioSource.VOICE_CALL:
                text = "Voice Call";
                break;
            case MediaRecorder.AudioSource.CAMCORDER:
                text = "Camcorder";
                break;
            case MediaRecorder.AudioSource.VOICE_RECOGNITION:
                text = "Voice Recognition";
                break;
            case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
                text = "Voice Communication";
                break;
        }

        sourcePreference.setSummary(text);
        // Returning true accepts the change, so the preference stores the new value.
        return true;
    }
}
