/*
 * Checks the feedback form and starts the upload. The checks run in order: email format, then
 * non-empty name and email, then connectivity. The first failing check shows its own toast and
 * stops.
 */
package com.talnoro.callrecorder;

import android.view.View;
import android.widget.Toast;

class FeedbackSubmitListener implements View.OnClickListener {
    final Feedback feedback;
    FeedbackSubmitListener(Feedback feedback)
    {
        this.feedback = feedback;
    }
    @Override
    public void onClick(View v)
    {
        String name = feedback.nameField.getText().toString();
        String email = feedback.emailField.getText().toString();
        String message = feedback.messageField.getText().toString();

        if(feedback.isValidEmail(email))//check email valid
        {
            // The message field is not checked here, so a form with an empty message can be sent.
            if (feedback.isFilled(feedback.nameField, name) && feedback.isFilled(feedback.emailField, email))
            {
                // Copied onto the activity because the background task reads the values from
                // there, not from the fields.
                feedback.userName = name;
                feedback.userEmail = email;
                feedback.userMessage = message;
                if(feedback.isConnected())//check connection
                {
                    new FeedbackSubmitTask(feedback).execute();
                }
                else
                {
                    Toast.makeText(feedback.getApplicationContext(), "Check your internet connectivity", Toast.LENGTH_SHORT).show();
                }
            }

            else
                Toast.makeText(feedback.getApplicationContext(), "Name and Email must not be empty", Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(feedback.getApplicationContext(), "Check your email id", Toast.LENGTH_SHORT).show();
        }
    }

}
