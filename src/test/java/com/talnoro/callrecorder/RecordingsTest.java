/*
 * Tests the recording lists, the per-recording option menu, the player, pruning old files and
 * voice memos. setUp starts a fresh process and writes two calls and a memo into the inbox folder.
 * It also gives OUT_CALL a 125000 ms duration so the player and list have media info for it.
 * optionMenu clicks inbox or saved row 0 and builds OptionMenu from the intent that click started,
 * and choose picks an option by index. The database rows are checked through the static
 * RecordingDatabase.database.
 */
package com.talnoro.callrecorder;

import static com.talnoro.callrecorder.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnoro.callrecorder.VoiceRecorder.VoiceRecordActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {
    /**
     * Names carry date, time, direction, number, an optional _Name_ part and an -end- suffix.
     * row() shows the parsed result: IN_CALL lists as "Ann Lee 5551234", dated "17-12-2026
     * 10:11:12" with two spaces.
     */
    static final String IN_CALL = "Call_DATE_17-12-2026_10-11-12_IN_5551234_Name_Ann_Lee-end-123.3gp";
    static final String OUT_CALL = "Call_DATE_16-12-2026_09-00-00_OUT_5550000-end-456.3gp";
    static final String MEMO = "Voice_2_DATE_16-12-2026_08-30-00-end.3gp";
    private File inCall, outCall;

    @Before
    public void setUp() throws Exception {
        TestHost.freshProcess();
        inCall = TestHost.recording(inbox.inboxPath, IN_CALL, 2000000);
        outCall = TestHost.recording(inbox.inboxPath, OUT_CALL, 3000000);
        TestHost.recording(inbox.inboxPath, MEMO, 1000000);
        // 125000 ms is 125 s, which the inbox row shows as "2 min, 5 sec". Recordings with no
        // registered media info show unknown, which the row assertions strip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(outCall.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    private ListView tab(MainActivity main, int page) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the list from the pager adapter's fragment for that page, after idling so the page
        // has been created.
        return (ListView) ((MainPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.list);
    }

    private static String[] row(ListView list, int position) {
        ViewGroup view = (ViewGroup) list.getAdapter().getView(position, null, list);
        // The icon is identified by the resource id its drawable was made from, mapped to in, out
        // or ? for unknown.
        int icon = shadowOf(((ImageView) view.findViewById(R.id.image_callstatus)).getDrawable()).getCreatedFromResId();
        return new String[]{text(view, R.id.name), text(view, R.id.date), text(view, R.id.dur),
                icon == R.drawable.incoming ? "in" : icon == R.drawable.outgoing ? "out" : "?"};
    }

    private static String text(ViewGroup view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsListRecordingsNewestFirstAndInboxClearsTheNewCount() throws Exception {
        // A count of 3 and a notification with id 1 are set up first. Opening the inbox resets the
        // count to 0 and cancels that notification.
        app().getSharedPreferences("RecordingNotificationCounter", 0).edit().putInt("Count", 3).commit();
        MyDialog.showNotification(app(), "Call Recording Sucessfully", "3 new recordings");
        // Saved files may use the .amr extension. The saved list puts 222 first because its third
        // argument (2000000) is larger than 111's (1000000).
        TestHost.recording(saved.savedPath, "Call_DATE_01-12-2026_07-00-00_OUT_111-end-1.amr", 1000000);
        TestHost.recording(saved.savedPath, "Call_DATE_02-12-2026_07-00-00_IN_222-end-2.amr", 2000000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView inboxList = tab(main, 0);
        assertEquals(3, inboxList.getCount());
        // Order follows the third argument given to TestHost.recording, not the name's date.
        // OUT_CALL (3000000) comes before IN_CALL (2000000), though IN_CALL's name carries the
        // later date.
        assertEquals("5550000|16-12-2026  09:00:00|2 min, 5 sec|out", String.join("|", row(inboxList, 0)));
        assertEquals("Ann Lee 5551234|17-12-2026  10:11:12|in", String.join("|", row(inboxList, 1)).replace("|unknown", ""));
        // A memo has no number, so its title is shown in the name column with the outgoing icon.
        // Its date has a single space before the time.
        assertEquals("Voice_2|16-12-2026 08:30:00|out", String.join("|", row(inboxList, 2)).replace("|unknown", ""));
        assertEquals(0, app().getSharedPreferences("RecordingNotificationCounter", 0).getInt("Count", -1));
        assertNull(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));

        ListView savedList = tab(main, 1);
        assertEquals("222 in", row(savedList, 0)[0] + " " + row(savedList, 0)[3]);
        assertEquals("111 out", row(savedList, 1)[0] + " " + row(savedList, 1)[3]);
    }

    private Activity optionMenu(boolean inboxTab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = tab(main, inboxTab ? 0 : 1);
        // Row 0 of the inbox is OUT_CALL, the entry with the largest third argument.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent is only recorded, so the menu activity must be built from it by hand.
        return Robolectric.buildActivity(OptionMenu.class, intent).setup().get();
    }

    private static ListView options(Activity menu) {
        // The option list is the first child of the activity's content view.
        return (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String titles(ListView options) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < options.getCount(); i++) {
            titles.append(((OptionMenuItem) options.getItemAtPosition(i)).getTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    private static void choose(Activity menu, int option) {
        options(menu).performItemClick(null, option, option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inboxOptionsPlaySaveShareAndCallTheRecording() throws Exception {
        Activity menu = optionMenu(true);
        // Inbox option indices used below: 0 Play, 1 Save, 2 Delete, 3 Share, 4 Call.
        assertEquals("Play Save Delete Share Call", titles(options(menu)));
        choose(menu, 0);
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(CallPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(outCall.getAbsolutePath(), play.getStringExtra("MediaPath"));
        // Play hands the file's full path to CallPlayer in MediaPath and closes the menu.
        assertTrue(menu.isFinishing());

        menu = optionMenu(true);
        choose(menu, 3);
        // The chooser is started from the application context, so it is read from app()'s shadow
        // rather than the menu's.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.talnoro.callrecorder/inbox/" + OUT_CALL, shared.toString());
        // The shared content URI uses the folder name as its path segment. Opening a stream on it
        // checks that the app's provider resolves it to the file.
        app().getContentResolver().openInputStream(shared).close();

        menu = optionMenu(true);
        choose(menu, 4);
        Intent call = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Call dials the number parsed from the file name.
        assertEquals("tel:5550000", call.getDataString());

        // A database row for OUT_CALL exists before Save, so the move can be checked to rewrite
        // its Path column to the saved folder.
        RecordingDatabase.getInstance(app()).insertRecording(OUT_CALL, 1, "date", outCall.getAbsolutePath());
        menu = optionMenu(true);
        choose(menu, 1);
        File moved = new File(saved.savedPath, OUT_CALL);
        assertTrue(moved.exists());
        assertFalse(outCall.exists());
        Cursor row = RecordingDatabase.database.query("SELECT Path FROM recordingTable");
        assertTrue(row.moveToFirst());
        assertEquals(moved.getAbsolutePath(), row.getString(0));
        row.close();
    }

    @Test
    public void deleteAsksAndDeletesOnlyOnOk() {
        Activity menu = optionMenu(true);
        choose(menu, 2);
        // Cancelling the confirmation keeps the file and the menu open. Only OK deletes the file
        // and closes the menu.
        TestHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(outCall.exists());
        assertFalse(menu.isFinishing());
        choose(menu, 2);
        TestHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(outCall.exists());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void savedOptionsPlayDeleteShareAndCall() throws Exception {
        // The saved folder holds only this file, so it is row 0 of the saved tab.
        TestHost.recording(saved.savedPath, OUT_CALL, 1000);
        Activity menu = optionMenu(false);
        // Saved option indices: 0 Play, 1 Delete, 2 Share, 3 Call. There is no Save, so Share and
        // Delete sit at different positions than in the inbox.
        assertEquals("Play Delete Share Call", titles(options(menu)));
        choose(menu, 2);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.talnoro.callrecorder/saved/" + OUT_CALL, shared.toString());
        app().getContentResolver().openInputStream(shared).close();
        menu = optionMenu(false);
        choose(menu, 1);
        TestHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(saved.savedPath, OUT_CALL).exists());
    }

    @Test
    public void playerPlaysAndPauses() {
        Intent intent = new Intent(app(), CallPlayer.class).putExtra("MediaPath", outCall.getAbsolutePath());
        CallPlayer player = Robolectric.buildActivity(CallPlayer.class, intent).setup().get();
        // The player starts playing when it is created. Clicking the button pauses it and relabels
        // the button Play.
        assertTrue(player.player.isPlaying());
        player.playButton.performClick();
        assertFalse(player.player.isPlaying());
        assertEquals("Play", player.playButton.getText().toString());
    }

    @Test
    public void removeOldestKeepsEachFolderAtTheLimit() throws Exception {
        // With limit L, saved gets Call_1 to Call_{L-1}. The inbox gets only i > 3, and with
        // setUp's three files it also ends at L−1 files. All these third arguments exceed setUp's.
        for (int i = 1; i < RecordingDatabase.maxRecordings; i++) {
            if (i > 3) {
                TestHost.recording(inbox.inboxPath, "Call_" + i, 5000000 + i);
            }
            TestHost.recording(saved.savedPath, "Call_" + i, 5000000 + i);
        }
        inbox.removeOldest();
        saved.removeOldest();
        // At L−1 files removeOldest removes nothing.
        assertEquals(RecordingDatabase.maxRecordings - 1, new File(inbox.inboxPath).list().length);
        assertEquals(RecordingDatabase.maxRecordings - 1, new File(saved.savedPath).list().length);
        TestHost.recording(inbox.inboxPath, "Call_new", 9000000);
        TestHost.recording(saved.savedPath, "Call_old", 1000);
        // One more file takes each folder to L, and removeOldest drops the file with the smallest
        // third argument. In the inbox that is MEMO (1000000), not the new file. In saved it is
        // Call_old (1000).
        inbox.removeOldest();
        saved.removeOldest();
        assertFalse(new File(inbox.inboxPath, MEMO).exists());
        assertFalse(new File(saved.savedPath, "Call_old").exists());
        assertEquals(RecordingDatabase.maxRecordings - 1, new File(saved.savedPath).list().length);
    }

    @Test
    public void voiceMemosAreNumberedAndStoredWithTheirRows() {
        VoiceRecordActivity recorder = Robolectric.buildActivity(VoiceRecordActivity.class).setup().get();
        for (int memo = 0; memo < 2; memo++) {
            recorder.findViewById(R.id.record).performClick();
            recorder.findViewById(R.id.stop).performClick();
        }
        // Each record-then-stop cycle leaves one table row.
        Cursor rows = RecordingDatabase.database.query("SELECT RecordingTitle, Path FROM recordingTable");
        assertEquals(2, rows.getCount());
        // The trailing space matches parseDate's output, a dd-MM-yyyy date followed by a space and
        // the time.
        String today = new SimpleDateFormat("dd-MM-yyyy ").format(new Date());
        while (rows.moveToNext()) {
            assertTrue(RecordingDatabase.parseDate(rows.getString(0)).startsWith(today));
        }
        rows.moveToLast();
        String name = rows.getString(0);
        // The second memo, read as the last row, is named Voice_1 while the counter ends at 2. Its
        // file lies in the inbox folder.
        assertTrue(rows.getString(1).startsWith(inbox.inboxPath + "/Voice_1_DATE_"));
        rows.close();
        assertEquals("Voice_1", RecordingDatabase.extractTitle(name));
        assertEquals(2, recorder.getSharedPreferences("VoiceCounter", 0).getInt("Count", 0));
    }

    @Test
    @Config(shadows = TestHost.FailingRecorder.class)
    public void voiceMemosThatFailKeepNothingAndHoldNoRecorder() throws Exception {
        ActivityController<VoiceRecordActivity> screen = Robolectric.buildActivity(VoiceRecordActivity.class).setup();
        View record = screen.get().findViewById(R.id.record);
        // The failing value picks the recorder step to fail. After a failed start the record
        // button stays visible and an error toast appears.
        TestHost.FailingRecorder.failing = "start";
        record.performClick();
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals("Unable to start recording", ShadowToast.getTextOfLatestToast());

        // A failed stop counts no memo and stores no row, and the record button is shown again.
        TestHost.FailingRecorder.failing = "stop";
        record.performClick();
        screen.get().findViewById(R.id.stop).performClick();
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(0, screen.get().getSharedPreferences("VoiceCounter", 0).getInt("Count", 0));
        Cursor rows = RecordingDatabase.database.query("SELECT * FROM recordingTable");
        assertEquals(0, rows.getCount());
        rows.close();

        // a screen made again, as after a rotation, releases the recorder it replaces
        TestHost.FailingRecorder.failing = "";
        record.performClick();
        // The recorder is a private static field, so it is read by reflection with a null instance
        // before recreate replaces the activity.
        Field recorder = VoiceRecordActivity.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        MediaRecorder old = (MediaRecorder) recorder.get(null);
        screen.recreate();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(old).getState());
    }
}
