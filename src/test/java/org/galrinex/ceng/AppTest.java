/*
 * Shared Robolectric base for the app's job tests. Before each test it rewrites the seed nodes and
 * opens a SessionManager on the test application. Its helpers write and read nodes, start
 * activities, type, click and tap, and each one idles the paused main looper afterwards so
 * database callbacks and posted UI work have run before the next assertion. After each test the
 * looper runs further so pending Snackbars and dialogs time out.
 */
package org.galrinex.ceng;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the database as the coordinators' console would seed it, and ways to use the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String YEAR = "2026/2027";
    final AppConfig func = new AppConfig();
    SessionManager session;

    @Before
    public void seed() {
        // Each test gets a fresh SessionManager; the seed leaves one coordinator, coord, whose pd
        // is the hash of "secret", two programmes and the version value "7".
        session = new SessionManager(RuntimeEnvironment.getApplication());
        set("programmes", map("p1", "Computer Engineering", "p2", "Software Engineering"));
        set("departments", map("p1", "Computing"));
        set("faculties", map("f1", "Engineering"));
        set("current_acyear", YEAR);
        set("version", "7");
        set("admin/coord", map("pd", func.hash("secret")));
    }

    static Map<String, Object> map(String... pairs) {
        Map<String, Object> m = new HashMap<>();
        // Pairs are read two at a time, so map("a","1","b","2") gives {a=1, b=2}; an odd count
        // throws on the missing value.
        for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        return m;
    }

    static void set(String path, Object value) {
        // The write is only queued; idling lets listeners on that path see it before set returns.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /** A student record as Signup writes it. */
    void student(String uid, String project, String status, String department, String acyear) {
        set("std/" + uid, map("fullname", "Name " + uid, "pd", func.hash("pass"), "programme", "p1",
                "department", department, "faculty", "f1", "project", project, "project_url", "http://doc/" + uid,
                "project_status", status, "acyear", acyear, "comment", "note"));
    }

    static Object read(String path) {
        // A one-element array lets the anonymous listener hand its value out; if no callback runs
        // within the idle period, null is returned.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    static void idle() {
        // Advances the main looper by one simulated second, running every task that falls due in
        // that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible; the
        // idle then lets its first database reads arrive.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * Sets the text directly, with no key events, so only the final text content reaches the
     * screen under test.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // Idling after the click lets its database round trip, message or navigation happen before
        // the caller checks.
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * The text of the Snackbar that the screen shows, which is then left to time out: the support library holds a
     * Snackbar that waits behind another only weakly, so a test that let them queue would hang on the collector.
     */
    static String message(Activity activity) {
        // The view is looked up before idling, while the Snackbar is still attached; null means no
        // Snackbar was shown.
        View text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        return text == null ? null : ((TextView) text).getText().toString();
    }

    @After
    public void settle() {
        // Ten simulated seconds let long Snackbars and other timed work finish before the next
        // test reseeds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // This consumes the recorded start, so a second call sees the one after it; a short name
        // such as ".Login" becomes "Login".
        return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "");
    }

    static void tap(RecyclerView list, int position) {
        // getChildAt counts attached children, which matches the adapter position only while the
        // list is scrolled to its top.
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Down and up 10 ms apart at the row's centre make a single tap for
        // RecyclerTouchListener's GestureDetector, well short of a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
