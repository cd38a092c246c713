package com.talnoro.callrecorder;

/**
 * Fields for one recording row: title, duration, date, path, call direction and selected.
 */
public class RecordingInfo {
    public String title;
    public String duration;
    public String date;
    public String path;
    public boolean incoming;

    boolean selected;
}
