/*
 * Student-side job tests over the seeded database, covering sign-up, log-in, the home screen,
 * document preview, profile edit, password change and logout. Each test starts real activities,
 * types into their fields and clicks. It then checks the Snackbar text, Toasts, the next started
 * activity, the SessionManager state and the std records written. logIn() gives a student with a
 * pending topic and a stored session, so a test can begin on the home screen.
 */
package org.galrinex.ceng;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentJobsTest extends AppTest {

    @Test
    public void signUpWritesTheStudentAndOpensHome() {
        Signup signup = start(Signup.class);
        Spinner programmes = signup.findViewById(R.id.programme);
        // Three entries for two seeded programmes; writing the same programmes again must not add
        // entries, so the count stays 3.
        assertEquals(3, programmes.getCount());
        set("programmes", read("programmes"));
        assertEquals(3, programmes.getAdapter().getCount());
        type(signup, R.id.fullname, "Ada Lovelace");
        type(signup, R.id.username, "ada");
        type(signup, R.id.password, "pw");
        type(signup, R.id.confirmPassword, "pw");
        // Choosing position 1 in each spinner stores programme p1 in the record.
        for (int id : new int[]{R.id.programme, R.id.department, R.id.faculty})
            ((Spinner) signup.findViewById(id)).setSelection(1);
        click(signup, R.id.register);
        // A null message means no Snackbar appeared, so every validation passed.
        assertNull(message(signup));
        set("current_acyear", "2027/2028");

        // current_acyear was changed after registering, yet the record holds YEAR, so the year is
        // fixed at sign-up.
        Map<?, ?> ada = (Map<?, ?>) read("std/ada");
        assertEquals("Ada Lovelace", ada.get("fullname"));
        // Only the hash of "pw" is stored, in pd; a new student starts with project "-", which the
        // home screen shows as no topic.
        assertEquals(func.hash("pw"), ada.get("pd"));
        assertEquals("p1", ada.get("programme"));
        assertEquals(YEAR, ada.get("acyear"));
        assertEquals("-", ada.get("project"));
        // Registration logs the student in as ada and opens the home screen.
        assertEquals("MainActivity", next(signup));
        assertTrue(session.isLoggedIn());
        assertEquals("ada", session.getUid());
    }

    @Test
    public void signUpRefusesBadInput() {
        student("taken", "-", "2", "p1", YEAR);
        Signup signup = start(Signup.class);
        // Each step changes one thing: empty fields, then mismatched passwords, then no spinner
        // choices. Next comes a dot in the name, refused with the length message even though no
        // choices are made. Last is a name already under std.
        click(signup, R.id.register);
        assertEquals("Invalid input length", message(signup));
        type(signup, R.id.fullname, "Bob");
        type(signup, R.id.username, "bob");
        type(signup, R.id.password, "a");
        type(signup, R.id.confirmPassword, "b");
        click(signup, R.id.register);
        assertEquals("Password don't match", message(signup));
        type(signup, R.id.confirmPassword, "a");
        click(signup, R.id.register);
        assertEquals("Invalid selection", message(signup));
        type(signup, R.id.username, "bob.b");
        click(signup, R.id.register);
        assertEquals("Invalid input length", message(signup));
        type(signup, R.id.username, "taken");
        click(signup, R.id.register);
        // taken was seeded with student(), so the clash is found in the database.
        assertEquals("User already exists", message(signup));
        // The fab leads back to Login.
        click(signup, R.id.fab);
        assertEquals("Login", next(signup));
    }

    @Test
    public void logInSendsStudentsHomeAndCoordinatorsToProgrammes() {
        student("amy", "-", "2", "p1", YEAR);
        Login login = start(Login.class);
        type(login, R.id.username, "amy");
        type(login, R.id.password, "pass");
        // amy's seeded password is "pass", so the std check matches and she goes home.
        click(login, R.id.login);
        assertEquals("MainActivity", next(login));
        assertEquals("amy", session.getUid());
        // With the session stored, a new Login forwards straight to MainActivity.
        assertEquals("MainActivity", next(start(Login.class)));

        // coord has no std node, so "secret" is checked under admin/coord.
        session.logout();
        login = start(Login.class);
        type(login, R.id.username, "coord");
        type(login, R.id.password, "secret");
        click(login, R.id.login);
        assertEquals("Programmes", next(login));
        assertTrue(session.isAdminLoggedIn());
        // The admin flag alone sends a restarted Login to Programmes.
        assertEquals("Programmes", next(start(Login.class)));
    }

    @Test
    public void logInRefusesBadInput() {
        student("amy", "-", "2", "p1", YEAR);
        Login login = start(Login.class);
        click(login, R.id.login);
        assertEquals("Invalid input length", message(login));
        type(login, R.id.username, "amy.b");
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        // The dot in "amy.b" is refused before any query.
        assertEquals("Invalid input length", message(login));
        type(login, R.id.username, "amy");
        click(login, R.id.login);
        // With "amy" and "wrong", neither std/amy's pd nor a missing admin/amy's pd matches.
        assertEquals("Invalid username or password", message(login));
        // A failed log-in starts no activity.
        assertEquals(null, next(login));
        click(login, R.id.signup);
        assertEquals("Signup", next(login));
    }

    @Test
    public void homeShowsTheTopicAndSubmitsANewOne() {
        // Without a session the home screen sends the user to Login.
        assertEquals("Login", next(start(MainActivity.class)));
        student("cem", "Old topic", "0", "p1", YEAR);
        session.setLogin(true);
        session.setUid("cem");
        MainActivity home = start(MainActivity.class);
        assertEquals("Old topic", text(home, R.id.project));
        // Status "0" indexes STATUS to "Rejected"; the comment field shows the seeded "note".
        assertEquals("Rejected", text(home, R.id.status));
        assertEquals("note", text(home, R.id.comment));

        click(home, R.id.submit);
        assertEquals("Invalid input length", message(home));
        type(home, R.id.topic, "Compilers");
        type(home, R.id.project_url, "http://doc/new");
        click(home, R.id.submit);
        Map<?, ?> cem = (Map<?, ?>) read("std/cem");
        assertEquals("Compilers", cem.get("project"));
        assertEquals("http://doc/new", cem.get("project_url"));
        // Submitting resets the status to "2" and stamps today's date in the device's default
        // locale.
        assertEquals("2", cem.get("project_status"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), cem.get("project_date"));
        assertEquals("Project Submitted", ShadowToast.getTextOfLatestToast());
        // The live listener moved the status line to Pending after the write.
        assertEquals("Pending", text(home, R.id.status));
    }

    @Test
    public void previewShowsTheSubmittedDocument() {
        MainActivity home = logIn("dan");
        click(home, R.id.preview);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The preview intent carries the url read from the student record.
        assertEquals("http://doc/dan", intent.getStringExtra("project_url"));
        WebView page = (WebView) start(ProjectPreview.class, intent).findViewById(R.id.webview);
        // ProjectPreview loads a page whose URL ends with the document passed as a url= parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("url=http://doc/dan"));
    }

    @Test
    public void profileUpdatesTheName() {
        MainActivity home = logIn("eve");
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Profile profile = start(Profile.class, shadowOf(home).getNextStartedActivity());
        assertEquals("Name eve", text(profile, R.id.fullname));
        // Rewriting these nodes refills the spinners; each then holds one more entry than its
        // seeded values, giving 3, 2 and 2.
        for (String node : new String[]{"programmes", "departments", "faculties"}) set(node, read(node));
        assertEquals(3, ((Spinner) profile.findViewById(R.id.programme)).getAdapter().getCount());
        assertEquals(2, ((Spinner) profile.findViewById(R.id.department)).getAdapter().getCount());
        assertEquals(2, ((Spinner) profile.findViewById(R.id.faculty)).getAdapter().getCount());
        type(profile, R.id.fullname, "");
        click(profile, R.id.update);
        // An empty full name is refused.
        assertEquals("Invalid input length", message(profile));
        type(profile, R.id.fullname, "Eve Smith");
        ((Spinner) profile.findViewById(R.id.programme)).setSelection(2);
        // Position 2 stores programme p2 together with the new name; success shows a Toast and
        // finishes the screen.
        click(profile, R.id.update);
        assertEquals("Eve Smith", read("std/eve/fullname"));
        assertEquals("p2", read("std/eve/programme"));
        assertEquals("Profile Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void passwordChangesOnlyWithTheOldOne() {
        MainActivity home = logIn("fay");
        shadowOf(home).clickMenuItem(R.id.action_password);
        Password password = start(Password.class, shadowOf(home).getNextStartedActivity());
        click(password, R.id.btnSubmit);
        assertEquals("Invalid input length", message(password));
        type(password, R.id.password, "bad");
        type(password, R.id.new_password, "new1");
        type(password, R.id.confirm_new_password, "new2");
        click(password, R.id.btnSubmit);
        assertEquals("Password don't match", message(password));
        type(password, R.id.confirm_new_password, "new1");
        click(password, R.id.btnSubmit);
        // With the new passwords matching, a wrong old one is refused and the stored hash stays
        // that of "pass".
        assertEquals("Invalid password", message(password));
        assertEquals(func.hash("pass"), read("std/fay/pd"));
        type(password, R.id.password, "pass");
        click(password, R.id.btnSubmit);
        // With the right old password the hash of "new1" replaces the stored one and the screen
        // closes.
        assertEquals(func.hash("new1"), read("std/fay/pd"));
        assertTrue(password.isFinishing());
    }

    @Test
    public void logOutReturnsToLogin() {
        MainActivity home = logIn("gus");
        shadowOf(home).clickMenuItem(R.id.action_logout);
        assertEquals("Login", next(home));
        assertFalse(session.isLoggedIn());
        // Logout clears both the login flag and the stored uid, which then reads back as an empty
        // string.
        assertEquals("", session.getUid());
    }

    private MainActivity logIn(String uid) {
        // Seeds a student with a pending topic and password "pass", stores a student session and
        // opens the home screen already logged in.
        student(uid, "Topic " + uid, "2", "p1", YEAR);
        session.setLogin(true);
        session.setUid(uid);
        return start(MainActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
