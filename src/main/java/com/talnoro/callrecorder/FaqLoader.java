/*
 * Fetches FAQ HTML from the server off the main thread, caches it and shows it in the activity's
 * web view. onPreExecute shows a non-cancelable progress dialog, and doInBackground posts an empty
 * request body and parses the JSON reply. onPostExecute loads the HTML when some arrived and then
 * dismisses the dialog. faqHtml is the only value handed from the background step to the UI step.
 */
package com.talnoro.callrecorder;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class FaqLoader extends AsyncTask<Void,Void,Void> {
    String faqHtml = null;
    private String jsonResponse;
    private String responseCode;
    final FAQActivity activity;
    ProgressDialog progressDialog;
    FaqLoader(FAQActivity activity)
    {
        this.activity = activity;

    }
    @Override
    protected Void doInBackground(Void... params) {

        String url = "https://vendor.example/callrecorder/faq.php";
        String requestBody ="";
        try {
            // On IOException jsonResponse stays null, parsing is skipped and faqHtml stays null.
            jsonResponse = RecordingDatabase.postRequest(url, requestBody);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (jsonResponse != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonResponse);
                // A missing key throws JSONException, which is caught, so nothing is cached or
                // shown.
                responseCode = jsonObject.getString("response");
                // "1" means the server sent the FAQ; cache it
                if (responseCode.equals("1")) {
                    faqHtml =  jsonObject.getString("faq");
                    SharedPreferences.Editor editor = activity.faqPrefs.edit();
                    editor.putString("DATA",faqHtml);
                    // commit blocks until the value is written, and here that happens on the
                    // background thread.
                    editor.commit();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(faqHtml!=null)
            activity.webView.loadData(faqHtml, "text/html;charset=utf-8", "UTF-8");
        progressDialog.dismiss();


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        // A window feature must be requested before the dialog content is set, so this comes
        // before show().
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.show();
        progressDialog.setCancelable(false);

        // This is set after show(), so the layout replaces the default progress content.
        progressDialog.setContentView(R.layout.progressdialog);

    }
}
