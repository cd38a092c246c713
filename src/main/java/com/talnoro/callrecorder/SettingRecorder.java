/*
 * Shows the settings by placing MyPreferenceFragment into the window's content
 * root. Content views, the menu inflater, configuration changes and lifecycle steps are routed
 * through the object returned by getDelegate(). The public static fields are written by that fragment when
 * it is created, giving other code a copy of the settings as they stood at that moment; nothing in
 * this class refreshes them when a preference changes.
 */
package com.talnoro.callrecorder;

import android.content.res.Configuration;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceFragment;
import android.preference.Preference;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SettingRecorder extends AppCompatActivity {
    /**
     * Filled by the fragment's onCreate; recordSetting and inboxSize hold the numeric strings
     * stored under record_setting and inbox_size.
     */
    public static String recordSetting, inboxSize;
    public static String audioSource;
    public static String audioOutput;
    public static Boolean notificationEnabled;
    public static Boolean manualDialogSetting;
    public static Boolean manualNotificationSetting;
    /**
     * Set by the fragment's onCreate from the manual_recording_dialog and
     * manual_recording_notification preferences.
     */
    static CheckBoxPreference manualDialogPreference;
    static CheckBoxPreference manualNotificationPreference;
    private AppCompatDelegate appCompatDelegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        this.getDelegate().invalidateOptionsMenu();
    }

    @Override
    public AppCompatDelegate getDelegate() {
        // Created on first use and cached, so every override below works on the same instance.
        if (this.appCompatDelegate == null) {
            this.appCompatDelegate = AppCompatDelegate.create(this, null);
        }

        return this.appCompatDelegate;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.getDelegate().onConfigurationChanged(configuration);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // These two calls on getDelegate() run before super.onCreate; keep that order when adding setup
        // here.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The fragment replaces whatever is in android.R.id.content, so no layout is set with
        // setContentView.
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new MyPreferenceFragment())
                .commit();


        ActionBar actionBar = this.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_title);
        actionBar.setDisplayShowTitleEnabled(false);


        TextView v = (TextView) actionBar.getCustomView().findViewById(R.id.apptitle);
        v.setText("CallRecorder Settings");
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.main, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            default:
        }

        // Returns true for every item; only home is handled.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        this.getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        this.getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        this.getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        this.getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().setContentView(view, params);
    }

    /*
     * Builds the settings screen from R.xml.preferences, then reads the stored values once. It copies
     * them into SettingRecorder's static fields and uses them to set enabled states and summaries.
     * record_setting, audio_source and audio_output are kept as numeric strings and parsed with
     * Integer.parseInt. Click and change listeners defined in other classes are attached last and are
     * handed the preferences they act on.
     */
    public static class MyPreferenceFragment extends PreferenceFragment {
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            Preference recordPref = this.findPreference("record_setting");
            Preference audioSourcePref = this.findPreference("audio_source");
            Preference audioOutputFormat = this.findPreference("audio_output");
            Preference manualDialog = this.findPreference("manual_recording_dialog");
            Preference manualNotification = this.findPreference("manual_recording_notification");
            Preference cloudPref = this.findPreference("cloud");

            Preference inboxSize = this.findPreference("inbox_size");
            Preference contactList = this.findPreference("contact_record");


            // Cast to CheckBoxPreference, so the XML must declare these two keys as checkboxes.
            SettingRecorder.manualDialogPreference = (CheckBoxPreference) this.findPreference("manual_recording_dialog");
            SettingRecorder.manualNotificationPreference = (CheckBoxPreference) this.findPreference("manual_recording_notification");

            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getBaseContext());
            SettingRecorder.recordSetting = sharedPrefs.getString("record_setting", "0");

            SettingRecorder.inboxSize = sharedPrefs.getString("inbox_size", "0");

            SettingRecorder.audioSource = sharedPrefs.getString("audio_source", "Intial");
            SettingRecorder.audioOutput = sharedPrefs.getString("audio_output", "Intial");
            SettingRecorder.notificationEnabled = sharedPrefs.getBoolean("notification", false);

            String recordSummary = "Off";
            // record_setting 0 disables the contact_record preference and 1 enables it; 2 leaves it as
            // declared in the XML.
            if (Integer.parseInt(SettingRecorder.recordSetting) == 0) {
                contactList.setEnabled(false);
            } else if (Integer.parseInt(SettingRecorder.recordSetting) == 1) {
                contactList.setEnabled(true);
            }

            // Example: a stored 1 gives the summary On/Manual and enables both manual options; 0 gives
            // On/Automatic and disables them; 2 gives Off and leaves them untouched.
            switch (Integer.parseInt(SettingRecorder.recordSetting)) {
                case 0:
                    recordSummary = "On/Automatic";
                    manualDialog.setEnabled(false);
                    manualNotification.setEnabled(false);

                    break;
                case 1:
                    recordSummary = "On/Manual";
                    manualDialog.setEnabled(true);
                    manualNotification.setEnabled(true);
                    break;
                case 2:
                    recordSummary = "Off";
                    break;

                default:
                    break;
            }

            cloudPref.setOnPreferenceClickListener(new BuyProClickListener(this));

            inboxSize.setOnPreferenceClickListener(new UpgradeClickListener(this));
            manualNotification.setOnPreferenceClickListener(new ManualNotificationClickListener(this, sharedPrefs));
            manualDialog.setOnPreferenceClickListener(new ManualDialogClickListener(this, sharedPrefs, manualDialog));

            recordPref.setSummary(recordSummary);
            String sourceSummary = "Off";

            // Values follow MediaRecorder.AudioSource numbering, which RecordServiceManual passes
            // straight to setAudioSource: 1 MIC through 7 VOICE_COMMUNICATION; 0 or anything above 7
            // leaves the summary Off.
            switch (Integer.parseInt(SettingRecorder.audioSource)) {
                case MediaRecorder.AudioSource.MIC:
                    sourceSummary = "Mic";
                    break;
                case MediaRecorder.AudioSource.VOICE_UPLINK:
                    sourceSummary = "Voice UpLink";
                    break;
                case MediaRecorder.AudioSource.VOICE_DOWNLINK:
                    sourceSummary = "Voice DownLink";
                    break;
                case MediaRecorder.AudioSource.VOICE_CALL:
                    sourceSummary = "Voice Call";
                    break;
                case MediaRecorder.AudioSource.CAMCORDER:
                    sourceSummary = "Camcorder";
                    break;
                case MediaRecorder.AudioSource.VOICE_RECOGNITION:
                    sourceSummary = "Voice Recognition";
                    break;
                case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
                    sourceSummary = "Voice Communication";
                    break;
                default:
                    break;
            }

            audioSourcePref.setSummary(sourceSummary);
            String outputSummary = "Off";
            // Values other than 1, 2, 3 and 6 leave the summary Off.
            switch (Integer.parseInt(SettingRecorder.audioOutput)) {
                case MediaRecorder.OutputFormat.THREE_GPP:
                    outputSummary = "3GP";
                    break;
                case MediaRecorder.OutputFormat.MPEG_4:
                    outputSummary = "WAV";
                    break;
                case MediaRecorder.OutputFormat.AMR_NB:
                    outputSummary = "AMR";
                    break;
                case MediaRecorder.OutputFormat.AAC_ADTS:
                    outputSummary = "AAC_ADTS";
            }

            audioOutputFormat.setSummary(outputSummary);
            // Summaries are computed once above; after a change, keeping them and the enabled states
            // current is left to these listeners, which receive the preferences involved.
            recordPref.setOnPreferenceChangeListener(new RecordingModeChangeListener(this, manualDialog, manualNotification, contactList, recordPref));
            audioSourcePref.setOnPreferenceChangeListener(new AudioSourceChangeListener(this, audioSourcePref));

            audioOutputFormat.setOnPreferenceChangeListener(new OutputFormatChangeListener(this, audioOutputFormat));
        }
    }
}
