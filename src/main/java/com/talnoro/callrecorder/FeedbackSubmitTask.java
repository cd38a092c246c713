/*
 * Sends the feedback form to the server in the background and reports the result. doInBackground
 * URL-encodes the name, email and message into a form body and posts it. onPostExecute treats a
 * response code of 1 as success and stores the name and email, then returns to the parent screen
 * whatever the outcome. A non-cancelable progress dialog stays up from onPreExecute until
 * onPostExecute.
 */
package com.talnoro.callrecorder;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.NavUtils;
import android.view.Window;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackSubmitTask extends AsyncTask<Void,Void,Void> {
    final Feedback feedback;

    private String jsonResponse;
    private String responseCode;
    ProgressDialog progressDialog;

    FeedbackSubmitTask(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = "https://vendor.example/callrecorder/feedback.php";
        try {
            // URLEncoder.encode's UnsupportedEncodingException is an IOException, so this one
            // catch covers both encoding and network failures. For example, "a b&c" encodes to
            // "a+b%26c".
            String requestBody = "name=" + URLEncoder.encode(feedback.userName, "UTF-8") + "&email=" + URLEncoder.encode(feedback.userEmail, "UTF-8") + "&message=" + URLEncoder.encode(feedback.userMessage, "UTF-8");
            jsonResponse = RecordingDatabase.postRequest(url, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (jsonResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                responseCode = jsonObject.getString("response");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressDialog.dismiss();
        // responseCode is null when the request or the JSON parsing failed, and that case falls
        // through to the error toast.
        if (responseCode != null && Integer.parseInt(responseCode) == 1) {
            Toast.makeText(feedback, "Your Message Submitted Successfully..", Toast.LENGTH_LONG).show();
            SharedPreferences.Editor editor = feedback.userPrefs.edit();
            editor.putString("UserName", feedback.userName);
            editor.putString("UserEmail", feedback.userEmail);
            // Only the name and email are stored; the message is not.
            editor.commit();

        } else
            Toast.makeText(feedback, "Server Error Retry After Sometime", Toast.LENGTH_LONG).show();
        // Runs after either toast, so the screen also closes on failure.
        NavUtils.navigateUpFromSameTask(feedback);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(feedback);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
        progressDialog.setCancelable(false);

        progressDialog.setContentView(R.layout.progressdialog);
    }
}
