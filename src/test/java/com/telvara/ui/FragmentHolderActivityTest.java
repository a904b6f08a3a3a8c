/*
 * Robolectric test that FragmentHolderActivity turns the frag_tag extra into a fragment, against a
 * stub school server started and stopped around the test. The ROUTES table drives a loop that
 * opens the activity once for each row with the same extras, then checks the fragment placed in
 * contentFrame, the tag it is registered under, the toolbar title and its arguments, all compared
 * as strings built by render(). A parent's timetable is then opened after writing the user type
 * and student into the session preferences, and a tag with no route shows an empty frame. The last
 * part adds the Handler fragment by hand to check that up and back go through it before the
 * activity may finish.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvara.Fragment.AdminContactFragment;
import com.telvara.Fragment.AllTeacherTimeTableFragment;
import com.telvara.Fragment.AttendanceReportFragment;
import com.telvara.Fragment.CreateDiaryFragment;
import com.telvara.Fragment.HomeworkNoticeFragment;
import com.telvara.Fragment.NewHomeworkFragment;
import com.telvara.Fragment.NewNoticeFragment;
import com.telvara.Fragment.NewNoticeFragmentCoordinator;
import com.telvara.Fragment.NewWarningCardFragment;
import com.telvara.Fragment.PreviousHomeworkFragment;
import com.telvara.Fragment.PreviousNoticeFragment;
import com.telvara.Fragment.PreviousWarningCardFragment;
import com.telvara.Fragment.StudentAttendanceCalendarFargment;
import com.telvara.Fragment.StudentLeaveSummaryFragment;
import com.telvara.Fragment.StudentListFragment;
import com.telvara.Fragment.TeacherLeaveSummaryFragment;
import com.telvara.R;
import com.telvara.Wait;
import com.telvara.utils.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

import app.base.ui.BackPressHandler;
import stubs.SchoolServer;
import stubs.StubSession;

@RunWith(RobolectricTestRunner.class)
public class FragmentHolderActivityTest {

    /**
     * Prefix of the extras' keys; render() strips it so the expected arguments read as plain
     * names.
     */
    private static final String P = "TelvaRa.intent.extra.";
    /**
     * Marker in ROUTES for a fragment that gets all the intent's extras; the test compares it with
     * ==, so only this constant, not an equal string, has that meaning.
     */
    private static final String ALL = "all extras";
    /** Each tag, the fragment it opens, its title and its arguments (ALL: the intent's extras). */
    private static final Object[][] ROUTES = {
            {"attendancereport", AttendanceReportFragment.class, "Attendance - Sara Khan",
                    "{STUDENT_ID=6, extra_activity_from=Homework}"},
            {PreviousHomeworkFragment.TAG, PreviousHomeworkFragment.class, "Homework - Sara Khan",
                    "{STUDENT_ID=6, extra_activity_from=Homework}"},
            {"PreviousNoticeFragment", PreviousNoticeFragment.class, "Notice - Sara Khan", "{PARENT_ID=6}"},
            {NewNoticeFragment.TAG, NewNoticeFragment.class, "Notice - Class 3-A",
                    "{CLASS_ID=1, DATE=true, TEACHER_CLASS_ID=9, TEACHER_ID=3, is_admin=true}"},
            {"CreateDiaryFragment", CreateDiaryFragment.class, "Planner - Class 3-A", ALL},
            {"AdminNoteFragment", AdminContactFragment.class, "Admin Note", null},
            {"StudentLeaveFragment", StudentLeaveSummaryFragment.class, "Student Leaves", null},
            {"TeacherLeaveFragment", TeacherLeaveSummaryFragment.class, "Teacher Leaves", null},
            {NewHomeworkFragment.TAG, NewHomeworkFragment.class, "Work - Class 3-A", "{DATE=true, TEACHER_CLASS_ID=9}"},
            {NewNoticeFragmentCoordinator.TAG, NewNoticeFragmentCoordinator.class, "Notice - Class 3-A",
                    "{CLASS_ID=1, DATE=true, TEACHER_CLASS_ID=9, TEACHER_ID=3, is_admin=true}"},
            {PreviousWarningCardFragment.TAG, PreviousWarningCardFragment.class, "Appreciation Cards", ALL},
            {StudentAttendanceCalendarFargment.TAG, StudentAttendanceCalendarFargment.class, "Sara Khan", ALL},
            {NewWarningCardFragment.TAG, NewWarningCardFragment.class, "Warning Cards", ALL},
            {StudentListFragment.TAG, StudentListFragment.class, "Students - Class 3-A", ALL},
            {HomeworkNoticeFragment.TAG, HomeworkNoticeFragment.class, "Work - Sara Khan", ALL},
    };
    /**
     * The stub server, new for each test and stopped after it.
     */
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = StubSession.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachTagOpensItsFragmentAndBackGoesThroughItsHandler() throws Exception {
        for (Object[] route : ROUTES) {
            // Every route gets the same extras in a fresh bundle, so the expected arguments show
            // which of them each fragment is given.
            Bundle extras = new Bundle();
            extras.putString(P + "frag_tag", (String) route[0]);
            extras.putString(P + "name", "Sara Khan");
            extras.putString(P + "CLASS_NAME", "Class 3-A");
            extras.putInt(P + "STUDENT_ID", 6);
            extras.putString(P + "PARENT_ID", "6");
            extras.putInt(P + "CLASS_ID", 1);
            extras.putInt(P + "TEACHER_CLASS_ID", 9);
            extras.putString(P + "TEACHER_ID", "3");
            extras.putBoolean(P + "is_admin", true);
            extras.putString(P + "card_type", "A");
            extras.putString(P + "CALL_FROM", "ALL");
            // This key has no prefix, so render() leaves it as it is, e.g.
            // extra_activity_from=Homework in the first two routes.
            extras.putString("extra_activity_from", "Homework");
            FragmentHolderActivity activity = open(extras);
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            // The attendancereport tag puts its fragment under the tag "AttendanceReport"; every
            // other route is found by the tag it was opened with.
            String tag = route[0].equals("attendancereport") ? "AttendanceReport" : (String) route[0];
            assertEquals(tag, route[1], fragment.getClass());
            assertEquals(fragment, activity.getSupportFragmentManager().findFragmentByTag(tag));
            assertEquals(tag, route[2], activity.getSupportActionBar().getTitle());
            // For ALL rows the arguments must equal the whole bundle, frag_tag included; otherwise
            // the listed string, e.g. PreviousNoticeFragment gets only {PARENT_ID=6}. A null row
            // means the fragment has no arguments, since render() returns null for them.
            assertEquals(tag, route[3] == ALL ? render(extras) : route[3], render(fragment.getArguments()));
        }

        // Written before the activity opens so it reads them at setup; user type "2" makes the
        // timetable take USER_TYPE=parent.
        session("UserType", "2");
        session("StudentId", "4");
        // CLASS_ID is a string here, unlike the int in the routes; render() shows 3 for it all the
        // same.
        FragmentHolderActivity parent = open(new Intent().putExtra(P + "frag_tag", AllTeacherTimeTableFragment.TAG)
                .putExtra(P + "CLASS_ID", "3").getExtras());
        assertEquals("Timetable", parent.getSupportActionBar().getTitle());
        assertEquals("{CLASS_ID=3, USER_TYPE=parent}",
                render(parent.getSupportFragmentManager().findFragmentByTag(AllTeacherTimeTableFragment.TAG).getArguments()));
        // The parent's timetable hides the floating button.
        assertEquals(View.GONE, parent.findViewById(R.id.fab).getVisibility());
        RecyclerView strip = parent.findViewById(R.id.recyclerTime);
        // The day is clicked each time the condition is checked, since the strip may not have laid
        // out its days on the first check; the wait ends once the list holds exactly one row with
        // the expected teacher.
        Wait.until("the student's Thursday", () -> {
            for (int i = 0; i < strip.getChildCount(); i++) {
                if (((TextView) strip.getChildAt(i).findViewById(R.id.txtDay)).getText().toString().equals("Thu")) {
                    strip.getChildAt(i).performClick();
                }
            }
            RecyclerView rows = parent.findViewById(R.id.recyclerPreviousWork);
            return rows.getChildCount() == 1 && ((TextView) rows.getChildAt(0).findViewById(R.id.txtTeacherName))
                    .getText().toString().equals("David Paul");
        });

        // A tag with no route leaves the frame empty but still opens the activity.
        FragmentHolderActivity unknown = open(new Intent().putExtra(P + "frag_tag", "NoSuchFragment").getExtras());
        assertNull(unknown.getSupportFragmentManager().findFragmentById(R.id.contentFrame));
        // Added by hand so the back handling can be checked without any routed fragment.
        Handler handler = new Handler();
        unknown.getSupportFragmentManager().beginTransaction().add(handler, "handler").commitNow();
        // Up and back each reach the handler, which takes both while consume is true, so presses
        // is 2 and the activity stays.
        shadowOf(unknown).clickMenuItem(android.R.id.home);
        unknown.onBackPressed();
        assertEquals(2, handler.presses);
        assertFalse(unknown.isFinishing());
        // Once the handler declines, the third press goes on to the activity, which finishes.
        handler.consume = false;
        unknown.onBackPressed();
        assertEquals(3, handler.presses);
        assertTrue(unknown.isFinishing());
    }

    /** A fragment that takes back presses while consume is true. */
    public static class Handler extends Fragment implements BackPressHandler {
        /**
         * Counts every call, taken or not.
         */
        int presses;
        /**
         * What handleBackPress returns; the test clears it to let a press through.
         */
        boolean consume = true;

        @Override
        public boolean handleBackPress() {
            presses++;
            return consume;
        }
    }

    private static FragmentHolderActivity open(Bundle extras) {
        // Builds the activity through its whole setup with the extras as the intent's only
        // content, and returns it.
        return Robolectric.buildActivity(FragmentHolderActivity.class, new Intent().putExtras(extras)).setup().get();
    }

    private static void session(String key, String value) {
        // commit() writes at once, so the session values are there when the next activity reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /** The bundle's keys (without the extras' prefix) and values, sorted by key. */
    private static String render(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // A TreeMap sorts the keys, so the string is the same whatever order the bundle keeps,
        // e.g. {CLASS_ID=1, DATE=true, TEACHER_CLASS_ID=9, TEACHER_ID=3, is_admin=true}.
        Map<String, Object> values = new TreeMap<>();
        for (String key : bundle.keySet()) {
            // Only the prefix is removed, so unprefixed keys keep their names.
            values.put(key.replace(P, ""), bundle.get(key));
        }
        return values.toString();
    }
}
