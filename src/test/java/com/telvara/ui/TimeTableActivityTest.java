/*
 * Robolectric test of a teacher's timetable screen, run against a stub school server. It opens the
 * screen for one teacher, waits for the seven-day strip and picks days by tapping the strip or by
 * choosing a date in the picker. Periods are read as "time subject class" rows. It then walks a
 * period's options dialog, row buttons and dot menu, checking the extras of each screen started.
 * The helpers read views from the activity held in the field, so they work only after it is built.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.telvara.Popups;
import com.telvara.R;
import com.telvara.Wait;
import com.telvara.utils.AppUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SchoolServer;
import stubs.StubSession;

@RunWith(RobolectricTestRunner.class)
public class TimeTableActivityTest {

    private static final String P = "TelvaRa.intent.extra.";
    private SchoolServer server;
    private TimeTableActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StubSession.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void teacherWeekFiltersPicksAndOpensTheOptionsOfAPeriod() throws Exception {
        Intent intent = new Intent().putExtra(P + "TEACHER_ID", 1).putExtra(P + "name", "Anita Rao");
        activity = Robolectric.buildActivity(TimeTableActivity.class, intent).setup().get();
        // The action bar title joins a fixed prefix with the name extra.
        assertEquals("Time Table - Anita Rao", activity.getSupportActionBar().getTitle());
        // tapDay searches only bound children, so all seven days must be bound first.
        Wait.until("the week", () -> strip().getChildCount() == 7);
        tapDay("Wed");
        // The tapped day has no periods, so the list is empty and the no-data text shows.
        Wait.until("no periods on Wednesday", () -> rows().isEmpty()
                && activity.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.txtdate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker can be found by its fragment tag only after idling has run the transaction
        // that shows it.
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("date_dialog");
        // onDayOfMonthSelected takes a zero-based month, so 11 is the twelfth month and 5 the
        // sixth, as txtdate later shows. notifyOnDateListener then delivers the date to the
        // screen.
        picker.onDayOfMonthSelected(2025, 11, 1);
        picker.notifyOnDateListener();
        // A date outside the session gives this toast.
        assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
        picker.onDayOfMonthSelected(2026, 5, 15);
        picker.notifyOnDateListener();
        // After a valid date the header shows it, the strip's first child reads one less than the
        // chosen day, and the day's two periods appear in the listed order.
        Wait.until("Monday's periods by sort order", () -> text(activity.findViewById(R.id.txtdate)).equals("Jun 15, 2026")
                && text(strip().getChildAt(0).findViewById(R.id.txtDate)).equals("14")
                && rows().equals(Arrays.asList("08:00 AM-08:40 AM History Class 9-C", "08:40 AM-09:20 AM Mathematics Class 5-B")));

        // The first row's menu offers three options. Choosing index 1 opens notices, and the
        // checks tie its extras to that period and to the chosen date.
        list().getChildAt(0).findViewById(R.id.img_menu).performClick();
        assertEquals(Arrays.asList("Attendance", "Notices", "Syllabus"), choose(1));
        Intent notices = started(NoticeTabActivity.class);
        assertEquals(2, notices.getIntExtra(P + "TEACHER_CLASS_ID", 0));
        assertEquals(4, notices.getIntExtra(P + "CLASS_ID", 0));
        assertEquals("Jun 15, 2026", notices.getStringExtra(P + "SELECTED_DATE"));
        assertEquals(false, notices.getBooleanExtra(AppUtils.EXTRA_NOTICE_ALLOWED, true));
        // On this path DATE is a boolean flag, while the date string travels in SELECTED_DATE.
        assertEquals(true, notices.getBooleanExtra(P + "DATE", false));

        list().getChildAt(1).findViewById(R.id.img_menu).performClick();
        // The second row's menu lists eight options, so the option set differs between periods;
        // index 0 opens attendance.
        assertEquals(8, choose(0).size());
        Intent attendance = started(AttendanceActivity.class);
        assertEquals(2, attendance.getIntExtra(P + "CLASS_ID", 0));
        assertEquals("Class 5-B", attendance.getStringExtra(P + "CLASS_NAME"));
        // extra_activity_from is a boolean on this path, while the other tests pass it as a string
        // tag.
        assertEquals(true, attendance.getBooleanExtra("extra_activity_from", false));
        assertEquals("Dashboard", attendance.getStringExtra(P + "CALL_FROM"));

        // The row's buttons and its dot menu open their screens too.
        list().getChildAt(1).findViewById(R.id.btn_attendance).performClick();
        assertEquals("Class 5-B", started(AttendanceActivity.class).getStringExtra(P + "CLASS_NAME"));
        list().getChildAt(1).findViewById(R.id.btn_syllabus).performClick();
        assertEquals(true, started(SyllabusCoveredNextScreen.class).getBooleanExtra(P + "DATE", false));
        list().getChildAt(1).findViewById(R.id.img_dot).performClick();
        // Item 4 of the dot menu opens the performance tabs, carrying the class id as a string
        // rather than the int CLASS_ID checked above.
        Popups.pick(4);
        assertEquals("2", started(PerformanceTabActivity.class).getStringExtra(P + "CLASS_ID"));
    }

    /** Taps an item of the options dialog and returns the items it offered. */
    private static List<String> choose(int item) {
        // Idling lets the dialog show before it is read. getLatestDialog returns the newest
        // dialog, so this helper works only right after a menu tap.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItemAtPosition(i).toString());
        }
        // performItemClick with a null view fires the list's item listener at that position, as a
        // tap would.
        list.performItemClick(null, item, list.getItemIdAtPosition(item));
        return items;
    }

    /**
     * Pops the next started intent and fails unless it targets the given screen, so each call
     * consumes one start, in order.
     */
    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private RecyclerView strip() {
        return activity.findViewById(R.id.recyclerViewDate);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.reycyle_view);
    }

    /**
     * Taps the first bound day whose label matches. An unmatched label taps nothing, and the wait
     * that follows then fails.
     */
    private void tapDay(String day) {
        for (int i = 0; i < strip().getChildCount(); i++) {
            if (text(strip().getChildAt(i).findViewById(R.id.txtDay)).equals(day)) {
                strip().getChildAt(i).performClick();
                return;
            }
        }
    }

    /**
     * Joins the time, subject and class of each bound row with spaces, matching the strings the
     * test expects.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(text(row.findViewById(R.id.txtTime)) + " " + text(row.findViewById(R.id.txtSubject))
                    + " " + text(row.findViewById(R.id.txtClass)));
        }
        return rows;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
