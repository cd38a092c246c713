/*
 * Handles a tap on the record button of VoiceRecordActivity and shares that activity's static
 * MediaRecorder and name fields with the stop handler. If a stop has released the recorder, a new
 * one is built with a fresh file name. The recorder is then prepared and started, and only if that
 * succeeds is the record button hidden and the stop button shown.
 */
package com.talnoro.callrecorder.VoiceRecorder;

import android.media.MediaRecorder;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.talnoro.callrecorder.inbox;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

class RecordStartListener implements View.OnClickListener {
    final VoiceRecordActivity activity;
    final Animation animation;


    RecordStartListener(VoiceRecordActivity activity, Animation animation) {
        this.activity = activity;
        this.animation=animation;
    }


    @Override
    public void onClick(View view) {
        inbox.removeOldest();
        // On the first tap the recorder built in onCreate is used with that screen's name. After a
        // stop the field is null, and this branch names a new file.
        if (VoiceRecordActivity.recorder == null) {
            // SS is milliseconds with at least two digits, so 7 ms gives "07" and 123 ms gives
            // "123".
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "dd-MM-yyyy_HH-mm-ss-SS");
            activity.timestamp = dateFormat.format(new Date());
            // Read again because the stop handler increments Count after each saved recording.
            // After two saves, the next name starts with "Voice_2".
            activity.count = activity.counterPrefs.getInt("Count", 0);
            activity.fileName = "Voice_" + activity.count + "_DATE_" + activity.timestamp + "-end";
            activity.filePath = inbox.inboxPath + "/" + activity.fileName + ".3gp";


            VoiceRecordActivity.recorder = new MediaRecorder();
            VoiceRecordActivity.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            VoiceRecordActivity.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            VoiceRecordActivity.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            VoiceRecordActivity.recorder.setOutputFile(activity.filePath);

        }
        // If prepare or start throws, nothing records: the recorder is released and dropped so the
        // next tap builds a new one, and the record button stays.
        boolean started = false;
        // MediaRecorder requires prepare after the source, format, encoder and file setters and
        // before start.
        try {
            VoiceRecordActivity.recorder.prepare();
            VoiceRecordActivity.recorder.start();
            started = true;
            activity.indicatorImage.startAnimation(animation);
        } catch (IllegalStateException e) {
            activity.indicatorImage.clearAnimation();
            e.printStackTrace();
        } catch (IOException e) {
            activity.indicatorImage.clearAnimation();
            e.printStackTrace();
        } catch (Exception e) {
            activity.indicatorImage.clearAnimation();
            e.printStackTrace();
        }
        if (!started) {
            VoiceRecordActivity.recorder.release();
            VoiceRecordActivity.recorder = null;
            Toast.makeText(activity.getApplicationContext(), "Unable to start recording", Toast.LENGTH_LONG).show();
            return;
        }
        activity.recordButton.setEnabled(false);
        activity.recordButton.setVisibility(View.INVISIBLE);
        activity.stopButton.setEnabled(true);
        activity.stopButton.setVisibility(View.VISIBLE);

        Toast.makeText(activity.getApplicationContext(), "Recording started", Toast.LENGTH_LONG).show();
    }

}
