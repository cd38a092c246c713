/*
 * Loads the saved folder into a list each time the view is created or resumed. The files are
 * sorted by SavedFileComparator and bound to a fresh CallListAdapter, and row clicks go to
 * SavedItemClickListener. The static recordings and fileNameMap hold the last load. savedPath is
 * also the destination the inbox menu uses when it moves a recording here.
 */
package com.talnoro.callrecorder;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Lists the saved recordings.
 */
public class saved extends Fragment {
    private final String tag = "CallRecorder";

    private ListView listView=null;
    CallListAdapter adapter = null;
    /**
     * Shared static state, replaced with a new list on every load; it is also the list the adapter
     * shows.
     */
    public static ArrayList recordings=null;
    public static HashMap fileNameMap;	// maps title to filename

    private static RecordingDatabase helper;
    public static final String savedPath = Environment.getExternalStorageDirectory().toString() + "/CallRecoderFinal/Saved" ;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_inbox,
                container, false);

        listView = (ListView) v.findViewById(R.id.list);
        // The static helper is set here, before loadFiles reads durations through it.
        helper = RecordingDatabase.getInstance(getActivity());
        loadFiles();
        if(recordings!=null){
            adapter = new CallListAdapter(getActivity(), recordings);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new SavedItemClickListener(this));

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Cleared before loading so that a missing folder shows an empty list.
        recordings = new ArrayList();
        loadFiles();
        if(recordings!=null){
            adapter = new CallListAdapter(getActivity(), recordings);
            listView.setAdapter(adapter);
        }

        listView.setOnItemClickListener(new SavedItemClickListener(this));
    }

    private void loadFiles() {
        File dir = new File(savedPath);
        if (dir == null)
            return;
        File[] list = dir.listFiles();
        // Unlike in the inbox, an empty folder still replaces recordings and fileNameMap with
        // empty ones.
        if (list == null)
            return;
        Arrays.sort(list, new SavedFileComparator(this));
        recordings = new ArrayList();
        fileNameMap = new HashMap();
        for (int i = 0; i < list.length; i++) {
            RecordingInfo recording = new RecordingInfo();
            String filename = list[i].getName();
            recording.title = RecordingDatabase.extractTitle(filename);
            recording.path = list[i].getAbsolutePath();
            recording.duration = helper.getDuration(recording.path,getActivity());
            recording.date = RecordingDatabase.parseDate(filename);
            // A recording is incoming only when its name has IN and lacks OUT. A name with both
            // marks, or with neither, is outgoing.
            recording.incoming = !filename.contains("OUT") && filename.contains("IN");
            recordings.add(recording);
            // Duplicate titles keep only the last file's name.
            fileNameMap.put(recording.title, filename);
        }
    }

    // Ensures limit of saved recordings is not exceeded by removing the oldest if it is.
    public static void removeOldest() {
        File dir = new File(savedPath);
        if (dir == null)
            return;

        File[] list = dir.listFiles();
        // Trims only at or above the limit: with a limit of 3 and three files, one file is
        // deleted.
        if (list == null || list.length < RecordingDatabase.maxRecordings)
            return;

        // Sorted by LastModifiedFileComparator; the last element after the sort is deleted.
        Arrays.sort(list, new LastModifiedFileComparator());

        // Delete oldest recording to make space for the latest.
        list[list.length-1].delete();
    }

}
