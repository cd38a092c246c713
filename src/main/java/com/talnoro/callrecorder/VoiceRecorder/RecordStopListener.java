package com.talnoro.callrecorder.VoiceRecorder;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import java.io.File;

class RecordStopListener implements View.OnClickListener {
    final VoiceRecordActivity activity;

    RecordStopListener(VoiceRecordActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        // Setting the field to null after release makes the next record tap build a new recorder.
        // stop throws when no audio has come in yet, as right after start; that file is deleted and
        // nothing is counted or stored.
        boolean recorded = true;
        try {
            VoiceRecordActivity.recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
            new File(activity.filePath).delete();
        }
        VoiceRecordActivity.recorder.release();
        VoiceRecordActivity.recorder = null;
        activity.indicatorImage.clearAnimation();
        activity.stopButton.setEnabled(false);
        activity.recordButton.setEnabled(true);
        activity.recordButton.setVisibility(View.VISIBLE);
        activity.stopButton.setVisibility(View.INVISIBLE);
        if (!recorded) {
            Toast.makeText(activity.getApplicationContext(), "Recording too short, nothing saved", Toast.LENGTH_LONG).show();
            return;
        }
        // Incremented only after a stop, so the next recording gets the next number; commit writes
        // before returning.
        activity.count = activity.counterPrefs.getInt("Count", 0);
        activity.count++;
        SharedPreferences.Editor prefsEditor = activity.counterPrefs.edit();
        prefsEditor.putInt("Count", activity.count);
        prefsEditor.commit();
        Toast.makeText(activity.getApplicationContext(),  "Audio recorded successfully", Toast.LENGTH_LONG).show();
        // Saved with the name and timestamp chosen when recording started.
        activity.recordingStore.insertRecording(activity.fileName,1,activity.timestamp,activity.filePath);

    }

}
