/*
 * Leaves the feedback screen by navigating up to its parent activity; the text entered so far is
 * not saved.
 */
package com.talnoro.callrecorder;

import android.support.v4.app.NavUtils;
import android.view.View;

class FeedbackResetListener implements View.OnClickListener {
    final Feedback feedback;
    FeedbackResetListener(Feedback feedback)
    {
        this.feedback = feedback;
    }
    @Override
    public void onClick(View v)
    {
        NavUtils.navigateUpFromSameTask(feedback);
    }
}
