/*
 * Shows the settings by placing SettingRecorder$MyPreferenceFragment into the window's content
 * root. Content views, the menu inflater, configuration changes and lifecycle steps are routed
 * through the object returned by j(). The public static fields are written by that fragment when
 * it is created, giving other code a copy of the settings as they stood at that moment; nothing in
 * this class refreshes them when a preference changes.
 */
package com.talnoro.callrecorder;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.support.v4.app.ba;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
    private android.support.v7.app.af appCompatDelegate;

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        this.j().b(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return j().b();
    }

    @Override
    public void invalidateOptionsMenu() {
        this.j().e();
    }

    @Override
    public android.support.v7.app.af j() {
        // Created on first use and cached, so every override below works on the same instance.
        if (this.appCompatDelegate == null) {
            this.appCompatDelegate = android.support.v7.app.af.a(this, null);
        }

        return this.appCompatDelegate;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.j().a(configuration);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // These two calls on j() run before super.onCreate; keep that order when adding setup
        // here.
        j().h();
        j().a(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The fragment replaces whatever is in android.R.id.content, so no layout is set with
        // setContentView.
        getFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingRecorder$MyPreferenceFragment())
                .commit();


        ActionBar actionBar = this.g();

        actionBar.b(true);
        actionBar.a(R.layout.actionbar_title);
        actionBar.a(false);


        TextView v = (TextView) actionBar.a().findViewById(R.id.apptitle);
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
        j().f();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                ba.a(this);
                break;
            default:
        }

        // Returns true for every item; only home is handled.
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.j().b(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        this.j().d();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.j().c();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        this.j().a(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        this.j().a(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        this.j().a(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.j().a(view, params);
    }
}
