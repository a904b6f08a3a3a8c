/*
 * Opens the class list in each mode it accepts through the extra_activity_from extra and checks
 * which classes it lists. A second test taps the second row in each mode and compares the started
 * intent with a table of expected screens and extras. The first test also filters by category
 * through the floating button's picker, in teacher mode and in one admin mode. Each test gets its
 * own local server, which is stopped afterwards.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SchoolServer;
import stubs.StubSession;

@RunWith(RobolectricTestRunner.class)
public class ClassListActivityTest {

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
    public void teacherModeListsTimetableClassesOfThePickedCategory() throws Exception {
        ClassListActivity activity = open("teacher");
        Wait.until("the teacher's classes", () -> names(activity).equals(Arrays.asList("Class 3-A", "Class 5-B", "Class 9-C")));

        // Category index 3 leaves no class, so the list must empty and the empty view must show.
        // Index 1 brings back the two primary classes and hides it again.
        pickCategory(activity, 3);
        Wait.until("no senior secondary class", () -> names(activity).isEmpty()
                && activity.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        pickCategory(activity, 1);
        Wait.until("primary classes", () -> names(activity).equals(Arrays.asList("Class 3-A", "Class 5-B"))
                && activity.findViewById(android.R.id.empty).getVisibility() == View.GONE);

        // The admin modes' loader empties the grid the same way.
        ClassListActivity admin = open("TestAdmin");
        // The wait is only for some classes to load, so that the filter afterwards has something
        // to remove.
        Wait.until("the admin's classes", () -> !names(admin).isEmpty());
        pickCategory(admin, 3);
        Wait.until("no senior secondary class", () -> names(admin).isEmpty()
                && admin.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
    }

    /** Mode; classes listed; screen a tapped class opens; its mode extra, class name, teacher-class id. */
    private static final String[][] MODES = {
            {"TestAdmin", "4", "ParentPerformanceActivity", "TestAdmin", "Class 5-B", ""},
            {"fromAdminForDownload", "4", "DownloadsActivity", null, "Class 5-B", ""},
            {"AdminLinks", "4", "VideoSubjectActivity", "Links", "Class 5-B", ""},
            {"AdminVideos", "4", "VideoSubjectActivity", "Videos", "Class 5-B", ""},
            {"AdminTimeTable", "4", "AllTeacherTimeTableActivity", null, "Class 5-B", ""},
            {"teacher", "3", "FragmentHolderActivity", null, "Class 5-B", "1"},
            {"teacherDiary", "3", "DiaryActivity", null, "Class 5", "1"},
            {"teacherDownload", "3", "DownloadsActivity", null, "Class 5", ""},
            {"teacherPerformance", "3", "ParentPerformanceActivity", "teacherPerformance", "Class 5-B", ""},
            {"Study Videos", "3", "VideoSubjectActivity", "Videos", "Class 5-B", ""},
            {"Study Links", "3", "VideoSubjectActivity", "Links", "Class 5-B", ""},
            {"Online Schedule", "3", "VideoSubjectActivity", "Online Schedule", "Class 5-B", ""},
    };

    /**
     * Each row of MODES is: mode, expected class count, screen name, mode extra, class name, and
     * teacher-class id.
     */
    @Test
    public void eachModeListsItsClassesAndOpensItsScreen() throws Exception {
        // UserType 1 is stored once, before any mode's activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("UserType", "1").commit();
        for (String[] mode : MODES) {
            ClassListActivity activity = open(mode[0]);
            // The count is parsed from the table's text. A mode is ready once that many rows are
            // attached.
            Wait.until(mode[0] + "'s classes", () -> names(activity).size() == Integer.parseInt(mode[1]));
            // The second row is the class with id 2 in every mode, which the asserts below check.
            list(activity).getChildAt(1).performClick();

            Intent next = shadowOf(activity).getNextStartedActivity();
            Bundle extras = next.getExtras();
            // The mode is passed as the message, so a failure names the mode that broke.
            assertEquals(mode[0], "com.telvara.ui." + mode[2], next.getComponent().getClassName());
            assertEquals(mode[0], 2, extras.getInt("TelvaRa.intent.extra.CLASS_ID"));
            // A null in the table means the extra must be absent, because getString then returns
            // null.
            assertEquals(mode[0], mode[3], extras.getString("extra_activity_from"));
            assertEquals(mode[0], mode[4], extras.getString("TelvaRa.intent.extra.CLASS_NAME"));
            // A missing teacher-class id becomes "", so the table can show that it is absent next
            // to the int values stored as text.
            assertEquals(mode[0], mode[5], extras.containsKey("TelvaRa.intent.extra.TEACHER_CLASS_ID")
                    ? String.valueOf(extras.getInt("TelvaRa.intent.extra.TEACHER_CLASS_ID")) : "");
        }
    }

    private static ClassListActivity open(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassListActivity.class)
                .putExtra("extra_activity_from", mode);
        return Robolectric.buildActivity(ClassListActivity.class, intent).setup().get();
    }

    /** Picks a category from the FAB's picker; the debounce a click of an earlier test may leave is lifted first. */
    private static void pickCategory(ClassListActivity activity, int index) throws Exception {
        // This goes through reflection, because the flag is a private static field of the library
        // class.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        activity.findViewById(R.id.fab).performClick();
        Wait.until("the category picker", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The index is also passed as the item id. There is no idle here, because each caller's
        // Wait.until runs the looper.
        picker.getListView().performItemClick(null, index, index);
    }

    private static RecyclerView list(ClassListActivity activity) {
        return activity.findViewById(R.id.recyclerPreviousWork);
    }

    /**
     * Reads the class name from each attached row, in screen order.
     */
    private static List<String> names(ClassListActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(activity).getChildCount(); i++) {
            names.add(((TextView) list(activity).getChildAt(i).findViewById(R.id.txtClassName)).getText().toString());
        }
        return names;
    }
}
