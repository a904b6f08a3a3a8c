/*
 * Robolectric tests of the tabbed performance screen, run against a stub school server that each
 * test starts before and stops after. The tests build the screen from intent extras and read the
 * result rows from the recycler inside the pager. They cover the class view, the single-student
 * view and the offline path, which renders results handed in as JSON. Adding a test goes through
 * the toolbar menu item with id 1, and its result makes the screen install a new pager adapter;
 * comparing adapters tells that reload apart from the first load.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvara.R;
import com.telvara.Wait;
import com.telvara.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SchoolServer;
import stubs.StubSession;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTabActivityTest {

    /**
     * Prefix shared by most extra keys the screen reads; the caller tag and the result JSON keys
     * do not use it.
     */
    private static final String X = "TelvaRa.intent.extra.";

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // A new stub server is started for each test and stopped in stopServer.
        server = StubSession.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void classResultsLoadAndReloadAfterATestIsAdded() throws Exception {
        // A TYPE extra of "Term" selects term results, so this screen lists a single half-yearly
        // row, unlike the screen built without it below.
        PerformanceTabActivity term = Robolectric.buildActivity(PerformanceTabActivity.class,
                classIntent().putExtra(X + "TYPE", "Term")).setup().get();
        // Rows appear only after the server answers, so the list is checked through Wait.until
        // rather than read once after setup.
        Wait.until("the term's class results", () -> rows(term).equals(Arrays.asList(
                "TestName: Half Yearly\nTestDate: 09/21/2026\nMaxMarks: 100\nAverageMarks: 74.3")));

        PerformanceTabActivity activity = Robolectric.buildActivity(PerformanceTabActivity.class, classIntent())
                .setup().get();
        Wait.until("the class results", () -> rows(activity).equals(Arrays.asList(
                "TestName: Unit Test 1\nTestDate: 04/20/2026\nMaxMarks: 25\nAverageMarks: 19.0",
                "TestName: Unit Test 2\nTestDate: 05/18/2026\nMaxMarks: 25\nAverageMarks: 21.5")));
        assertEquals("Mathematics", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Menu item 1 is the add-test action; performIdentifierAction triggers it as a tap would.
        assertNotNull(toolbar.getMenu().findItem(1));
        toolbar.getMenu().performIdentifierAction(1, 0);
        // The add screen is expected to start for a result with request code 101, carrying the
        // class and subject ids as strings.
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddTestActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(101, add.requestCode);
        assertEquals("2", add.intent.getStringExtra(X + "CLASS_ID"));
        assertEquals("2", add.intent.getStringExtra(X + "SUBID"));

        // The old adapter is kept so the wait below can tell a reload apart from the rows already
        // shown, because the row count stays 2 either way.
        PagerAdapter before = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        // A RESULT_OK with no data is enough to trigger the reload.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        Wait.until("the reloaded results", () -> ((ViewPager) activity.findViewById(R.id.pager)).getAdapter() != before
                && rows(activity).size() == 2);

        assertTrue(activity.findViewById(R.id.imgBack).isShown());
        // Tapping the back image finishes the activity.
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneStudentsTests() throws Exception {
        // With a STUDENT_ID and no CLASS_ID the screen lists one student's marks. A test with no
        // mark shows an empty value after "Marks: ".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerformanceTabActivity.class)
                .putExtra(X + "SUBJECT", "Mathematics").putExtra(X + "SUBID", "2").putExtra(X + "STUDENT_ID", "3");
        PerformanceTabActivity activity = Robolectric.buildActivity(PerformanceTabActivity.class, intent).setup().get();
        Wait.until("the student's tests", () -> rows(activity).equals(Arrays.asList(
                "TestName: Unit Test 1\nTestDate: 04/20/2026\nMaxMarks: 25\nMarks: 14",
                "TestName: Unit Test 2\nTestDate: 05/18/2026\nMaxMarks: 25\nMarks: ")));

        // A test added from here reloads the student's tests, not the class results.
        PagerAdapter before = ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);
        // getNextStartedActivity returns the add-screen intent started by the menu tap, and the
        // result is delivered for it without checking the request code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The first row still ends with the earlier mark, which shows the per-student list was
        // reloaded rather than the class averages.
        Wait.until("the student's tests again", () -> ((ViewPager) activity.findViewById(R.id.pager)).getAdapter() != before
                && rows(activity).size() == 2 && rows(activity).get(0).endsWith("Marks: 14"));
    }

    @Test
    public void withoutNetworkShowsTheResultsHandedIn() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat itself as offline. It toasts the no-network
        // message and renders the JSON passed in EXTRA_RESULT_JSON instead.
        shadowOf(manager).setActiveNetworkInfo(null);
        PerformanceTabActivity activity = Robolectric.buildActivity(PerformanceTabActivity.class, classIntent()
                .putExtra(AppUtils.EXTRA_RESULT_JSON, "[{\"TestName\":\"Quiz\",\"Marks\":9},{\"TestName\":\"Oral\"}]"))
                .setup().get();
        // Idling the main looper runs posted work, such as the toast, before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // Each JSON object becomes one row of "key: value" lines in field order. A field missing
        // from an object, such as Marks in the second one, is left out rather than shown empty.
        assertEquals(Arrays.asList("TestName: Quiz\nMarks: 9", "TestName: Oral"), rows(activity));
        // With rows present, the no-record panel stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
    }

    /**
     * These are the extras of a teacher opening one class and subject. Ids are strings here, while
     * PerformanceActivityTest passes ints.
     */
    private static Intent classIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), PerformanceTabActivity.class)
                .putExtra(X + "SUBJECT", "Mathematics").putExtra(X + "CLASS_NAME", "Class 5")
                .putExtra(X + "CLASS_ID", "2").putExtra(X + "SUBID", "2")
                .putExtra("extra_activity_from", "teacherPerformance");
    }

    /**
     * Reads the text of each bound row of the results recycler, counting only laid-out children. A
     * missing recycler gives an empty list, so waits can call this before the pager has built its
     * page.
     */
    private static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        RecyclerView recycler = activity.findViewById(R.id.recyclerResults);
        for (int i = 0; recycler != null && i < recycler.getChildCount(); i++) {
            rows.add(((TextView) recycler.getChildAt(i).findViewById(R.id.txtResult)).getText().toString());
        }
        return rows;
    }
}
