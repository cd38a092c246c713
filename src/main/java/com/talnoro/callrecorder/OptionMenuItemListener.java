/*
 * Runs the action for the option menu row the user taps, on the recording chosen when the listener
 * was built. The field position is that recording's index in menu.recordings, while the
 * onItemClick parameter position is the tapped row. In inbox mode the rows are play, move to
 * saved, delete, share and call. Otherwise there is no move row and the other rows shift up by
 * one. After the action the menu finishes unless busy is set, and only the delete rows set it, so
 * the confirmation dialog decides what happens next.
 */
package com.talnoro.callrecorder;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class OptionMenuItemListener implements AdapterView.OnItemClickListener {
    final OptionMenu menu;
    /**
     * Index into menu.recordings, fixed for the life of this listener.
     */
    final int position;
    OptionMenuItemListener(OptionMenu menu, int position)
    {
        this.menu = menu;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (menu.inboxMode) {
            switch (position) {
                case 0:
                    File file = new File(((RecordingInfo) menu.recordings.get(this.position)).path);
                    if (this.position != -1) {
                        // Opens the player with the recording path both as an extra and as a file
                        // URI.
                        Intent in1 = new Intent(menu.getApplicationContext(), CallPlayer.class);
                        in1.putExtra("MediaPath",((RecordingInfo) menu.recordings.get(this.position)).path);
                        in1.setData(Uri.fromFile(file));
                        menu.startActivity(in1);
                    }
                    break;
                case 1:
                    //code to send file as recording to saved fragment
                    file  = new File(((RecordingInfo) menu.recordings.get(this.position)).path);
                    try {
                        // Moves the file into the saved folder; on IOException a toast reports the
                        // failure.
                        menu.moveFile(file,new File (saved.savedPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(menu, "Unable to move the recording to Saved", Toast.LENGTH_LONG).show();
                    }


                    break;
                case 2:
                    AlertDialog.Builder dialog = new AlertDialog.Builder(menu);
                    dialog.setTitle("Delete Confirm");
                    dialog.setMessage("Do you want to delete this recording?");
                    // The OK listener deletes the file and finishes the menu. Cancel only closes
                    // the dialog, so the menu stays open because busy stays true.
                    dialog.setPositiveButton("OK", new DeleteRecordingListener(this));
                    dialog.setNegativeButton("Cancel", new CancelDeleteListener(this));
                    dialog.create().show();
                    // Set so that the finish check at the end keeps the menu alive behind the
                    // dialog.
                    menu.busy = true;
                    break;
                case 3:
                    android.content.Intent share = new android.content.Intent( android.content.Intent.ACTION_SEND);
                    share.setType("audio/*");

                    // The file is exposed through the FileProvider under the authority
                    // com.talnoro.callrecorder, so the receiving app gets a content URI instead of
                    // a file path.
                    Uri audioUri1 = FileProvider.getUriForFile(menu.getApplicationContext(),
                            "com.talnoro.callrecorder", new File(((RecordingInfo) menu.recordings.get(this.position)).path));

                    // Grant flags on both the share intent and the chooser let the chosen app read
                    // the URI.
                    share.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(android.content.Intent.EXTRA_STREAM, audioUri1);
                    Intent chooser = Intent.createChooser(share,"Share Call Recording");
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    chooser.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Starting an activity from the application context requires
                    // FLAG_ACTIVITY_NEW_TASK, which the chooser carries.
                    menu.getApplicationContext().startActivity(chooser);
                    break;
                case 4:
                    // the number is the last word of the title
                    Uri mobNo = Uri.parse("tel:" + ((RecordingInfo) menu.recordings.get(this.position)).title.substring(((RecordingInfo) menu.recordings.get(this.position)).title.lastIndexOf(" ")+1 ));
                    // ACTION_DIAL only fills in the dialer; the user still places the call.
                    Intent call = new Intent(Intent.ACTION_DIAL, mobNo);
                    menu.startActivity(call);
                    break;
            }
        }
        else {
            switch (position) {
                case 0:
                    File file = new File(((RecordingInfo) menu.recordings.get(this.position)).path);
                    if (this.position != -1) {
                        Intent in1 = new Intent(menu.getApplicationContext(), CallPlayer.class);
                        in1.putExtra("MediaPath",((RecordingInfo) menu.recordings.get(this.position)).path);
                        in1.setData(Uri.fromFile(file));
                        menu.startActivity(in1);
                    }
                    break;

                case 1:
                    AlertDialog.Builder dialog = new AlertDialog.Builder(menu);
                    dialog.setTitle("Delete Confirm");
                    dialog.setMessage("Do you want to delete this recording?");
                    // Same confirmation as the inbox delete, but it uses the Alt listeners.
                    dialog.setPositiveButton("OK", new DeleteRecordingAltListener(this));
                    dialog.setNegativeButton("Cancel", new CancelDeleteAltListener(this));
                    dialog.create().show();
                    menu.busy = true;
                    break;

                case 2:
                    android.content.Intent share1 = new android.content.Intent( android.content.Intent.ACTION_SEND);
                    share1.setType("audio/*");

                    Uri audioUri2 = FileProvider.getUriForFile(menu.getApplicationContext(),
                            "com.talnoro.callrecorder", new File(((RecordingInfo) menu.recordings.get(this.position)).path));

                    share1.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    share1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share1.putExtra(android.content.Intent.EXTRA_STREAM, audioUri2);
                    Intent chooser1 = Intent.createChooser(share1,"Share Call Recording");
                    chooser1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    chooser1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    chooser1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    menu.getApplicationContext().startActivity(chooser1);
                    break;
                case 3:
                    // Same number extraction as the inbox call row: the text after the last space
                    // in the title.
                    Uri mobNo1 = Uri.parse("tel:" + ((RecordingInfo) menu.recordings.get(this.position)).title.substring(((RecordingInfo) menu.recordings.get(this.position)).title.lastIndexOf(" ")+1 ));
                    Intent call1 = new Intent(Intent.ACTION_DIAL, mobNo1);
                    menu.startActivity(call1);
                    break;
            }
        }
        // Reached after every row; a row index past the last case does nothing and just finishes
        // the menu.
        if (!menu.busy)
            menu.finish();
    }
}
