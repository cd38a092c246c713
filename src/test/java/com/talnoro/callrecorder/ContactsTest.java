/*
 * Robolectric tests for the contact picker (AllList) and the saved-contacts screen (SavedContact).
 * setUp starts a fresh process, fills phoneRows and registers PhoneContacts under the contacts
 * authority, so the picker reads those rows as the phone's contacts. The tests build the picker
 * with a Status mode and tick row check boxes. They then compare what AllList.loadContactMap reads
 * back for the matching map name.
 */
package com.talnoro.callrecorder;

import static com.talnoro.callrecorder.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Static so that the provider instance Robolectric creates can read it. A test may replace it
     * before building a picker, as noContactsShowsTheMessage does with an empty array.
     */
    static String[][] phoneRows;

    /** The phone's contacts, as the host gives them. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1"});
            for (String[] row : phoneRows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The remaining provider methods do nothing: no MIME type, and inserts, deletes and
         * updates change no rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        TestHost.freshProcess();
        // Four rows, but the picker shows three: the two Bob rows carry the same number, written
        // with and without a space, and count once. The stored keys lose their spaces, so "555
        // 1111" is saved as 5551111.
        phoneRows = new String[][]{{"Ann Lee", "555 1111"}, {"Bob", "5552222"}, {"Bob", "555 2222"}, {"Cy", "5553333"}};
        // Must run before any picker is built, because the picker queries contacts while it is
        // being set up.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    private AllList picker(int status) {
        // The Status extra chooses which map the picker edits. Idling the main looper lets work
        // posted during setup, such as the list load or a toast, finish before the test asserts.
        AllList picker = Robolectric.buildActivity(AllList.class, new Intent(app(), AllList.class).putExtra("Status", status)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static CheckBox checkBox(AllList picker, int row) {
        ListView list = picker.contactListView;
        // Builds a new row view on each call. The test depends on a check set on that view
        // outliving the view itself, because save later reads the checks without these views.
        return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.check);
    }

    @Test
    public void eachModeShowsAndSavesTheCheckedContactsOfItsMap() {
        // Indexed by Status: 0 edits IgnoreContact, 1 SavedContact and 2 ContactToRecord.
        String[] maps = {"IgnoreContact", "SavedContact", "ContactToRecord"};
        for (int mode = 0; mode < 3; mode++) {
            // Dee is stored beforehand but is not one of the phone's contacts. The picker does not
            // list Dee, yet Dee survives both saves, so saving changes only the entries for phone
            // contacts.
            TestHost.listContact(maps[mode], "5559999", "Dee");
            AllList picker = picker(mode);
            assertEquals(3, picker.contactListView.getCount());
            checkBox(picker, 0).setChecked(true);
            checkBox(picker, 2).setChecked(true);
            picker.findViewById(R.id.save).performClick();
            assertTrue(picker.isFinishing());
            // Copying into a TreeMap sorts the keys, so the string comparison does not depend on
            // the map's own order.
            assertEquals("{5551111=Ann Lee, 5553333=Cy, 5559999=Dee}", new TreeMap(AllList.loadContactMap(maps[mode], app())).toString());

            picker = picker(mode);
            // A reopened picker checks the rows whose numbers are already in the map: Ann and Cy,
            // not Bob.
            assertTrue(checkBox(picker, 0).isChecked() && !checkBox(picker, 1).isChecked() && checkBox(picker, 2).isChecked());
            checkBox(picker, 0).setChecked(false);
            picker.findViewById(R.id.save).performClick();
            // Unchecking Ann removes 5551111, while Cy and the non-phone entry Dee remain.
            assertEquals("{5553333=Cy, 5559999=Dee}", new TreeMap(AllList.loadContactMap(maps[mode], app())).toString());
        }
    }

    @Test
    public void cancelStoresNothing() {
        AllList picker = picker(0);
        checkBox(picker, 1).setChecked(true);
        // Cancel closes the picker without writing row 1's check, so the map stays empty.
        picker.findViewById(R.id.cancel).performClick();
        assertTrue(picker.isFinishing());
        assertTrue(AllList.loadContactMap("IgnoreContact", app()).isEmpty());
    }

    @Test
    public void noContactsShowsTheMessage() {
        phoneRows = new String[0][];
        // With no phone contacts the list is empty and the picker shows a toast instead.
        assertEquals(0, picker(2).contactListView.getCount());
        assertEquals("No contacts in your contact list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedContactsListDeleteAndAdd() {
        TestHost.listContact("SavedContact", "5551111", "Ann");
        TestHost.listContact("SavedContact", "5552222", "Bob");
        SavedContact screen = Robolectric.buildActivity(SavedContact.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.filterContact);
        assertEquals(2, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The number is read from the row itself, so the test does not assume which stored entry
        // the list shows first.
        String number = ((TextView) first.findViewById(R.id.mob)).getText().toString();

        // Supplies the menu info the system would attach to a long-pressed row, pointing at row 0,
        // so the delete handler knows which entry to remove.
        RoboMenuItem delete = new RoboMenuItem(R.id.delete) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(first, 0, 0);
            }
        };
        screen.onContextItemSelected(delete);
        // The delete updates both the visible list and the stored map, and the removed number is
        // gone from the map.
        assertEquals(1, screen.listView.getCount());
        assertEquals(1, AllList.loadContactMap("SavedContact", app()).size());
        assertTrue(AllList.loadContactMap("SavedContact", app()).get(number) == null);

        // The add action opens the picker in mode 1, so new picks go into the SavedContact map.
        shadowOf(screen).clickMenuItem(R.id.action_contact);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AllList.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("Status", -1));
    }
}
