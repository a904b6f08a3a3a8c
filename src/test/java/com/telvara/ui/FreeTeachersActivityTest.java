/*
 * Robolectric tests of FreeTeachersActivity against a stub school server started and stopped
 * around each test. The days spinner opens on today's weekday name in English, and each position
 * picked loads that day's free teachers, or shows the no-record layout when there are none. The
 * teachers' names are read from the laid-out rows of the RecyclerView. A second test removes the
 * network first and checks that the screen only toasts and loads nothing.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvara.R;
import com.telvara.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.SchoolServer;
import stubs.StubSession;

@RunWith(RobolectricTestRunner.class)
public class FreeTeachersActivityTest {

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
    public void eachPickedDayListsItsFreeTeachers() throws Exception {
        FreeTeachersActivity activity = Robolectric.buildActivity(FreeTeachersActivity.class).setup().get();
        Spinner days = activity.findViewById(R.id.spinDays);
        // The weekday in English, e.g. "Monday", matching the spinner's items whatever the
        // device's locale.
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        assertEquals(today, days.getSelectedItem());

        // Position 0 is Monday and position 6 Sunday, as the waits below show.
        pick(activity, 0);
        Wait.until("Monday's teachers", () -> names(activity).equals(Arrays.asList("Chitra Iyer", "David Paul")));
        pick(activity, 1);
        Wait.until("Tuesday's teachers", () -> names(activity).equals(Arrays.asList("Bimal Sen")));
        // A day with no free teachers hides the list and shows the no-record layout.
        pick(activity, 3);
        Wait.until("no record on Thursday", () ->
                activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE
                        && activity.findViewById(R.id.recyclerFreeTeachers).getVisibility() == View.GONE);
        // Going back to a day with teachers must bring the list back after the no-record state.
        pick(activity, 0);
        Wait.until("Monday's teachers again", () -> names(activity).size() == 2);
        // Sunday too ends in the no-record layout.
        pick(activity, 6);
        Wait.until("no record on Sunday, with no school", () ->
                activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);

        // Up finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkOnlyToasts() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity's network check fail before any request.
        shadowOf(manager).setActiveNetworkInfo(null);
        FreeTeachersActivity activity = Robolectric.buildActivity(FreeTeachersActivity.class).setup().get();

        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The adapter is empty and the no-record layout stays hidden, so the offline case is told
        // apart from a day without teachers.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerFreeTeachers)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
    }

    private static void pick(FreeTeachersActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinDays)).setSelection(position);
    }

    /**
     * Reads only laid-out rows, in screen order, so it fits lists short enough to show in full.
     */
    private static List<String> names(FreeTeachersActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerFreeTeachers);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }
}
