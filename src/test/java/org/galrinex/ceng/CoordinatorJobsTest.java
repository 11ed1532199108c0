/*
 * Coordinator-side job tests that sign in through the session's admin flag and drive Programmes
 * and ProjectTopics against the seeded database. They check the programme list and its search, the
 * update prompt driven by the version node, and logout. They also check the four topic tabs,
 * filtered by department and academic year, and the approve and reject dialog. Helpers find a
 * tab's RecyclerView by its pager fragment tag and set toolbar search queries.
 */
package org.galrinex.ceng;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoordinatorJobsTest extends AppTest {

    @Test
    public void programmesListsSearchesAndOpensTopics() {
        Programmes programmes = asCoordinator();
        RecyclerView list = (RecyclerView) programmes.findViewById(R.id.recycler_view);
        // Both seeded programmes are listed; searching "software" keeps only p2, so matching
        // ignores case.
        assertEquals(2, list.getAdapter().getItemCount());
        search(programmes, "software");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Software Engineering", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        tap(list, 0);
        Intent topics = shadowOf(programmes).getNextStartedActivity();
        // substring(1) drops the leading dot of the short class name, as next() does with replace.
        assertEquals("ProjectTopics", topics.getComponent().getShortClassName().substring(1));
        // The tapped row passes its id, its name and the seeded academic year on to ProjectTopics.
        assertEquals("p2", topics.getStringExtra("programme_id"));
        assertEquals("Software Engineering", topics.getStringExtra("programme"));
        assertEquals(YEAR, topics.getStringExtra("current_acyear"));
    }

    @Test
    public void programmesOffersAnUpdateAboveVersionSeven() {
        asCoordinator();
        // At the seeded version "7" no dialog appears; after the value is raised to "8", a freshly
        // started Programmes shows the update prompt.
        assertNull(ShadowDialog.getLatestDialog());
        set("version", "8");
        asCoordinator();
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update Available", update.getTitleView().getText().toString());
        assertTrue(update.isShowing());
    }

    @Test
    public void programmesLogsOutAndNeedsACoordinator() {
        Programmes programmes = asCoordinator();
        shadowOf(programmes).clickMenuItem(R.id.action_logout);
        assertEquals("Login", next(programmes));
        assertFalse(session.isAdminLoggedIn());
        // With the admin flag cleared, opening Programmes directly sends the user to Login.
        assertEquals("Login", next(start(Programmes.class)));
    }

    @Test
    public void topicsListsEachCategoryOfTheYearAndSearches() {
        // Six students: four that match, one per tab, plus s_old from another year and s_other
        // with department p9, neither of which may appear under p1.
        student("s_pending", "Robots", "2", "p1", YEAR);
        student("s_none", "-", "2", "p1", YEAR);
        student("s_approved", "Graphs", "1", "p1", YEAR);
        student("s_rejected", "Games", "0", "p1", YEAR);
        student("s_old", "Old", "2", "p1", "2020/2021");
        student("s_other", "Other", "2", "p9", YEAR);
        ProjectTopics topics = openTopics("p1");
        assertEquals("Computer Engineering", topics.getSupportActionBar().getTitle());
        assertEquals(ids("s_pending"), rows(topics, 0));
        assertEquals(ids("s_approved"), rows(topics, 1));
        assertEquals(ids("s_rejected"), rows(topics, 2));
        // The tabs run pending, approved, rejected, then no topic; s_none has status "2" yet lands
        // in the last tab because its project is "-".
        assertEquals(ids("s_none"), rows(topics, 3));

        student("s_pending2", "Parsers", "2", "p1", YEAR);
        // A student written after the screen opened appears without reopening it, so the topics
        // stay subscribed.
        assertEquals(ids("s_pending", "s_pending2"), rows(topics, 0));
        // Search ignores case and also matches full names: "name s_pending" hits both "Name
        // s_pending" and "Name s_pending2".
        search(topics, "S_PENDING2");
        assertEquals(ids("s_pending2"), rows(topics, 0));
        search(topics, "name s_pending");
        assertEquals(ids("s_pending", "s_pending2"), rows(topics, 0));
        search(topics, "");
        assertEquals(2, rows(topics, 0).size());
        // After recreate, the pending rows are rebuilt in the new instance, which is read through
        // controller.get().
        controller.recreate();
        idle();
        assertEquals(ids("s_pending", "s_pending2"), rows(controller.get(), 0));
    }

    @Test
    public void approvalDialogAgreesAndRejects() {
        student("s_judged", "Compilers", "2", "p2", YEAR);
        ProjectTopics topics = openTopics("p2");
        judge(topics, DialogAction.POSITIVE, "Well done");
        // Agreeing writes status "1" with the typed comment. The student then sits in the approved
        // tab, so the pager moves to tab 1 before the reject, which writes "0".
        assertEquals("1", read("std/s_judged/project_status"));
        assertEquals("Well done", read("std/s_judged/comment"));
        ((ViewPager) topics.findViewById(R.id.viewpager)).setCurrentItem(1);
        judge(topics, DialogAction.NEGATIVE, "Too broad");
        assertEquals("0", read("std/s_judged/project_status"));
        assertEquals("Too broad", read("std/s_judged/comment"));
    }

    private void judge(ProjectTopics topics, DialogAction action, String comment) {
        idle();
        // The pager's current tab decides which list is tapped; its first row is the only p2
        // student.
        tap(list(topics, ((ViewPager) topics.findViewById(R.id.viewpager)).getCurrentItem()), 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog's status view shows the project title.
        assertEquals("Compilers", ((TextView) dialog.getCustomView().findViewById(R.id.status)).getText().toString());
        ((TextView) dialog.getCustomView().findViewById(R.id.comments)).setText(comment);
        dialog.getActionButton(action).performClick();
        idle();
    }

    private Programmes asCoordinator() {
        session.setAdminLogIn(true);
        return start(Programmes.class);
    }

    /**
     * Kept so the topics test can recreate the same activity.
     */
    private ActivityController<ProjectTopics> controller;

    private ProjectTopics openTopics(String programme_id) {
        // The title extra is always "Computer Engineering" whatever id is passed, and the topics
        // test checks that the toolbar shows it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectTopics.class)
                .putExtra("programme", "Computer Engineering").putExtra("programme_id", programme_id).putExtra("current_acyear", YEAR);
        controller = Robolectric.buildActivity(ProjectTopics.class, intent).setup();
        idle();
        return controller.get();
    }

    private static RecyclerView list(ProjectTopics topics, int tab) {
        ((ViewPager) topics.findViewById(R.id.viewpager)).setCurrentItem(tab);
        idle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; selecting
        // the tab and idling first ensures the page exists.
        Fragment page = topics.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        return page.getView().findViewById(R.id.recycler_view);
    }

    private static List<String> rows(ProjectTopics topics, int tab) {
        RecyclerView list = list(topics, tab);
        List<String> ids = new ArrayList<>();
        // The username field holds the student id, so the rows come back as ids in display order;
        // only attached rows are counted.
        for (int i = 0; i < list.getChildCount(); i++)
            ids.add(((TextView) list.getChildAt(i).findViewById(R.id.username)).getText().toString());
        return ids;
    }

    private static List<String> ids(String... ids) {
        return java.util.Arrays.asList(ids);
    }

    private static void search(android.app.Activity screen, String query) {
        // Passing false sets the query without submitting it, so these tests depend on filtering
        // as the text changes.
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(query, false);
        idle();
    }
}
