/*
 * Drives the call-recording flow under Robolectric through TestHost's setting, listContact,
 * phoneState and newOutgoingCall helpers. It checks which recording service is started or stopped
 * and with which extras, which notifications appear, and the files, counters and database rows
 * that result. Each test begins with TestHost.freshProcess in setUp. Started and stopped service
 * intents are read in order from the shadow application's queues.
 */
package com.talnoro.callrecorder;

import static com.talnoro.callrecorder.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {
    /**
     * This is the caller for every call here, and assertStarted expects it back in the
     * MobileNumber extra.
     */
    private static final String NUMBER = "5551234";
    private ShadowApplication phone;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        TestHost.freshProcess();
        phone = shadowOf(app());
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * An answered incoming call is RINGING with the number, then OFFHOOK.
     */
    private void incomingCall() {
        TestHost.phoneState(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        TestHost.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, NUMBER);
    }

    /**
     * An outgoing call gives its number in the new-outgoing-call step, so the OFFHOOK that follows
     * carries none.
     */
    private void outgoingCall() {
        TestHost.newOutgoingCall(NUMBER);
        TestHost.phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
    }

    private void assertStarted(Class<?> service, String direction) {
        // getNextStartedService takes the intent off the queue, so each check sees the next
        // service started since the previous check.
        Intent started = phone.getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        assertEquals(NUMBER, started.getStringExtra("MobileNumber"));
        assertEquals(direction, started.getStringExtra("CallStatus"));
    }

    private void assertStoppedAtEnd(Class<?> service) {
        // IDLE ends the call and must stop the same service that the call started.
        TestHost.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent stopped = phone.getNextStoppedService();
        assertEquals(service.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void automaticModeRecordsIncomingAndOutgoingCalls() {
        // With record_setting "0", both call directions start RecordService, with CallStatus IN or
        // OUT.
        TestHost.setting("record_setting", "0");
        incomingCall();
        assertStarted(RecordService.class, "IN");
        assertStoppedAtEnd(RecordService.class);
        outgoingCall();
        assertStarted(RecordService.class, "OUT");
        assertStoppedAtEnd(RecordService.class);
    }

    @Test
    public void manualModeRecordsListedContactsAtOnceAndNamesOutgoingCallsOut() {
        TestHost.setting("record_setting", "1");
        // With the number in ContactToRecord, setting "1" still starts RecordService right away
        // for an outgoing call.
        TestHost.listContact("ContactToRecord", NUMBER, "Ann");
        outgoingCall();
        assertStarted(RecordService.class, "OUT");
        TestHost.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    /**
     * At the end of a call in manual-dialog mode, the stop queue holds RecordService first, then
     * RecordServiceManual.
     */
    private void assertManualRecorderStoppedAtEnd() {
        assertStoppedAtEnd(RecordService.class);
        assertEquals(RecordServiceManual.class.getName(), phone.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void manualDialogOptionStartsTheManualRecorder() {
        TestHost.setting("record_setting", "1");
        TestHost.setting("manual_recording_dialog", true);
        outgoingCall();
        assertStarted(RecordServiceManual.class, "OUT");
        assertManualRecorderStoppedAtEnd();
        // with the notification option on too, the dialog option still wins, at start and at end
        TestHost.setting("manual_recording_notification", true);
        incomingCall();
        assertStarted(RecordServiceManual.class, "IN");
        assertManualRecorderStoppedAtEnd();
        outgoingCall();
        assertStarted(RecordServiceManual.class, "OUT");
        assertManualRecorderStoppedAtEnd();
    }

    @Test
    public void manualNotificationOptionPostsTheOneClickNotification() throws Exception {
        TestHost.setting("record_setting", "1");
        TestHost.setting("manual_recording_notification", true);
        incomingCall();
        // With only the notification option on, ringing starts no service; the recording waits on
        // notification id 10.
        assertNull(phone.getNextStartedService());
        Notification notification = shadowOf(notifications).getNotification(10);
        assertEquals("Record Call On One Click", shadowOf(notification).getContentTitle());
        // Sending its content intent is the one click, which starts RecordService for the incoming
        // call; IDLE then removes notification 10.
        notification.contentIntent.send();
        assertStarted(RecordService.class, "IN");
        TestHost.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(shadowOf(notifications).getNotification(10));
    }

    @Test
    public void ignoredNumbersAndMissedCallsStartNothing() {
        // An ignored number starts nothing. A call from 5559999 that rings and goes IDLE without
        // OFFHOOK is a missed call and starts nothing either.
        TestHost.listContact("IgnoreContact", NUMBER, "Ann");
        incomingCall();
        TestHost.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        TestHost.phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
        TestHost.phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(phone.getNextStartedService());
    }

    /**
     * Starts the service directly with CallStatus IN, bypassing the phone-state steps. A null
     * number leaves out the MobileNumber extra, which the failed-recording test relies on.
     */
    private ServiceController<? extends RecordServiceManual> record(Class<? extends RecordServiceManual> service, String number) {
        Intent intent = new Intent(app(), service).putExtra("CallStatus", "IN");
        if (number != null) {
            intent.putExtra("MobileNumber", number);
        }
        return Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void recordServiceRecordsIntoInboxAndCountsTheNewRecording() {
        record(RecordService.class, NUMBER).destroy();
        File[] files = new File(inbox.inboxPath).listFiles();
        assertEquals(1, files.length);
        // The expected name is Call_DATE_, then a date of two, two and four digits, a six-digit
        // time, IN, the number, -end- and anything up to .3gp.
        assertTrue(files[0].getName().matches("Call_DATE_\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d_IN_" + NUMBER + "-end-.*\\.3gp"));
        assertEquals(1, app().getSharedPreferences("RecordingNotificationCounter", 0).getInt("Count", 0));
        // RecordService.onDestroy counted the recording through MyDialog.countNewRecording, whose
        // notification uses id 1 and the text "N new recordings".
        assertEquals("1 new recordings", shadowOf(shadowOf(notifications).getNotification(1)).getContentText());
        // Automatic recording never opens MyDialog.
        assertNull(phone.getNextStartedActivity());
    }

    @Test
    public void savedContactsAreRecordedIntoTheSavedTabsFolder() {
        TestHost.listContact("SavedContact", NUMBER, "Ann");
        record(RecordService.class, NUMBER).destroy();
        assertEquals(1, new File(saved.savedPath).listFiles().length);
        // listFiles gives null for a folder that does not exist, so the Inbox folder was never
        // created.
        assertNull(new File(inbox.inboxPath).listFiles());
    }

    @Test
    public void failedRecordingsAreReportedAndNotCounted() throws Exception {
        // no number and no folder chosen before
        record(RecordService.class, null).destroy();
        // A failed recording reuses notification id 1, but with a failure title.
        assertEquals("Call Recording Failed", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());
        // a folder that can't be written to
        new File(inbox.inboxPath).getParentFile().mkdirs();
        // A plain file at the Inbox path makes the folder impossible to create, so this recording
        // fails too and Count stays 0.
        new File(inbox.inboxPath).createNewFile();
        record(RecordService.class, NUMBER).destroy();
        assertEquals(0, app().getSharedPreferences("RecordingNotificationCounter", 0).getInt("Count", 0));
    }

    @Test
    public void aRestartWithoutAnIntentStopsTheService() {
        RecordService service = Robolectric.buildService(RecordService.class).create().get();
        // A null intent, as on a restart after the service was killed, makes the service stop
        // itself.
        service.onStartCommand(null, Service.START_FLAG_RETRY, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private File manualRecordingEndsInDialog() {
        TestHost.setting("manual_recording_dialog", true);
        // With manual_recording_dialog on, destroying RecordServiceManual opens MyDialog with the
        // recording's path in FilePath.
        record(RecordServiceManual.class, NUMBER).destroy();
        Intent dialog = phone.getNextStartedActivity();
        assertEquals(MyDialog.class.getName(), dialog.getComponent().getClassName());
        Robolectric.buildActivity(MyDialog.class, dialog).setup();
        return new File(dialog.getStringExtra("FilePath"));
    }

    @Test
    public void keepingAManualRecordingStoresItsRowAndCountsIt() {
        File file = manualRecordingEndsInDialog();
        TestHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The table is read directly to check the single row that Save inserted.
        Cursor row = RecordingDatabase.database.query("SELECT * FROM recordingTable");
        assertTrue(row.moveToFirst());
        assertEquals(file.getAbsolutePath(), row.getString(row.getColumnIndex("Path")));
        assertEquals(1, row.getInt(row.getColumnIndex("Flag")));
        row.close();
        assertTrue(file.exists());
        assertEquals(1, app().getSharedPreferences("RecordingNotificationCounter", 0).getInt("Count", 0));
        assertNotNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void droppingAManualRecordingDeletesIt() {
        File file = manualRecordingEndsInDialog();
        assertTrue(file.exists());
        // Pressing Delete removes the recording file from disk.
        TestHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(file.exists());
    }
}
