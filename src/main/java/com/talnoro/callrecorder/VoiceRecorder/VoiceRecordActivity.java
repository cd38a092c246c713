package com.talnoro.callrecorder.VoiceRecorder;

import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnoro.callrecorder.R;
import com.talnoro.callrecorder.RecordingDatabase;
import com.talnoro.callrecorder.inbox;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Microphone recording screen; recorder is static so the start and stop listeners share one
 * instance.
 */
public class VoiceRecordActivity extends AppCompatActivity {
    int count;
    SharedPreferences counterPrefs;
    ImageView recordButton, stopButton, indicatorImage;
   static MediaRecorder recorder;
    String filePath = null;
    String timestamp;
    String fileName;
    RecordingDatabase recordingStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_record);

        // "Count" is a running file number that grows by one after each stop.
        counterPrefs = getSharedPreferences("VoiceCounter", MODE_PRIVATE);
        count=counterPrefs.getInt("Count", 0);
        recordingStore =RecordingDatabase.getInstance(getApplicationContext());
        stopButton = (ImageView) findViewById(R.id.stop);
        recordButton = (ImageView) findViewById(R.id.record);

        indicatorImage = (ImageView) findViewById(R.id.imageView);
        // Stop stays hidden and disabled until recording starts.
        stopButton.setEnabled(false);
        stopButton.setVisibility(View.INVISIBLE);

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "dd-MM-yyyy_HH-mm-ss");
        timestamp = dateFormat.format(new Date());
        // A count of 3 gives "Voice_3_DATE_" followed by the day-first timestamp, "-end" and
        // ".3gp".
        fileName = "Voice_" + count + "_DATE_" + timestamp + "-end";
        filePath = inbox.inboxPath + "/" + fileName + ".3gp";
        // This recorder is already set up, so the first record tap uses this name. Later taps
        // after a stop build a new one with the same "Voice_" prefix. A recorder that an earlier
        // instance of this screen left, as after a rotation, is released first.
        if (recorder != null) {
            recorder.release();
        }
        recorder = new MediaRecorder();
        // MediaRecorder needs source, format, encoder and output file in this order before
        // prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(filePath);

        Animation animation = AnimationUtils.loadAnimation(this,R.anim.shake);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setCustomView(R.layout.actionbar_title);
        ab.setDisplayShowTitleEnabled(false);
        TextView textview = (TextView) ab.getCustomView().findViewById(R.id.apptitle);
        textview.setText("Voice Recorder");

        recordButton.setOnClickListener(new RecordStartListener(this, animation));
        stopButton.setOnClickListener(new RecordStopListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;


        }
        return true;
    }
}
