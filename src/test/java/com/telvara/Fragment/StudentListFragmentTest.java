/*
 * Checks the student list of class 2 against the server started before each test, shown in
 * FragmentHolderActivity through its fragment tag. It reads what the screen shows: row names, the
 * empty view, the options menu, dialogs, popup menus, toasts and the intents the screen starts.
 * Each open() builds a new activity, and all later reads and clicks go to it, so a session value
 * meant to shape the screen must be written before open(). Checks poll with Wait.until because
 * rows and dialogs appear only after a reply or a posted step.
 */
package com.telvara.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.telvara.Popups;
import com.telvara.R;
import com.telvara.Wait;
import com.telvara.ui.FragmentHolderActivity;
import com.telvara.utils.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SchoolServer;
import stubs.StubSession;

@RunWith(RobolectricTestRunner.class)
public class StudentListFragmentTest {

    /**
     * Class 2's students in roll-number order, which the server uses unless SortBy is Name; sorted
     * by name they come as Aarav, Diya, Kabir.
     */
    private static final List<String> BY_ROLL = Arrays.asList("Diya Menon", "Kabir Das", "Aarav Shah");

    private SchoolServer server;
    private FragmentHolderActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StubSession.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void classStudentsLoadByRollFilterByNameAndSort() throws Exception {
        open();
        Wait.until("the class by roll number", () -> names().equals(BY_ROLL));

        EditText search = activity.findViewById(R.id.edtSearch);
        // The search is typed in capitals: KA must still match Kabir Das, so the filter ignores
        // case, and Aarav Shah and Diya Menon hold no ka.
        search.setText("KA");
        Wait.until("the students named ka", () -> names().equals(Arrays.asList("Kabir Das")));
        search.setText("Zoya");
        Wait.until("no student named zoya", () -> names().isEmpty());
        // With no match the empty view shows, and clearing the search must hide it again.
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
        search.setText("");
        Wait.until("all students again", () -> names().equals(BY_ROLL));
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());

        sort(1);
        Wait.until("the class by name", () -> names().equals(Arrays.asList("Aarav Shah", "Diya Menon", "Kabir Das")));
        sort(0);
        Wait.until("the class by roll number again", () -> names().equals(BY_ROLL));
    }

    @Test
    public void onlyRoleOneHasTheLegend() throws Exception {
        open();
        // Menu item 1 is the legend, and it is absent unless UserType is 1.
        assertNull(shadowOf(activity).getOptionsMenu().findItem(1));

        // Written before the second open(), since only the new activity's menu is checked.
        session("UserType", "1");
        open();
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(1));
        shadowOf(activity).clickMenuItem(1);
        Wait.until("the legend", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View legend = ShadowDialog.getLatestDialog().findViewById(R.id.txtOption);
        assertEquals("Attendance", ((TextView) legend).getText().toString());
    }

    @Test
    public void rowActionsOpenTheStudentsScreens() throws Exception {
        open();
        Wait.until("the class", () -> names().equals(BY_ROLL));
        ShadowActivity shadow = shadowOf(activity);

        // row() is the first row, Diya Menon by roll number, and the tel URI expected below is her
        // number.
        row().findViewById(R.id.imgPhone).performClick();
        int code = shadow.getLastRequestedPermission().requestCode;
        // The low 16 bits hold the fragment's own request code, and the activity puts its own bits
        // above them; the same mask is applied to the profile request below.
        assertEquals(4, code & 0xffff);
        shadow.clearNextStartedActivities();
        // The permission is granted in the shadow application before the result is delivered, so a
        // check made by the screen finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Wait.until("the call", () -> shadow.peekNextStartedActivity() != null);
        assertEquals("tel:9811000002", shadow.getNextStartedActivity().getDataString());
        shadow.clearNextStartedActivities();

        // Each of these row buttons opens FragmentHolderActivity with the matching fragment tag
        // and the row's student name.
        int[] buttons = {R.id.btn_attandance, R.id.btn_homework, R.id.btn_notice};
        String[] tags = {"AttendanceReport", "PreviousHomeworkFragment", "PreviousNoticeFragment"};
        for (int i = 0; i < buttons.length; i++) {
            row().findViewById(buttons[i]).performClick();
            Intent next = shadow.getNextStartedActivity();
            assertEquals(tags[i], next.getStringExtra("TelvaRa.intent.extra.frag_tag"));
            assertEquals("Diya Menon", next.getStringExtra("TelvaRa.intent.extra.name"));
        }

        // The row popup's seven options in order. The sixth starts an intent with no component, so
        // null is expected for it.
        String[] screens = {"PerformanceActivity", "GalleryActivity", "FragmentHolderActivity",
                "LeaveApplicationsActivity", "FeeDetailsActivity", null, "OutpassActivity"};
        for (int i = 0; i < screens.length; i++) {
            row().findViewById(R.id.btn_dot).performClick();
            Popups.pick(i);
            Wait.until("option " + (i + 1), () -> shadow.peekNextStartedActivity() != null);
            Intent next = shadow.getNextStartedActivity();
            assertEquals(screens[i] == null ? null : "com.telvara.ui." + screens[i],
                    next.getComponent() == null ? null : next.getComponent().getClassName());
        }
        // Changed after the screen opened: the leave option, index 3, must read it at tap time,
        // show a toast and start nothing.
        session("IsLeaveAllowed", "false");
        row().findViewById(R.id.btn_dot).performClick();
        Popups.pick(3);
        assertEquals(activity.getString(R.string.this_feature_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadow.getNextStartedActivity());

        row().performClick();
        // A tap on the row itself starts the profile for a result, with class 2 and Diya Menon's
        // student id, which is also 2.
        ShadowActivity.IntentForResult profile = shadow.getNextStartedActivityForResult();
        assertEquals(200, profile.requestCode & 0xffff);
        assertEquals(2, profile.intent.getIntExtra("TelvaRa.intent.extra.CLASS_ID", 0));
        assertEquals(2, profile.intent.getIntExtra("TelvaRa.intent.extra.STUDENT_ID", 0));
    }

    /**
     * Replaces the activity field each time; the previous activity is left as it is.
     */
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHolderActivity.class)
                .putExtra("TelvaRa.intent.extra.frag_tag", "StudentListFragment")
                .putExtra("TelvaRa.intent.extra.CLASS_ID", 2)
                .putExtra("TelvaRa.intent.extra.CLASS_NAME", "Class 5-B");
        activity = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
    }

    /**
     * commit() writes synchronously, so the value is already stored when the next screen or tap
     * reads it.
     */
    private static void session(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    private void sort(int option) throws Exception {
        // Butter Knife's debouncing listener turns this flag off after a click until a posted step
        // turns it back on. Setting it here lets the fab respond on the second sort.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        activity.findViewById(R.id.fab).performClick();
        Wait.until("the sort dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
    }

    /**
     * The first child the RecyclerView has laid out, which is the top row on screen.
     */
    private View row() {
        return ((RecyclerView) activity.findViewById(R.id.recyclerPreviousWork)).getChildAt(0);
    }

    /**
     * Only children the RecyclerView has laid out are read, so the list holds the rows that are
     * actually shown.
     */
    private List<String> names() {
        RecyclerView list = activity.findViewById(R.id.recyclerPreviousWork);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }
}
