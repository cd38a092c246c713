/*
 * Builds the main screen by making the Inbox and Saved folders and putting a fragment for each
 * into a ViewPager through MainPagerAdapter. It maps each options-menu item to the activity it
 * opens.
 */
package com.talnoro.callrecorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.talnoro.callrecorder.VoiceRecorder.VoiceRecordActivity;

import java.io.File;

/**
 * The main screen: the Inbox and Saved tabs, and a menu to every other screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The voice recorder writes into the Inbox folder without making it.
        new File(inbox.inboxPath).mkdirs();
        // Both folders are made on every start; when a folder already exists, mkdirs just returns
        // false.
        new File(saved.savedPath).mkdirs();
        MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());
        // Tabs appear in the order they are added, so Inbox is page 0 and Saved is page 1, as
        // AppStartTest checks.
        adapter.addFragment(new inbox(), "Inbox");
        adapter.addFragment(new saved(), "Saved");
        ((ViewPager) findViewById(R.id.pager)).setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_settings:
                intent = new Intent(this, SettingRecorder.class);
                break;
            case R.id.action_saved_contacts:
                intent = new Intent(this, SavedContact.class);
                break;
            case R.id.action_ignore_list:
                intent = new Intent(this, AllList.class);
                // Status 0 makes AllList load and save the IgnoreContact map, so this item edits
                // the ignore list.
                intent.putExtra("Status", 0);
                break;
            case R.id.action_voice_recorder:
                intent = new Intent(this, VoiceRecordActivity.class);
                break;
            case R.id.action_faq:
                intent = new Intent(this, FAQActivity.class);
                break;
            case R.id.action_feedback:
                intent = new Intent(this, Feedback.class);
                break;
            // Items not handled here are passed to the superclass so its own handling still
            // applies.
            default:
                return super.onOptionsItemSelected(item);
        }
        // Each handled case builds an intent and breaks, so this one startActivity serves them all
        // and the item is reported as consumed.
        startActivity(intent);
        return true;
    }
}
