/*
 * A single test with no seed data and no session. The launcher activity is resolved at run time,
 * then built with the launcher intent and brought to resumed, so the test shows what a fresh start
 * opens first.
 */
package org.galrinex.ceng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/** The app's start: the host's part. Launches what the manifest names MAIN/LAUNCHER and prints which activity came up. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity
        // for this package.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // A non-null decor view shows that the window was created; nothing else about the screen
        // is asserted.
        assertNotNull(activity.getWindow().getDecorView());
        System.out.println("Started: " + activity.getClass().getSimpleName());
    }
}
