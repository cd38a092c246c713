/*
 * Checks navigation only through the intents Robolectric records: each main-menu item starts its
 * screen, and Up from several screens starts MainActivity. No started activity is actually
 * launched.
 */
package com.talnoro.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talnoro.callrecorder.VoiceRecorder.VoiceRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() {
        TestHost.freshProcess();
    }

    @Test
    public void mainMenuReachesEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Paired by index with screens below: item i must start screens[i].
        int[] items = {R.id.action_settings, R.id.action_saved_contacts, R.id.action_ignore_list,
                R.id.action_voice_recorder, R.id.action_faq, R.id.action_feedback};
        Class<?>[] screens = {SettingRecorder.class, SavedContact.class, AllList.class,
                VoiceRecordActivity.class, FAQActivity.class, Feedback.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (screens[i] == AllList.class) {
                // The ignore-list item opens the picker with Status 0, the IgnoreContact map.
                assertEquals(0, next.getIntExtra("Status", -1));
            }
        }
    }

    @Test
    @Config(shadows = TestHost.UpNavigation.class)
    public void upReturnsToTheMainScreen() {
        Class<?>[] screens = {SettingRecorder.class, SavedContact.class, VoiceRecordActivity.class, Feedback.class};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            // Setup work posted to the main looper must finish before the home item is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(activity).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(activity).getNextStartedActivity();
            // The screen's simple name is the failure message, so a failing case names the screen
            // that broke.
            assertEquals(screen.getSimpleName(), MainActivity.class.getName(), up.getComponent().getClassName());
        }
    }
}
