/*
 * Runs the start-up path under Robolectric. It reads the launcher activity from the package
 * manager instead of naming Splash, advances the main looper past the splash delay, and builds
 * MainActivity from the intent the splash started. It then asserts the two tab titles and that
 * both recording folders exist, and prints each tab's rows.
 */
package com.talnoro.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the README runs it: launches the manifest's launcher activity, waits for
 * MainActivity and prints its tabs with their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherLeadsToMainActivityWithBothTabs() throws Exception {
        TestHost.freshProcess();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talnoro.callrecorder");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // Splash posts its jump to MainActivity after 2000 ms, so idling the looper for 3 seconds
        // runs that runnable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the test builds
        // MainActivity itself from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Inbox", adapter.getPageTitle(0));
        assertEquals("Saved", adapter.getPageTitle(1));
        assertTrue(new File(inbox.inboxPath).isDirectory() && new File(saved.savedPath).isDirectory());

        System.out.println("Shown: " + main.getClass().getSimpleName());
        for (int page = 0; page < adapter.getCount(); page++) {
            pager.setCurrentItem(page);
            // Idling runs the work queued by the page change before the fragment's view is read.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = adapter.getItem(page);
            ListAdapter rows = ((ListView) fragment.getView().findViewById(R.id.list)).getAdapter();
            // A list with no adapter counts as zero recordings instead of failing.
            int count = rows == null ? 0 : rows.getCount();
            System.out.println("Tab " + adapter.getPageTitle(page) + ": " + count + " recordings");
            for (int i = 0; i < count; i++) {
                RecordingInfo row = (RecordingInfo) rows.getItem(i);
                System.out.println("  " + row.title + " | " + row.date + " | " + row.duration);
            }
        }
    }
}
