/*
 * Creates a MediaPlayer for the recording and makes one button the whole screen. It starts
 * playback at once by calling its own click handler, and releases the player when the activity is
 * destroyed.
 */
package com.talnoro.callrecorder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * Plays the recording at the "MediaPath" extra; its one button pauses and resumes.
 */
public class CallPlayer extends Activity implements View.OnClickListener {
    MediaPlayer player;
    Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = MediaPlayer.create(this, Uri.parse(getIntent().getStringExtra("MediaPath")));
        // MediaPlayer.create returns null when the recording can't be prepared, and finishing here
        // keeps onClick from touching a null player.
        if (player == null) {
            Toast.makeText(this, "Unable to play this recording", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        playButton = new Button(this);
        playButton.setOnClickListener(this);
        setContentView(playButton);
        onClick(playButton);
    }

    @Override
    public void onClick(View view) {
        // A playing player is paused and the label offers Play; otherwise playback starts or
        // resumes.
        if (player.isPlaying()) {
            player.pause();
            playButton.setText("Play");
        } else {
            player.start();
            playButton.setText("Pause");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a failed create, finish still leads to onDestroy with a null player.
        if (player != null) {
            player.release();
        }
    }
}
