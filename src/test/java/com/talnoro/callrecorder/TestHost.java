/*
 * Stands in for the phone during the Robolectric tests. Two shadows replace Activity's Up
 * navigation and MediaRecorder's start and stop. freshProcess resets the app's static state, moves
 * the host's external storage to the folder two levels above the inbox, deletes the inbox and
 * saved folders, and makes AsyncTasks run at once on the calling thread. The other helpers write
 * settings, contact lists and recording files, or send call broadcasts. Each helper that sends a
 * broadcast or clicks a dialog then idles the main looper, so the app has reacted before the test
 * goes on.
 */
package com.talnoro.callrecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.talnoro.callrecorder.PhoneListner.CallReceiver;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The phone's side for the tests: call broadcasts, stored settings, recording files. */
final class TestHost {

    /** The phone's side of Up: it opens the parent activity that the app asks for. */
    @Implements(Activity.class)
    public static class UpNavigation extends ShadowActivity {
        /**
         * Robolectric fills this with the activity the shadow belongs to, so navigateUpTo can act
         * on the real object.
         */
        @RealObject
        Activity activity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            // The parent is started before the current activity finishes, and true reports that
            // the navigation was handled.
            activity.startActivity(upIntent);
            activity.finish();
            return true;
        }
    }

    /**
     * The phone's recorder where it fails: start while another app holds the microphone, or stop
     * before any audio has come in.
     */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        /**
         * An empty value lets both calls through, while "start" or "stop" picks the one that
         * throws. The field is static and freshProcess does not clear it, so a value set by one
         * test stays until a test sets it again.
         */
        static String failing = "";

        @Implementation
        protected void start() {
            if (failing.equals("start")) {
                throw new IllegalStateException("microphone busy");
            }
            // Calling super keeps the shadow's own recorder state in step when no failure is
            // chosen.
            super.start();
        }

        @Implementation
        protected void stop() {
            if (failing.equals("stop")) {
                throw new RuntimeException("stop failed");
            }
            super.stop();
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears what the app keeps in static fields, so each test starts as a fresh process. */
    static void freshProcess() {
        RecordingDatabase.instance = null;
        RecordingDatabase.appContext = null;
        RecordingDatabase.createStatements.clear();
        RecordingDatabase.tableNames.clear();
        CallReceiver.appContext = null;
        RecordServiceManual.outputDirectory = null;
        inbox.recordings = null;
        saved.recordings = null;
        // The app keeps its folders in static fields: the host's storage follows them.
        File storage = new File(inbox.inboxPath).getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        delete(new File(inbox.inboxPath));
        delete(new File(saved.savedPath));
        // Runnable::run runs each AsyncTask's work inside execute, so its result is there before
        // the test continues.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion
        // there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Clicks a button of the newest alert dialog and lets the click run. */
    static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The click only posts work to the main looper, and idle runs it before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setting(String key, Object value) {
        if (value instanceof Boolean) {
            // commit writes at once, so the app reads the new value straight away.
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, (Boolean) value).commit();
        } else {
            // Any other value is stored as its text, for example 3 as "3".
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(key, "" + value).commit();
        }
    }

    static void listContact(String list, String number, String name) {
        LinkedHashMap map = AllList.loadContactMap(list, app());
        // A number already in the list keeps its place in the LinkedHashMap and only gets the new
        // name.
        map.put(number, name);
        AllList.saveContactMap(list, map, app());
    }

    static void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        // A null number leaves the extra out, as for a call whose number is not known.
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void newOutgoingCall(String number) {
        app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File recording(String dir, String name, long modified) throws IOException {
        File file = new File(dir, name);
        // createNewFile leaves an existing file unchanged, but setLastModified still gives it the
        // requested time.
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }
}
