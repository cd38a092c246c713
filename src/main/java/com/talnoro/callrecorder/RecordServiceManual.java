/*
 * Records one call per start command. It reads the remote number and call direction from the
 * intent extras, and picks a Saved or Inbox folder under external storage depending on whether the
 * number is in the stored SavedContact map. It then creates a uniquely named file there and starts
 * a MediaRecorder with the audio source and output format taken from preferences. If that setup
 * throws anything other than IllegalStateException, it resets the recorder and retries once with
 * the two call audio sources swapped. onCreate runs before onStartCommand and loads the
 * preferences read there. onDestroy either releases the recorder, or, when recorder is null,
 * reports a failure.
 */
package com.talnoro.callrecorder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Records a call into the Saved or Inbox folder, depending on whether the number is a saved contact.
 * Binding is not supported; {@link #onBind onBind} returns null.
 */
public class RecordServiceManual extends Service implements
        MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener {

    /**
     * Static and only assigned when the start intent carries a MobileNumber; otherwise the folder
     * chosen by an earlier start command, or null, is used.
     */
    public static String outputDirectory = null;
    /**
     * Created fresh in every onStartCommand and set back to null whenever file creation or prepare
     * fails; onDestroy treats null as a failed recording and posts the failure notification
     * instead of releasing.
     */
    protected MediaRecorder recorder = null;
    private String callDirection = null;
    private String remoteNumber = null;
    private boolean recording = false;
    private File outputFile = null;
    /**
     * Prefix plus extension as built in createOutputFile; File.createTempFile inserts generated
     * characters between the two, so the name on disk is longer than this value.
     */
    private String outputFileName;
    private static RecordingDatabase recorderHelper;
    SharedPreferences preferences;
    /**
     * Read from preferences in onCreate; manualDialogEnabled decides whether onDestroy opens
     * MyDialog with the recording's path.
     */
    boolean manualDialogEnabled, manualNotificationEnabled;
    private String mobileNumber, callStatus;

    /* createOutputFile
     * Creates a temporary file for the recording in outputDirectory,
     * named after the date, the call direction, the remote number and the contact name.
     */
    private File createOutputFile() {
        // Needs outputDirectory to be non-null, which onStartCommand checks before calling; a
        // missing folder that cannot be created or an existing folder without write access yields
        // null, and onStartCommand then drops the recorder and stops.
        File outputDir = new File(outputDirectory);
        if (!outputDir.exists()) {
            // the directory doesn't exist - can we create it?
            try {
                // Creates missing parent folders as well; a thrown exception, such as a
                // SecurityException, leads to the null return below.
                outputDir.mkdirs();
            } catch (Exception exc) {
                Log.e("CallRecorder", "RecordService::makeOutputFile unable to create directory " + outputDir + ": " + exc);
                Toast.makeText(getApplicationContext(), "CallRecorder was unable to create the " +
                        "directory " + outputDir + " to store recordings: " + exc, Toast.LENGTH_LONG).show();
                return null;
            }
        } else {
            // directory exists - do we have write permission?
            if (!outputDir.canWrite()) {
                Log.e("CallRecorder", "RecordService::makeOutputFile does not have write permission for directory: " + outputDir);
                Toast.makeText(getApplicationContext(), "CallRecorder does not have write permission for the directory" +
                        " directory Please Change the Storage in settings" + outputDir +
                        " to store recordings", Toast.LENGTH_LONG).show();

                return null;
            }
        }
        // make up a name for the output file based on the date and remote number
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
        String date = simpleDateFormat.format(new Date());
        // Example: an incoming call from 12345 gives Call_DATE_<dd-MM-yyyy_HH-mm-ss>_IN_12345 with
        // the time stamp of this moment; callDirection is whatever the last IN or OUT intent left.
        String fileName = "Call" + "_" + "DATE" + "_" + date + "_" + callDirection + "_" + remoteNumber;
        // A matching contact adds its display name with spaces turned into underscores, so a
        // contact named A B adds _Name_A_B; the -end- marker then closes the descriptive part
        // before the extension.
        String contactName = lookupContactName(getApplicationContext(), remoteNumber);
        if (contactName != null) {
            fileName += "_Name_" + contactName;
        }
        fileName += "-end-";
        String extension = "";

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        // The string is parsed as a MediaRecorder.OutputFormat value (THREE_GPP 1, MPEG_4 2,
        // AMR_NB 3, AAC_ADTS 6); the default 1 gives .3gp and any other number leaves the
        // extension empty.
        String audioFormat = sharedPrefs.getString("audio_output", "1");

        int opFormat = Integer.parseInt(audioFormat);
        switch (opFormat) {
            case MediaRecorder.OutputFormat.THREE_GPP:
                extension = ".3gp";
                break;
            case MediaRecorder.OutputFormat.AMR_NB:
                extension = ".amr";
                break;
            case MediaRecorder.OutputFormat.MPEG_4:
                extension = ".wav";
                break;
            case MediaRecorder.OutputFormat.AAC_ADTS:
                extension = ".aac";
                break;
            default:
                break;
        }
        File recFile;
        try {
            outputFileName = fileName + extension;
            // createTempFile keeps the prefix and suffix and inserts generated characters between
            // them, so two calls from the same number in the same second still get distinct files.
            recFile = File.createTempFile(fileName, extension, outputDir);

        } catch (IOException exc) {
            Log.e("CallRecorder", "RecordService::makeOutputFile unable to create temp file in " +
                    outputDir + ": " + exc);
            Toast.makeText(getApplicationContext(), "CallRecorder was unable to create temp file" +
                    " in " + outputDir + ": " + exc, Toast.LENGTH_LONG).show();
            return null;
        }
        return recFile;
    }

    /**
     * Looks the number up through ContactsContract.PhoneLookup, which matches phone numbers by
     * filter rather than exact text. It returns the first row's display name with spaces replaced
     * by underscores, or null when the query gives no cursor or no rows. Static, needing only a
     * Context.
     */
    public static String lookupContactName(Context context, String phoneNumber) {
        // null when no contact matches the number
        String contactName = null;
        ContentResolver cr = context.getContentResolver();
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor c = cr.query(lookupUri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
        if (c == null) {
            //no matching contacts were found
            return contactName;
        }
        if (c.moveToFirst()) {
            contactName = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        if (contactName != null) {
            contactName = contactName.replaceAll(" ", "_");
        }
        return contactName;
    }

    /**
     * Uses notification id 1, the same id as showFailureNotification, so whichever is posted last
     * replaces the other.
     */
    private void showRecordingNotification(Context context) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_recording_notification)
                .setTicker("Call Recorder")
                .setContentTitle("Call Recorder")

                .setContentText("On")
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setVibrate(new long[]{0L})
                .setSound(null);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1, builder.build());
    }

    /**
     * Displays the failure notification.
     */
    public static void showFailureNotification(Context context, String title, String message) {
        // Notify user that the recording failed.
        PendingIntent failedPendingIntent = PendingIntent.getActivity(context, 10, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // The tap target is MainActivity through a PendingIntent with request code 10;
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent instead of creating
        // another.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(title).setContentText(message)
                .setContentIntent(failedPendingIntent)
                .setColor(Color.RED)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setVibrate(new long[]{0L})
                .setSound(null);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {

        // onStartCommand reads audio_source and audio_output from this field without a null check,
        // so it must be loaded here.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Defaults to true, so the recording notification is posted unless the user has turned
        // notification off.
        Boolean notificationsOn = preferences.getBoolean("notification", true);


        recorderHelper = RecordingDatabase.getInstance(getApplicationContext());

        Log.i("CallRecorder", "onCreate created MediaRecorder object");
        this.manualDialogEnabled = preferences.getBoolean("manual_recording_dialog", false);
        this.manualNotificationEnabled = preferences.getBoolean("manual_recording_notification", false);
        if (notificationsOn) {
            showRecordingNotification(getApplicationContext());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recorder is non-null only if onStartCommand ran and did not drop it after a file,
        // prepare or retry failure; null also covers a service destroyed before any start command.
        if (recorder != null) {
            if (this.manualDialogEnabled) {
                // "" + outputFile passes File.toString, the path the recorder was writing, under
                // the FilePath extra; FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                // Service context.
                Intent newIntent = new Intent(getApplicationContext(), MyDialog.class);
                newIntent.putExtra("FilePath", "" + outputFile);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(newIntent);
            }

            recorder.release();
        } else {
            // Failure path: the user sees a toast and a failure notification that points at the
            // audio source setting.
            recording = false;

            Toast.makeText(getApplicationContext(), "Unable To Record Call", Toast.LENGTH_LONG).show();
            showFailureNotification(getApplicationContext(), "Call Recording Failed", "change your AUDIO SOURCE in settings or your device might be not support recording");
        }
    }

    /*
     * This is our callback for error events from the MediaRecorder,
     * not errors in this Service like in onStartCommand.
     */
    @Override
    public void onError(MediaRecorder recorder, int what, int extra) {

        Log.e("CallRecorder", "RecordService got MediaRecorder onError callback with " +
                "what: " + what + " extra: " + extra);
        // Releases the recorder that raised the error; the recorder field keeps its reference, so
        // onDestroy still takes its non-null branch.
        recording = false;
        recorder.release();
    }

    /*
     * This is our callback for info events from the MediaRecorder,
     * not errors in this Service like in onStartCommand.
     * Here we only mark the recording as stopped.
     */
    @Override
    public void onInfo(MediaRecorder recorder, int what, int extra) {

        Log.i("CallRecorder", "RecordService got MediaRecorder onInfo callback with " +
                "what: " + what + " extra: " + extra);
        // Info events only clear the flag; the recorder stays allocated until onDestroy.
        recording = false;
    }

    @Override
    public void onRebind(Intent intent) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command creates a fresh recorder. The intent must carry extras with a
        // non-null CallStatus, since equals is called on it; a null MobileNumber skips the folder
        // choice below. A restart by the system after it killed the service brings no intent and
        // no call to record, so the service stops.
        if (intent == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        recorder = new MediaRecorder();
        mobileNumber = (String) intent.getExtras().get("MobileNumber");
        callStatus = (String) intent.getExtras().get("CallStatus");
        // Only IN and OUT update callDirection, which goes into the file name; any other status
        // keeps the direction from an earlier start command.
        if (callStatus.equals("OUT")) {
            callDirection = callStatus;

        } else if (callStatus.equals("IN")) {
            callDirection = callStatus;

        }
        if (mobileNumber != null) {
            remoteNumber = mobileNumber;
            // The SavedContact map is looked up by phone number; a hit sends the recording to the
            // Saved tab's folder and a miss to the Inbox tab's folder.
            LinkedHashMap cont = AllList.loadContactMap("SavedContact", getApplicationContext());
            if (cont.get(mobileNumber) != null) {
                outputDirectory = saved.savedPath;
                saved.removeOldest();
            } else {
                outputDirectory = inbox.inboxPath;
                inbox.removeOldest();
            }
        }


        // Defaults: audio source 4 is MediaRecorder.AudioSource.VOICE_CALL and output 1 is
        // OutputFormat.THREE_GPP; both stored strings must parse as integers.
        String defaultaudiosource = preferences.getString("audio_source", "4");
        String audiooutputformat = preferences.getString("audio_output", "1");

        int audioSource = Integer.parseInt(defaultaudiosource);

        int audioOutputFormat = Integer.parseInt(audiooutputformat);

        if (outputDirectory != null) {
            // create the output file in the outputdirectory
            outputFile = createOutputFile();
            if (outputFile == null) {
                // With no file to write to, the recorder is dropped so onDestroy reports the
                // failure, and this start command ends early.
                recorder = null;             //not needed anymore

                return Service.START_STICKY_COMPATIBILITY;
            }
        } else {

            Toast.makeText(getApplicationContext(), "Unable to record calls , check your stoarge setting" + mobileNumber, Toast.LENGTH_LONG).show();

        }

        Log.i("CallRecorder", "RecordService will config MediaRecorder with " +
                "audiosource: " + audioSource + " audioformat: " + audioOutputFormat);

        try {

            // MediaRecorder requires this order: audio source, output format, encoder and output
            // file, then prepare, then start; calling them out of order throws
            // IllegalStateException.
            recorder.reset();
            // 1. set its parameters: audio source, output format, output audio encoder
            recorder.setAudioSource(audioSource);
            Log.d("CallRecorder", "set audiosource " + audioSource);

            recorder.setOutputFormat(audioOutputFormat);

            Log.d("CallRecorder", "set output " + audioOutputFormat);
            // Encoder per format: AMR_NB gets the AMR_NB encoder, AAC_ADTS gets AAC, and
            // THREE_GPP, MPEG_4 and any other value get the default encoder.
            switch (audioOutputFormat) {
                case MediaRecorder.OutputFormat.THREE_GPP:
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    break;
                case MediaRecorder.OutputFormat.AMR_NB:
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    break;
                case MediaRecorder.OutputFormat.MPEG_4:
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    break;
                case MediaRecorder.OutputFormat.AAC_ADTS:
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    break;
                default:
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    break;

            }

            Log.d("CallRecorder", "set encoder default");

            recorder.setOutputFile(outputFile.getAbsolutePath());
            Log.d("CallRecorder", "set file: " + outputFile);

            // 2. set listeners to detect recording-related events
            recorder.setOnInfoListener(this);
            recorder.setOnErrorListener(this);

            // 3. prepare and start the recorder
            try {
                recorder.prepare();
            } catch (IOException exc1) {
                Log.e("CallRecorder", "1RecordService::onStart() IOException " +
                        "attempting recorder.prepare()\n");
                Toast.makeText(getApplicationContext(), "Unable to record call exception " + exc1, Toast.LENGTH_LONG).show();
                // Dropping the recorder makes onDestroy show the failure toast and notification.
                recorder = null; //not needed anymore
                return Service.START_STICKY_COMPATIBILITY;
            }

            Log.d("CallRecorder", "recorder.prepare() returned");

            // start recording
            recorder.start();
            recording = true;
            Log.i("CallRecorder", "recorder.start() returned");

            //If we get here, we're done and ready to record the call
        } catch (IllegalStateException ise) {
            // An IllegalStateException from any step only shows a toast: there is no retry and
            // recorder stays non-null, so onDestroy takes the normal branch.
            Toast.makeText(getApplicationContext(), "Illegal State Exception " + ise, Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            try {

                // Any other exception triggers one retry on the reset recorder with the same
                // format and output file.
                recorder.reset();

                // Swaps the two call sources: 4 (VOICE_CALL) becomes 7 (VOICE_COMMUNICATION) and 7
                // becomes 4; for any other source this branch sets none.
                if (audioSource == MediaRecorder.AudioSource.VOICE_CALL) {
                    recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                } else if (audioSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
                    recorder.setAudioSource(MediaRecorder.AudioSource.VOICE_CALL);
                }


                Log.d("CallRecorder", "set audiosource " + audioSource);

                recorder.setOutputFormat(audioOutputFormat);

                Log.d("CallRecorder", "set output " + audioOutputFormat);
                switch (audioOutputFormat) {
                    case MediaRecorder.OutputFormat.THREE_GPP:
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                        break;
                    case MediaRecorder.OutputFormat.AMR_NB:
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        break;
                    case MediaRecorder.OutputFormat.MPEG_4:
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                        break;
                    case MediaRecorder.OutputFormat.AAC_ADTS:
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        break;
                    default:
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                        break;

                }

                Log.d("CallRecorder", "set encoder default");

                recorder.setOutputFile(outputFile.getAbsolutePath());
                Log.d("CallRecorder", "set file: " + outputFile);

                // 2. set listeners to detect recording-related events
                recorder.setOnInfoListener(this);
                recorder.setOnErrorListener(this);

                // 3. prepare and start the recorder
                try {
                    recorder.prepare();
                } catch (IOException exc2) {

                    Toast.makeText(getApplicationContext(), "unable to record call " + ex, Toast.LENGTH_LONG).show();

                    recorder = null; //not needed anymore
                    return Service.START_STICKY_COMPATIBILITY;
                }

                Log.d("CallRecorder", "recorder.prepare() returned");

                // start recording
                recorder.start();
                recording = true;
                Log.i("CallRecorder", "recorder.start() returned");
                //If we get here, we're done and ready to record the call


            } catch (Exception exc3) {

                Toast.makeText(getApplicationContext(), "unable to record call " + ex, Toast.LENGTH_LONG).show();

                // If the retry throws anything else, the recorder is dropped so onDestroy reports
                // the failure.
                recorder = null;            //not needed anymore

            }
        }
        // A successful start, or the IllegalStateException path, returns the Service default start
        // mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return false;
    }
}
