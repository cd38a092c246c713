/*
 * Keeps one shared DatabaseManager for the recordings table and provides helpers for recording
 * files. getInstance must run first, so that the static context is set before the constructor
 * builds the manager. Inserts and path updates then go through that manager. The static helpers
 * take a display title and a date from a recording's file name, read its duration through
 * MediaPlayer, post text over HTTP and show the buy dialog.
 */
package com.talnoro.callrecorder;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class RecordingDatabase {

    /**
     * Created by the constructor, so this stays null until getInstance has been called once.
     */
    public static DatabaseManager database;
    public static RecordingDatabase instance = null;
    public static String tableName = "recordingTable";
    public static int dbVersion = 1;
    /**
     * Only the first getInstance call sets this; later calls with another context leave it
     * unchanged.
     */
    public static Context appContext = null;
    public static ArrayList createStatements = new ArrayList();
    public static ArrayList tableNames = new ArrayList();
    public static int maxRecordings = 50;
    /**
     * Each row holds an autoincrement id plus a title, date text, file path and integer flag, and
     * all four are required.
     */
    public static String createTableSql = "create table " + tableName
            + "    ( _id integer primary key autoincrement,\n"
            + "    RecordingTitle text not null,\n"
            + "    DateRec text not null,\n"
            + "    Path text not null,\n"
            + "    Flag int not null\n" + "            );";

    /**
     * Reads the static appContext, so that must be set before this runs; getInstance sets it
     * first.
     */
    public RecordingDatabase() {

        createStatements.add(createTableSql);
        tableNames.add(tableName);
        database = new DatabaseManager(appContext, tableName, dbVersion,
                tableNames, createStatements);
    }

    public static RecordingDatabase getInstance(Context context) {
        if (appContext == null) {
            appContext = context;
        }
        if (instance == null) {
            instance = new RecordingDatabase();
        }
        return instance;
    }

    public void insertRecording(String recordTitle, int flag, String DateRec,
                                String path) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("RecordingTitle", recordTitle);
        contentValues.put("DateRec", DateRec);
        contentValues.put("Path", path);
        contentValues.put("Flag", flag);
        database.insert(contentValues, (String) tableNames.get(0));

        database.closeDatabase();
    }

    public void updateRecordingPath(String path, String oldPath) {
        boolean isSaved = false;
        String title = null;
        String date = null;

        // sqlEscapeString wraps the path in single quotes and doubles any quote inside it, so a'b
        // becomes 'a''b'.
        String query = "SELECT  * FROM " + tableNames.get(0)
                + " WHERE Path=" + DatabaseUtils.sqlEscapeString(oldPath);

        Cursor cursor = database.query(query); //the cursor references a group of rows

        // If several rows match, the title and date kept come from the last one, while a flag of 1
        // on any row sets isSaved.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int titleColumn = cursor.getColumnIndex("RecordingTitle");
                title = cursor.getString(titleColumn);

                int dateRecColumn = cursor.getColumnIndex("DateRec");
                date = cursor.getString(dateRecColumn);

                int flagIndex = cursor.getColumnIndex("Flag");
                int flag = cursor.getInt(flagIndex);
                if (flag == 1) {
                    isSaved = true;
                }
            } while (cursor.moveToNext());
        }
        // Closed whether or not a row matched.
        if (cursor != null) {
            cursor.close();
        }
        database.closeDatabase();

        // The update runs only when some matched row had flag 1. It then rewrites every row with
        // the old path, giving each the new path, flag 1 and the kept title and date.
        if (isSaved) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("RecordingTitle", title);
            contentValues.put("DateRec", date);
            contentValues.put("Path", path);
            contentValues.put("Flag", 1);
            database.update("Path=" + DatabaseUtils.sqlEscapeString(oldPath), contentValues,
                    (String) tableNames.get(0));
        }

    }

    /**
     * Builds a display title from a recording file name. Names starting with Voice_ give
     * everything before _DATE; such names must contain _DATE, or substring throws to the caller.
     * Other names are split on OUT or IN, checked in that order, and a name with neither gives
     * null.
     */
    public static String extractTitle(String path) {

        String title = path;
        String start_phone_no;

        if (path.startsWith("Voice_"))  // OLD FORMAT
        {
            int start_index = path.indexOf("_DATE");

            title = path.substring(0, start_index);
        } else   // NEW FORMAT
        {
            // Example: x_OUT_123_Name_A_B-end.amr gives the phone 123 and the name A B, so the
            // title is A B 123.
            if (path.contains("OUT")) {
                if (path.contains("Name")) {
                    // If a marker is missing, indexOf gives -1, substring throws and the title
                    // stays the full path.
                    try {
                        start_phone_no = path
                                .substring(path.indexOf("OUT") + 4,
                                        path.indexOf("_Name"));
                        title = path.substring(path.indexOf("_Name") + 6,
                                path.indexOf("-end"));
                        title = title.replaceAll("_", " ");
                        title = title + " " + start_phone_no;
                    } catch (Exception exp) {

                    }
                } else {
                    try {
                        // Without a name, the title is the text after OUT and one separator up to
                        // -end, e.g. 123 for x_OUT_123-end.
                        title = path.substring(path.indexOf("OUT") + 4,
                                path.indexOf("-end"));
                    } catch (Exception exp) {

                    }
                }
            } else if (path.contains("IN")) {
                if (path.contains("Name")) {
                    try {
                        // The +3 skips "IN" and one separator. As in the OUT branch, underscores
                        // in the name become spaces.
                        start_phone_no = path.substring(path.indexOf("IN") + 3,
                                path.indexOf("_Name"));
                        title = path.substring(path.indexOf("_Name") + 6,
                                path.indexOf("-end"));
                        title = title.replaceAll("_", " ");
                        title = title + " " + start_phone_no;
                    } catch (Exception exp) {

                    }
                } else {
                    try {
                        title = path.substring(path.indexOf("IN") + 3,
                                path.indexOf("-end"));
                    } catch (Exception exp) {

                    }
                }
            } else {
                title = null;
            }
        }
        return title;
    }

    /**
     * Gets the length by opening the file in a MediaPlayer, which is released right after. If
     * create returns null, the result stays unknown.
     */
    public static String getDuration(String file_path, Context appContext) {
        String duration = "unknown";

        MediaPlayer player = MediaPlayer.create(appContext, Uri.parse(file_path));

        if (player != null) {
            int milliseconds = player.getDuration();
            player.release();
            // Seconds are what remains after the whole minutes: 125000 ms gives 2 min, and 125
            // minus 120 gives 5 sec.
            duration = String.format(
                    "%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                            - TimeUnit.MINUTES
                            .toSeconds(TimeUnit.MILLISECONDS
                                    .toMinutes(milliseconds)));
        }
        return duration;
    }

    /**
     * Turns a recording file name into date and time text, with the dashes in the time turned into
     * colons.
     */
    public static String parseDate(String path) {
        String calls_date = null;
        String start_date = null;
        String start_time = null;

        if (path.startsWith("Voice_"))    //older format
        {

            // Nothing here is caught, so a name without these markers throws to the caller.
            // Example: Voice_1_DATE_D1_10-20-30-end gives D1 10:20:30.
            start_date = path.substring(path.indexOf("DATE_") + 5,
                    path.lastIndexOf("_"));
            start_time = path.substring(path.lastIndexOf("_") + 1,
                    path.indexOf("-end"));
            start_time = start_time.replaceAll("-", ":");

            calls_date = start_date + " " + start_time;
        } else    // newest format
        {
            if (path.contains("OUT")) {
                // This placeholder is kept when the substring below throws.
                calls_date = "Date";
                try {
                    calls_date = path.substring(path.indexOf("DATE_") + 5,
                            path.indexOf("_OUT"));
                } catch (Exception exp) {

                }
            } else if (path.contains("IN")) {
                calls_date = "Date";
                try {
                    calls_date = path.substring(path.indexOf("_DATE") + 6,
                            path.indexOf("_IN"));
                } catch (Exception exp) {

                }
            }
            // Expects at least 11 characters: the first 10 are the date, the 11th is skipped and
            // the rest is the time. AAAA-BB-CC_10-20-30 becomes AAAA-BB-CC  10:20:30, with two
            // spaces. A shorter value such as Date, or null when neither OUT nor IN matched,
            // throws here and is returned unchanged.
            try {
                start_time = calls_date.substring(11, calls_date.length());
                start_time = start_time.replaceAll("-", ":");
                start_date = calls_date.substring(0, 10);
                calls_date = start_date + "  " + start_time;
            } catch (Exception exp) {

            }
        }
        return calls_date;
    }

    /**
     * Sends param as the POST body and returns the response body with its lines joined, without
     * line breaks.
     */
    public static String postRequest(String url, String param)
            throws IOException {
        URL requestUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
        // The connection, and with it its streams, is closed even when an IOException reaches the
        // caller.
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            DataOutputStream writer = new DataOutputStream(connection.getOutputStream());
            // writeBytes keeps only the low byte of each char, so the body suits ASCII text.
            writer.writeBytes(param);
            writer.flush();
            writer.close();

            int responseCode = connection.getResponseCode();
            // For status 400 and above, HttpURLConnection throws IOException from getInputStream,
            // so only non-error replies are read.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            StringBuffer responseBuffer = new StringBuffer();
            String readLine;

            while ((readLine = reader.readLine()) != null) {
                responseBuffer.append(readLine);
            }
            reader.close();
            return responseBuffer.toString();
        } finally {
            connection.disconnect();
        }
    }

    public static void showBuyDialog(Context context) {
        // One listener instance serves both buttons.
        BuyDialogClickListener dialogClickListener = new BuyDialogClickListener(
                context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("To use this feature buy pro version")
                .setPositiveButton("Buy Now", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();
    }

}
