/*
 * Tests the settings screen's preference fragment: summaries built from stored values, the
 * reaction to list changes, the two manual options, the contact picker link and the pro-only
 * dialogs. open builds SettingRecorder and finds the PreferenceFragment placed at
 * android.R.id.content. The helpers call each preference's change listener or click handler
 * directly instead of driving real dialogs. checks() packs the enabled and checked states into one
 * string.
 */
package com.talnoro.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingRecorder settings;
    private PreferenceFragment fragment;

    @Before
    public void setUp() {
        TestHost.freshProcess();
    }

    private void open() {
        settings = Robolectric.buildActivity(SettingRecorder.class).setup().get();
        // Idling lets the fragment transaction finish, so the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    private String summary(String key) {
        // Concatenation turns a null summary into the text "null" instead of throwing.
        return "" + pref(key).getSummary();
    }

    /** What the list preference's dialog does when a value is picked. */
    private void choose(String key, String value) {
        ListPreference list = (ListPreference) pref(key);
        // The value is stored only if the listener accepts it, as the preference's own dialog
        // would do.
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            list.setValue(value);
        }
    }

    private boolean change(String key, String value) {
        // Runs the listener alone and returns whether it accepted the value, without storing
        // anything.
        return pref(key).getOnPreferenceChangeListener().onPreferenceChange(pref(key), value);
    }

    private void click(String key) {
        // Passing the screen sends the click through the preference's normal click path. Idling
        // runs any work it posts, such as a dialog or a started activity.
        pref(key).performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String checks() {
        // Format: dialog enabled/checked, notification enabled/checked, then contact_record
        // enabled. For example, "true/false true/false true" means both options are enabled and
        // unchecked, and contact_record is enabled.
        return pref("manual_recording_dialog").isEnabled() + "/" + ((CheckBoxPreference) pref("manual_recording_dialog")).isChecked()
                + " " + pref("manual_recording_notification").isEnabled() + "/" + ((CheckBoxPreference) pref("manual_recording_notification")).isChecked()
                + " " + pref("contact_record").isEnabled();
    }

    @Test
    public void opensWithItsTitleAndTheStoredSummaries() {
        // Stored before open, so the summaries come from these values. The assertion below maps 1
        // to On/Manual, 7 to Voice Communication and 3 to AMR.
        TestHost.setting("record_setting", "1");
        TestHost.setting("audio_source", "7");
        TestHost.setting("audio_output", "3");
        open();
        ActionBar bar = settings.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        assertEquals("CallRecorder Settings", ((TextView) bar.getCustomView().findViewById(R.id.apptitle)).getText().toString());
        assertEquals("On/Manual Voice Communication AMR", summary("record_setting") + " " + summary("audio_source") + " " + summary("audio_output"));
        // Opening in manual mode enables both manual options and contact_record but checks
        // neither.
        assertEquals("true/false true/false true", checks());
    }

    @Test
    public void changingEachListUpdatesItsSummaryAndIsStored() {
        open();
        // With nothing stored the summaries show the first-run defaults, and all three dependent
        // preferences are disabled.
        assertEquals("On/Automatic Voice Call 3GP", summary("record_setting") + " " + summary("audio_source") + " " + summary("audio_output"));
        assertEquals("false/false false/false false", checks());
        choose("record_setting", "1");
        assertEquals("On/Manual", summary("record_setting"));
        // Choosing manual now also checks the dialog option, unlike opening with manual already
        // stored.
        assertEquals("true/true true/false true", checks());
        choose("record_setting", "2");
        assertEquals("Off", summary("record_setting"));
        assertEquals("true/true true/false false", checks());
        choose("record_setting", "0");
        // Going back to automatic disables both manual options but leaves the dialog option
        // checked.
        assertEquals("false/true false/false false", checks());
        choose("audio_source", "1");
        choose("audio_output", "2");
        assertEquals("Mic WAV", summary("audio_source") + " " + summary("audio_output"));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(settings).getString("audio_source", null));
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(settings).getString("audio_output", null));
        assertTrue(change("audio_source", "0"));
        assertTrue(change("audio_output", "4"));
        assertTrue(change("record_setting", "7"));
        // Each listener accepts these values and sets the summary to Off.
        assertEquals("Off Off Off", summary("audio_source") + " " + summary("audio_output") + " " + summary("record_setting"));
    }

    @Test
    public void theManualOptionsStayExclusive() {
        open();
        choose("record_setting", "1");
        click("manual_recording_notification");
        // Checking one manual option unchecks the other, so at most one is checked after each
        // click.
        assertEquals("true/false true/true true", checks());
        click("manual_recording_dialog");
        assertEquals("true/true true/false true", checks());
        click("manual_recording_dialog");
        // A second click on the dialog option unchecks it and checks the notification option
        // instead.
        assertEquals("true/false true/true true", checks());
    }

    @Test
    public void contactsToRecordOpensThePickerOnItsList() {
        TestHost.setting("record_setting", "1");
        open();
        click("contact_record");
        // The picker is started from the application context and opens on Status 2, the
        // ContactToRecord map.
        Intent picker = shadowOf(TestHost.app()).getNextStartedActivity();
        assertEquals(AllList.class.getName(), picker.getComponent().getClassName());
        assertEquals(2, picker.getIntExtra("Status", -1));
    }

    @Test
    public void proSettingsShowTheBuyDialog() {
        open();
        click("cloud");
        // OK in the buy dialog starts a market details URL with ACTION_VIEW and closes the dialog.
        TestHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("market://details?id="));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        click("inbox_size");
        TestHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // Declining the dialog starts nothing and closes it.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
