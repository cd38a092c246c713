/*
 * Fills the form from the "UserPrefs" preferences and hands this activity to the submit and reset
 * listeners. Its helper methods check an email's form, whether a required field is filled and
 * whether a network is connected.
 */
package com.talnoro.callrecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Feedback form: name, email and message, posted to the vendor's server by FeedbackSubmitTask.
 * The name and email of the last successful post fill the fields.
 */
public class Feedback extends AppCompatActivity {
    EditText nameField, emailField, messageField;
    String userName, userEmail, userMessage;
    SharedPreferences userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        nameField = (EditText) findViewById(R.id.name);
        emailField = (EditText) findViewById(R.id.email);
        messageField = (EditText) findViewById(R.id.message);
        userPrefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        // Missing keys give empty strings, so a first visit shows blank fields.
        nameField.setText(userPrefs.getString("UserName", ""));
        emailField.setText(userPrefs.getString("UserEmail", ""));
        findViewById(R.id.submit).setOnClickListener(new FeedbackSubmitListener(this));
        findViewById(R.id.reset).setOnClickListener(new FeedbackResetListener(this));
    }

    boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * An empty field is marked and refused.
     */
    boolean isFilled(EditText field, String text) {
        // Trimming first means a field of only spaces counts as empty and gets the error too.
        if (text.trim().isEmpty()) {
            field.setError("Required");
            return false;
        }
        return true;
    }

    boolean isConnected() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the manager gives null, which counts as not connected; a network
        // that is present but not yet connected also gives false.
        return network != null && network.isConnected();
    }
}
