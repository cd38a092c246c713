/*
 * Lists the recordings in the inbox folder. Each time the view is created or resumed it clears the
 * new-recording notification and reads the folder, sorting it with InboxFileComparator. Each file
 * becomes a RecordingInfo, and a fresh CallListAdapter is bound to the list. recordings and
 * fileNameMap are static, so other classes read the last loaded state, and the static removeOldest
 * trims the folder.
 */
package com.talnoro.callrecorder;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class inbox extends Fragment {
    private final String tag = "CallRecorder";

    private ListView listView=null;
    ImageView callStatus;
    CallListAdapter adapter = null;
    /**
     * Replaced as a whole on each load; the adapter holds this same list.
     */
    public static ArrayList recordings=null;
    public static HashMap fileNameMap;	// maps title to filename


    private static RecordingDatabase helper;
    public static final String inboxPath = Environment.getExternalStorageDirectory().toString() + "/CallRecoderABL/Inbox" ;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // helper is static, so every inbox instance shares the one set here.
        helper = RecordingDatabase.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_inbox,
                container, false);

        callStatus = (ImageView) v.findViewById(R.id.image_callstatus);
        listView = (ListView) v.findViewById(R.id.list);
        // On the first load an empty folder leaves recordings as it was, possibly null, and the
        // check below handles that.
        loadFiles();
        if(recordings!=null){
            adapter = new CallListAdapter(getActivity(), recordings);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new InboxItemClickListener(this));

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reset first so that an empty folder shows an empty list instead of the previous entries.
        recordings = new ArrayList();
        loadFiles();
        if(recordings!=null){
            adapter = new CallListAdapter(getActivity(), recordings);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new InboxItemClickListener(this));
    }

    private void loadFiles() {
        clearNotifications(getActivity());

        File dir = new File(inboxPath);
        if (dir == null)
            return;

        File[] list = dir.listFiles();
        // An empty folder returns before recordings and fileNameMap are replaced.
        if (list == null || list.length < 1)
            return;

        Arrays.sort(list, new InboxFileComparator(this));

        recordings = new ArrayList();
        fileNameMap = new HashMap();
        for (int i = 0; i < list.length; i++) {
            RecordingInfo recording = new RecordingInfo();
            String filename = list[i].getName();
            recording.title = RecordingDatabase.extractTitle(filename);
            recording.path = list[i].getAbsolutePath();
            // Title, duration and date all come from RecordingDatabase helpers that work on the
            // file name or path.
            recording.duration = helper.getDuration(recording.path,getActivity());
            recording.date = RecordingDatabase.parseDate(filename);
            // OUT is tested first, so a name containing both marks counts as outgoing. A name with
            // neither leaves incoming at its default.
            if(filename.contains("OUT"))
            {
                recording.incoming = false;
            }
            else if(filename.contains("IN"))
            {
                recording.incoming = true;
            }
            recordings.add(recording);
            // A later file with the same title overwrites the earlier mapping.
            fileNameMap.put(recording.title, filename);
        }
    }

    // Removes the oldest recording once the limit of recordings is reached.
    public static void removeOldest() {
        File dir = new File(inboxPath);
        if (dir == null)
            return;

        File[] list = dir.listFiles();
        // Deletes only when the count has reached the limit: with a limit of 3, three files lose
        // one, and two files are all kept.
        if (list == null || list.length < RecordingDatabase.maxRecordings)
            return;

        // After this sort, the last entry is the one deleted.
        Arrays.sort(list, new NewestFirstFileComparator());

        // Delete oldest recording to make space for the latest.
        list[list.length-1].delete();
    }

    // Resets count of new recordings
    private void clearNotifications(Context context) {
        // Also sets the shared static RecordService.recordingPrefs.
        RecordService.recordingPrefs = getActivity().getSharedPreferences("RecordingNotificationCounter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = RecordService.recordingPrefs.edit();
        // Zeroes the count; the notification with id 1 is then cancelled.
        editor.putInt("Count",0);
        editor.commit();
        NotificationManager notifManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancel(1);
    }

}
