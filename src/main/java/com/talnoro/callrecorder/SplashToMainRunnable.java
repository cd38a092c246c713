/*
 * Starts the main activity from the splash screen and then finishes the splash, so Back does not
 * return to it.
 */
package com.talnoro.callrecorder;

import android.content.Intent;

class SplashToMainRunnable implements Runnable {
    final Splash splash;

    SplashToMainRunnable(Splash splash) {
        this.splash = splash;
    }

    public void run() {
        Intent i = new Intent(splash, MainActivity.class);
        splash.startActivity(i);
        splash.finish();
    }

}
