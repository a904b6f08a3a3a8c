/*
 * Robolectric tests of the notice lists: the tabs of NoticeTabActivity and the previous notices
 * opened in FragmentHolderActivity. A stub server with 21 extra notices is started before each
 * test and stopped after it, enough to need a second page. The tests switch tabs, tap rows and
 * menu items, and check the lists, the intents started and how back and up pass through a
 * BackPressHandler fragment. Later parts of the second test change the session user type and id,
 * which changes the notices the same extras bring.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telvara.Fragment.NewNoticeFragment;
import com.telvara.Fragment.PreviousNoticeFragment;
import com.telvara.R;
import com.telvara.StubData;
import com.telvara.Views;
import com.telvara.Wait;
import com.telvara.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.base.ui.BackPressHandler;
import stubs.SchoolServer;

/** The notices tab (NoticeTabActivity) and the previous notices (PreviousNoticeFragment). */
@RunWith(RobolectricTestRunner.class)
public class NoticeListsTest {

    /**
     * The stub server, new for each test and stopped after it.
     */
    private SchoolServer server;

    /**
     * Each row's number fills both %d and %1$d, so notice 70 is titled "Notice 70", the first row
     * the Previous tab shows.
     */
    @Before
    public void startServer() throws Exception {
        // 21 more notices of teacher 1 in teacher class 1 (ids 50 to 70), for Class 9
        server = StubData.start(RuntimeEnvironment.getApplication(), "Notices", StubData.rows(50, 21,
                "{'NoticeId':%d,'Title':'Notice %1$d','NoticeDate':'11/01/2026','NoticeCreationDate':'11/01/2026',"
                        + "'EntityFor':'Class','EntityIds':[4],'CreatedBy':1,'TeacherClassId':1}"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The extras of a class's notices from a timetable (teacher class 1: Anita Rao's Class 5). */
    private static Intent classNotices() {
        // Returns a new intent on each call, so a test can add extras to it without touching the
        // other tests.
        return new Intent(RuntimeEnvironment.getApplication(), NoticeTabActivity.class)
                .putExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", 1).putExtra("TelvaRa.intent.extra.CLASS_ID", 2)
                .putExtra("TelvaRa.intent.extra.CLASS_NAME", "Class 5")
                .putExtra("TelvaRa.intent.extra.TEACHER_ID", "1").putExtra("TelvaRa.intent.extra.USer_TEACHER_ID", "1");
    }

    @Test
    public void aTeacherSwitchesTabsAndBackAndUpGoThroughTheHandlers() throws Exception {
        // A teacher's session opens the two tabs, Create first.
        NoticeTabActivity activity = Robolectric.buildActivity(NoticeTabActivity.class, classNotices()).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("Announcements - Class 5", activity.getSupportActionBar().getTitle());
        assertEquals(2, tabs.getTabCount());
        assertEquals("Create", tabs.getTabAt(0).getText());
        assertEquals("Previous", tabs.getTabAt(1).getText());
        assertTrue(shown(activity) instanceof NewNoticeFragment);

        // The Previous tab must load the class's notices, the first being Notice 70 from the extra
        // rows.
        tabs.getTabAt(1).select();
        Wait.until("the teacher's notices of the class", () -> shown(activity) instanceof PreviousNoticeFragment
                && ((RecyclerView) activity.findViewById(R.id.recyclerPreviousWork)).getChildCount() > 0
                && Views.title(activity.findViewById(R.id.recyclerPreviousWork), 0).equals("Notice 70"));
        tabs.getTabAt(0).select();
        Wait.until("the create tab", () -> shown(activity) instanceof NewNoticeFragment);

        // The handler takes only the first press, so back leaves the activity open and the up that
        // follows finishes it.
        activity.getSupportFragmentManager().beginTransaction().add(new OneBackHandler(), "handler").commitNow();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aParentsATeachersAndTheUsersOwnNoticesLoadPageAndOpen() throws Exception {
        // a student's parent's notices, from the student search
        Intent parents = new Intent(RuntimeEnvironment.getApplication(), FragmentHolderActivity.class)
                .putExtra("TelvaRa.intent.extra.frag_tag", "PreviousNoticeFragment")
                .putExtra("TelvaRa.intent.extra.PARENT_ID", "1").putExtra("TelvaRa.intent.extra.name", "Aarav Shah");
        // The parent's notices open in FragmentHolderActivity by their tag, with the parent id and
        // the name from the search.
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, parents).setup().get();
        RecyclerView list = holder.findViewById(R.id.recyclerPreviousWork);
        Wait.until("the parent's notices", () -> list.getChildCount() == 2
                && Views.title(list, 0).equals("Maths olympiad registration") && Views.title(list, 1).equals("Winter break"));
        // Tapping a row starts ViewDetailsActivity for a result, with the notice's id, its date,
        // the calling fragment's name and comments enabled.
        list.getChildAt(0).performClick();
        Intent details = shadowOf(holder).getNextStartedActivityForResult().intent;
        assertEquals(ViewDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra(AppUtils.NOTICE_ID));
        assertEquals("Nov 10, 2026", details.getStringExtra("TelvaRa.intent.extra.DATE"));
        assertEquals("PreviousNoticeFragment", details.getStringExtra(AppUtils.CALL_FROM));
        assertTrue(details.getBooleanExtra("TelvaRa.intent.extra.enable_comment", false));
        // Menu item 1 opens the dialog whose text holds "Save to Calender".
        shadowOf(holder).clickMenuItem(1);
        Wait.until("the legend", () -> Views.dialogShows("Save to Calender"));

        // an administrator's single list of a teacher's notices, from the teachers' timetable
        Views.session("UserType", "1");
        // With this extra an administrator sees one list with no tabs, and the fragment gets
        // is_admin and extra_activity_from as booleans.
        Intent teachers = classNotices().putExtra("extra_activity_from", "AdminTeacherNotice");
        NoticeTabActivity tab = Robolectric.buildActivity(NoticeTabActivity.class, teachers).setup().get();
        assertEquals(View.GONE, tab.findViewById(R.id.tab_layout).getVisibility());
        Bundle args = shown(tab).getArguments();
        assertTrue(args.getBoolean("TelvaRa.intent.extra.is_admin") && args.getBoolean("extra_activity_from"));
        RecyclerView pages = tab.findViewById(R.id.recyclerPreviousWork);
        // The first page holds 20 notices; scrolling to the last of them asks for the next page,
        // which brings the total to 22.
        Wait.until("the first page", () -> pages.getAdapter().getItemCount() == 20);
        pages.scrollToPosition(19);
        Wait.until("the next page", () -> pages.getAdapter().getItemCount() == 22);
        // The administrator's toolbar has menu item 2, which starts the create screen with the
        // class's name and its teacher class id.
        assertNotNull(((Toolbar) tab.findViewById(R.id.toolbar)).getMenu().findItem(2));
        shadowOf(tab).clickMenuItem(2);
        Intent create = shadowOf(tab).getNextStartedActivity();
        assertEquals(NewNoticeFragment.TAG, create.getStringExtra("TelvaRa.intent.extra.frag_tag"));
        assertEquals("Class 5", create.getStringExtra("TelvaRa.intent.extra.CLASS_NAME"));
        assertEquals(1, create.getIntExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", 0));

        // the administrator's own notices: user 4 has none
        Views.session("UserId", "4");
        // The same class extras with user id 4, who has no notices, end in the no-record layout
        // with the list hidden.
        NoticeTabActivity own = Robolectric.buildActivity(NoticeTabActivity.class, classNotices()).setup().get();
        Wait.until("no record", () -> own.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE
                && own.findViewById(R.id.recyclerPreviousWork).getVisibility() == View.GONE);
    }

    private static Fragment shown(NoticeTabActivity activity) {
        // The fragment the tab activity shows in pagerNew.
        return activity.getSupportFragmentManager().findFragmentById(R.id.pagerNew);
    }

    /** A fragment that handles the first back press only. */
    public static class OneBackHandler extends Fragment implements BackPressHandler {

        private int presses;

        @Override
        public boolean handleBackPress() {
            // Returns true on the first call only, as presses is 0 just then.
            return presses++ == 0;
        }
    }
}
