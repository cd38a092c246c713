/*
 * Shows a short label for the newly chosen output format as the summary of the format preference,
 * then accepts the change.
 */
package com.talnoro.callrecorder;

import android.media.MediaRecorder;
import android.preference.Preference;

class OutputFormatChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingRecorder.MyPreferenceFragment fragment;
    final Preference formatPreference;

    OutputFormatChangeListener(SettingRecorder.MyPreferenceFragment fragment, Preference formatPreference) {
        this.fragment = fragment;
        this.formatPreference = formatPreference;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // A null value becomes "null", and parseInt then throws NumberFormatException, as it does
        // for any non-numeric text.
        String new_format = "" + newValue;
        // This label is kept for any number outside the four handled MediaRecorder.OutputFormat
        // constants.
        String text = "Off";

        switch (Integer.parseInt(new_format)) {
            case MediaRecorder.OutputFormat.THREE_GPP:
                text = "3GP";
                break;
            case MediaRecorder.OutputFormat.MPEG_4:
                text = "WAV";
                break;
            case MediaRecorder.OutputFormat.AMR_NB:
                text = "AMR";
                break;
            case MediaRecorder.OutputFormat.AAC_ADTS:
                text = "AAC_ADTS";
                break;
        }

        formatPreference.setSummary(text);
        // Returning true lets the preference store the value.
        return true;
    }
}
