/*
 * Drives the timetable screen of one class through a single long scenario against a local school
 * server. The server's Classes table gets one extra class that has no periods. The test checks
 * today's periods, switches days on a strip of seven day cells, and picks dates both outside and
 * inside the session. It then opens each screen a period row links to and switches classes through
 * the floating button's picker. Private helpers read rows as "time subject teacher" strings and
 * find day cells by their day text, and Wait.until polls them while the main looper runs. Before
 * each test the server starts and UserType 1 is stored, and the server stops afterwards.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;
import com.telvara.StubData;
import com.telvara.Wait;
import com.telvara.utils.SessionPrefs;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AllTeacherTimeTableActivityTest {

    /**
     * Prefix shared by every intent extra key this test writes or reads.
     */
    private static final String P = "TelvaRa.intent.extra.";
    /**
     * Class 5-B's Monday rows in the order the list must show them, each built the way rows()
     * joins time, subject and teacher name.
     */
    private static final List<String> MONDAY = Arrays.asList(
            "08:00 AM-08:40 AM Science Bimal Sen", "08:40 AM-09:20 AM Mathematics Anita Rao");
    private SchoolServer server;
    private AllTeacherTimeTableActivity activity;

    /**
     * StubData.rows(5, 1, ...) formats the template once with id 5, which adds Class 10-D. This
     * class is item 4 of the class picker at the end of the test, and it has no periods.
     */
    @Before
    public void startServer() throws Exception {
        // a class with no periods
        server = StubData.start(RuntimeEnvironment.getApplication(), "Classes", StubData.rows(5, 1,
                "{'ClassId':%d,'ClassName':'Class 10','SectionName':'D','CategoryId':2,'CoordinatorId':4}"));
        // Written with commit before any activity is built, so the screen reads UserType 1 when it
        // starts.
        session("UserType", "1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void classWeekFiltersPicksAndOpensTheScreensOfARow() throws Exception {
        Intent intent = new Intent().putExtra(P + "CLASS_ID", 2).putExtra(P + "CLASS_NAME", "Class 5-B");
        // setup() takes the activity through create, start and resume, so its first load is
        // already under way.
        activity = Robolectric.buildActivity(AllTeacherTimeTableActivity.class, intent).setup().get();
        // The test expects the screen to open on today's day. The English short day name picks the
        // expected rows, and Wednesday, Friday and Sunday expect none, with the empty view
        // showing.
        String today = new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date());
        List<String> todays = today.equals("Mon") ? MONDAY : today.equals("Tue")
                ? Collections.singletonList("09:30 AM-10:10 AM Mathematics David Paul") : today.equals("Thu")
                ? Collections.singletonList("08:00 AM-08:40 AM Mathematics Chitra Iyer") : today.equals("Sat")
                ? Collections.singletonList("08:40 AM-09:20 AM Mathematics David Paul") : Collections.emptyList();
        // The empty view must be visible exactly when no rows are expected, so a leftover view
        // from another state fails the wait.
        Wait.until("today's periods", () -> strip().getChildCount() == 7 && rows().equals(todays)
                && emptyShown() == todays.isEmpty());
        assertEquals("Class 5-B", activity.getSupportActionBar().getSubtitle());
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(1));

        tapDay("Wed");
        Wait.until("no periods on Wednesday", () -> rows().isEmpty() && emptyShown());
        tapDay("Mon");
        Wait.until("Monday's periods by start time", () -> rows().equals(MONDAY) && !emptyShown());

        activity.findViewById(R.id.date).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month argument counts from 0. A date in 2028 lies outside the session, so it only
        // toasts and leaves the week as it was.
        picker.onDayOfMonthSelected(2028, 0, 10);
        picker.notifyOnDateListener();
        assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
        // Month 5 is June, so 2026-06-18 shows as "Jun 18, 2026". That day is a Thursday, so the
        // strip starts on Sunday the 14th and the one row is Thursday's Chitra Iyer period.
        picker.onDayOfMonthSelected(2026, 5, 18);
        picker.notifyOnDateListener();
        Wait.until("the picked week", () -> text(activity.findViewById(R.id.date)).equals("Jun 18, 2026")
                && text(strip().getChildAt(0).findViewById(R.id.txtDate)).equals("14")
                && rows().equals(Collections.singletonList("08:00 AM-08:40 AM Mathematics Chitra Iyer")));

        // Row 0 is that Thursday period. Its buttons and body each start a screen, and started()
        // takes each intent from the queue in turn.
        View row = rows(0);
        row.findViewById(R.id.btn_homework).performClick();
        Intent homework = started(HomeworkTabActivity.class);
        assertEquals(8, homework.getIntExtra(P + "TEACHER_CLASS_ID", 0));
        assertEquals("Class 5-B", homework.getStringExtra(P + "CLASS_NAME"));
        assertEquals("3", homework.getStringExtra(P + "TEACHER_ID"));
        row.performClick();
        assertEquals("3", started(TeacherProfileActivity.class).getStringExtra(P + "TEACHER_ID"));

        row.findViewById(R.id.btn_dot).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with item 3 through the shadow, the same as tapping that
        // popup item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(3));
        Intent attendance = started(AttendanceActivity.class);
        assertEquals("Jun 18, 2026", attendance.getStringExtra(P + "SELECTED_DATE"));
        assertEquals(false, attendance.getBooleanExtra(P + "DATE", true));
        assertEquals("2", attendance.getStringExtra(P + "SUBID"));

        // Item 8 of the category dialog opens leave applications. Here the teacher id is an int
        // extra, while the other screens get it as a string.
        row.findViewById(R.id.img_category).performClick();
        choose(8);
        assertEquals(3, started(LeaveApplicationsActivity.class).getIntExtra(P + "TEACHER_ID", 0));
        // When IsLeaveAllowed is "false", the same choice only shows a toast. assertNull then
        // proves that nothing further was started.
        session("IsLeaveAllowed", "false");
        row.findViewById(R.id.img_category).performClick();
        choose(8);
        assertEquals(activity.getString(R.string.this_feature_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Item 3 of the class picker, once confirmed, switches to Class 9-C. The picked week is
        // kept, so the first day cell still reads 14.
        activity.findViewById(R.id.fab).performClick();
        choose(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Class 9-C", activity.getSupportActionBar().getSubtitle());
        Wait.until("Class 9-C in the picked week", () -> text(strip().getChildAt(0).findViewById(R.id.txtDate)).equals("14")
                && rows().equals(Collections.singletonList("08:40 AM-09:20 AM History Anita Rao")));
        // tapDay runs inside the condition, so it is retried on each poll until the strip is bound
        // and Monday's row appears.
        Wait.until("Class 9-C on Monday", () -> tapDay("Mon")
                && rows().equals(Collections.singletonList("08:00 AM-08:40 AM History Anita Rao")));

        // Class 10-D has no periods, so the list is hidden and only the empty view remains.
        activity.findViewById(R.id.fab).performClick();
        choose(4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until("no periods of Class 10-D", () -> emptyShown()
                && activity.findViewById(R.id.recyclerPreviousWork).getVisibility() == View.GONE);
        assertEquals("Class 10-D", activity.getSupportActionBar().getSubtitle());
    }

    private void session(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the latest dialog's list. */
    private static void choose(int item) {
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, item, list.getItemIdAtPosition(item));
        idle();
    }

    /**
     * Takes the oldest intent the activity has started and not yet taken, and checks which screen
     * it targets.
     */
    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private RecyclerView strip() {
        return activity.findViewById(R.id.recyclerTime);
    }

    /**
     * Returns false when no cell shows that day yet, such as before the strip is bound, so a
     * Wait.until condition can try again.
     */
    private boolean tapDay(String day) {
        for (int i = 0; i < strip().getChildCount(); i++) {
            if (text(strip().getChildAt(i).findViewById(R.id.txtDay)).equals(day)) {
                return strip().getChildAt(i).performClick();
            }
        }
        return false;
    }

    private boolean emptyShown() {
        return activity.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE;
    }

    private View rows(int i) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerPreviousWork)).getChildAt(i);
    }

    /**
     * Reads only the attached children, so it returns just the rows the list has laid out.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.recyclerPreviousWork);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row.findViewById(R.id.txtTime)) + " " + text(row.findViewById(R.id.txtSubject))
                    + " " + text(row.findViewById(R.id.txtTeacherName)));
        }
        return rows;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
