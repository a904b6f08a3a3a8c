/*
 * Robolectric tests of the student search screen, run against a stub school server, with a fresh
 * screen built for each test. A query is typed into the field and submitted with the IME search
 * action, and results are read back as names from the recycler. The first test covers the
 * empty-query toast, case-insensitive matching, a no-record result and the clear button. The
 * second drives the call, report, overflow-menu and row-tap actions of a single result and checks
 * each intent they start.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import com.telvara.Popups;
import com.telvara.R;
import com.telvara.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SchoolServer;
import stubs.StubSession;

@RunWith(RobolectricTestRunner.class)
public class SearchStudentActivityTest {

    private SchoolServer server;
    private SearchStudentActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StubSession.start(RuntimeEnvironment.getApplication());
        // Each test gets its own screen, built after the stub server is running.
        activity = Robolectric.buildActivity(SearchStudentActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void searchListsTheTeachersStudentsOfTheName() throws Exception {
        // An empty query gives a prompt toast and no list.
        search("");
        assertEquals("Please enter name to search.", ShadowToast.getTextOfLatestToast());

        // The uppercase query matches names containing lowercase "ra", so matching ignores case;
        // only students in this teacher's classes are expected.
        search("RA");
        Wait.until("students with ra in the teacher's classes",
                () -> names().equals(Arrays.asList("Aarav Shah", "Sara Khan")));
        search("Meera");
        // The no-record case checks the panel, the empty list and the toast together, since all
        // three change once the reply arrives.
        Wait.until("no record", () -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE
                && names().isEmpty() && "No record found.".equals(ShadowToast.getTextOfLatestToast()));

        View cross = activity.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, cross.getVisibility());
        // Butter Knife's debouncing listener turns a static flag off after a click and turns it
        // back on from a posted task. Forcing it on lets this tap through even if an earlier click
        // left it off.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        cross.performClick();
        // Idling runs the posted work, so the cleared text and the hidden cross are in place for
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) activity.findViewById(R.id.edtSearch)).getText().toString());
        assertEquals(View.GONE, cross.getVisibility());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowActionsOpenTheStudentsScreens() throws Exception {
        search("kabir");
        Wait.until("Kabir", () -> names().equals(Arrays.asList("Kabir Das")));
        ShadowActivity shadow = shadowOf(activity);

        // Tapping the number requests CALL_PHONE with request code 4. The permission is then
        // granted on the shadow and the result is fed back, after which the screen starts the
        // call.
        row().findViewById(R.id.txt_contactNumber).performClick();
        assertEquals(4, shadow.getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(4, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Wait.until("the call", () -> shadow.peekNextStartedActivity() != null);
        // The call intent carries the student's number as a tel: URI.
        assertEquals("tel:9811000003", shadow.getNextStartedActivity().getDataString());

        // The three row buttons and the expected fragment tags pair up by index.
        int[] buttons = {R.id.btn_attandance, R.id.btn_homework, R.id.btn_notice};
        String[] tags = {"AttendanceReport", "PreviousHomeworkFragment", "PreviousNoticeFragment"};
        for (int i = 0; i < buttons.length; i++) {
            row().findViewById(buttons[i]).performClick();
            Intent next = shadow.getNextStartedActivity();
            assertEquals(tags[i], next.getStringExtra("TelvaRa.intent.extra.frag_tag"));
            assertEquals("Kabir Das", next.getStringExtra("TelvaRa.intent.extra.name"));
        }

        // The overflow popup's first five items open these screens in this order; item 5, checked
        // after the loop, places a call.
        String[] screens = {"PerformanceActivity", "GalleryActivity", "FragmentHolderActivity",
                "LeaveApplicationsActivity", "FeeDetailsActivity"};
        for (int i = 0; i < screens.length; i++) {
            // The popup is reopened for each pick, since choosing an item dismisses it.
            row().findViewById(R.id.btn_dot).performClick();
            Popups.pick(i);
            Wait.until(screens[i], () -> shadow.peekNextStartedActivity() != null);
            assertEquals("com.telvara.ui." + screens[i], shadow.getNextStartedActivity().getComponent().getClassName());
        }
        row().findViewById(R.id.btn_dot).performClick();
        Popups.pick(5);
        Wait.until("the call", () -> shadow.peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CALL, shadow.getNextStartedActivity().getAction());

        // Tapping the row itself opens the profile for a result with request code 200, passing the
        // student id as an int.
        row().performClick();
        ShadowActivity.IntentForResult profile = shadow.getNextStartedActivityForResult();
        assertEquals(200, profile.requestCode);
        assertEquals("com.telvara.ui.ProfileActivityNew", profile.intent.getComponent().getClassName());
        assertEquals(3, profile.intent.getIntExtra("TelvaRa.intent.extra.STUDENT_ID", 0));
    }

    /**
     * Sets the text and fires the IME search action, as the keyboard's search key would.
     */
    private void search(String text) {
        EditText field = activity.findViewById(R.id.edtSearch);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Returns the first bound result row; the tests call this only after a single-result search.
     */
    private View row() {
        return ((RecyclerView) activity.findViewById(R.id.recyclerSearchStudent)).getChildAt(0);
    }

    /**
     * Reads the shown name of each bound row, in list order.
     */
    private List<String> names() {
        RecyclerView list = activity.findViewById(R.id.recyclerSearchStudent);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }
}
