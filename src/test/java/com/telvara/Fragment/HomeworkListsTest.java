package com.telvara.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.telvara.HeldServer;
import com.telvara.R;
import com.telvara.StubData;
import com.telvara.Views;
import com.telvara.Wait;
import com.telvara.ui.FragmentHolderActivity;
import com.telvara.ui.ViewDetailsActivity;
import com.telvara.utils.AppUtils;
import com.telvara.utils.DateUtils;
import com.telvara.utils.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.SchoolServer;

/** The homework/notice feed (HomeworkNoticeFragment) and the previous works (PreviousHomeworkFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeworkListsTest {

    private static final String WORK = "{'WorkId':%d,'WorkType':'Homework','Title':'Work %1$d','TeacherId':1,"
            + "'TeacherClassId':1,'ClassId':2,'CreatedDate':'@','SubmittedBy':[1]}";

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // 20 more works of teacher 1 in teacher class 1 (ids 50 to 69) and one set for tomorrow (id 70)
        JsonArray works = StubData.rows(50, 20, WORK.replace("@", "11/01/2026"));
        String tomorrow = DateUtils.format("MM/dd/yyyy", System.currentTimeMillis() + 24L * 60 * 60 * 1000);
        works.addAll(StubData.rows(70, 1, WORK.replace("@", tomorrow)));
        server = StubData.start(RuntimeEnvironment.getApplication(), "Works", works);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theFeedListsWorksOrNoticesFromTodayOrTomorrowPagesAndOpens() throws Exception {
        FragmentHolderActivity today = feed("Homework", "ALL");
        RecyclerView works = today.findViewById(R.id.recyclerPreviousWork);
        Wait.until("today's first page", () -> works.getAdapter().getItemCount() == 20
                && Views.title(works, 0).equals("Work 69"));
        ConnectivityManager network = (ConnectivityManager) today.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        works.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(connected);
        works.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        works.scrollToPosition(19);
        Wait.until("the next page", () -> works.getAdapter().getItemCount() == 24);
        works.scrollToPosition(23);
        Wait.until("the last row", () -> Views.row(works, "Mughal empire timeline") != null);
        Views.row(works, "Mughal empire timeline").performClick();
        Intent details = shadowOf(today).getNextStartedActivity();
        assertEquals(ViewDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Mughal empire timeline", details.getStringExtra(AppUtils.EXTRA_TITLE));
        assertEquals("https://example.org/mughal-empire", details.getStringExtra(AppUtils.EXTRA_STUDY_LINK));
        Views.row(works, "Unit test: decimals").performClick();
        details = shadowOf(today).getNextStartedActivity();
        assertEquals("decimals-solution.pdf", details.getStringExtra(AppUtils.EXTRA_SOLUTION_FILE));
        shadowOf(today).clickMenuItem(1);
        Wait.until("the legend", () -> Views.dialogShows("Assignment"));

        RecyclerView tomorrows = feed("Homework", "TOMORROW").findViewById(R.id.recyclerPreviousWork);
        Wait.until("tomorrow's works", () -> tomorrows.getChildCount() > 0 && Views.title(tomorrows, 0).equals("Work 70"));

        FragmentHolderActivity notices = feed("Notice", "ALL");
        RecyclerView list = notices.findViewById(R.id.recyclerPreviousWork);
        Wait.until("the teacher's notices", () -> list.getChildCount() == 2
                && Views.title(list, 0).equals("Staff meeting") && Views.title(list, 1).equals("Winter break"));
        list.getChildAt(0).performClick();
        details = shadowOf(notices).getNextStartedActivity();
        assertEquals("Staff meeting", details.getStringExtra(AppUtils.EXTRA_TITLE));
        assertEquals("PreviousNoticeFragment", details.getStringExtra(AppUtils.CALL_FROM));
    }

    @Test
    public void aClassesPreviousWorksPageOpenAndReloadOnOk() throws Exception {
        Views.session("UserType", "1");
        Bundle args = new Bundle();
        args.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", 1);
        args.putString("TelvaRa.intent.extra.CLASS_NAME", "Class 5");
        FragmentHolderActivity activity = host(args);
        RecyclerView list = activity.findViewById(R.id.recyclerPreviousWork);
        Wait.until("the first page", () -> list.getAdapter().getItemCount() == 20);
        String url = SessionPrefs.getBaseUrl(activity);
        HeldServer held = new HeldServer();
        Views.session("BaseUrl", held.url());
        list.scrollToPosition(19);
        held.fail();
        assertEquals(activity.getString(R.string.not_responding), ShadowToast.getTextOfLatestToast());
        Views.session("BaseUrl", url);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(19);
        Wait.until("the next page", () -> list.getAdapter().getItemCount() == 23);
        list.scrollToPosition(22);
        Wait.until("the test's row", () -> Views.row(list, "Unit test: decimals") != null);
        Views.row(list, "Unit test: decimals").performClick();
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Unit test: decimals", details.getStringExtra(AppUtils.EXTRA_TITLE));
        assertEquals("decimals-solution.pdf", details.getStringExtra(AppUtils.EXTRA_SOLUTION_FILE));
        assertEquals("PreviousHomeworkFragment", details.getStringExtra(AppUtils.CALL_FROM));

        list.scrollToPosition(0);
        Wait.until("the top", () -> Views.title(list, 0).equals("Work 70"));
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);
        Wait.until("the first page again", () -> list.getAdapter().getItemCount() == 20);

        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(2));
        shadowOf(activity).clickMenuItem(2);
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NewHomeworkFragment.TAG, create.getStringExtra("TelvaRa.intent.extra.frag_tag"));
        assertEquals("Class 5", create.getStringExtra("TelvaRa.intent.extra.CLASS_NAME"));
        assertEquals(1, create.getIntExtra("TelvaRa.intent.extra.TEACHER_CLASS_ID", 0));
    }

    @Test
    public void anEmptyLastPageKeepsTheList() throws Exception {
        server.stop();
        // exactly 20 works in teacher class 9
        server = StubData.start(RuntimeEnvironment.getApplication(), "Works",
                StubData.rows(80, 20, WORK.replace("@", "11/01/2026").replace("'TeacherClassId':1", "'TeacherClassId':9")));
        Bundle args = new Bundle();
        args.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", 9);
        FragmentHolderActivity activity = host(args);
        RecyclerView list = activity.findViewById(R.id.recyclerPreviousWork);
        Wait.until("the first page", () -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
    }

    @Test
    public void aStudentsPendingWorksOrWorksGivenAsJson() throws Exception {
        Intent student = new Intent(RuntimeEnvironment.getApplication(), FragmentHolderActivity.class)
                .putExtra("TelvaRa.intent.extra.frag_tag", PreviousHomeworkFragment.TAG)
                .putExtra("TelvaRa.intent.extra.STUDENT_ID", 1).putExtra("TelvaRa.intent.extra.name", "Aarav Shah")
                .putExtra("extra_activity_from", "Admin Student List");
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class, student).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerPreviousWork);
        Wait.until("the pending works", () -> list.getChildCount() == 2
                && Views.title(list, 0).equals("Fractions") && Views.title(list, 1).equals("Unit test: decimals"));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());

        Bundle args = new Bundle();
        args.putString("TelvaRa.intent.extra.JSON", "[{'WorkId':9,'WorkType':'Test','Title':'Handed-in work'}]");
        RecyclerView given = host(args).findViewById(R.id.recyclerPreviousWork);
        assertEquals(1, given.getAdapter().getItemCount());
    }

    /** The feed in the fragment host, as its tag names it. */
    private static FragmentHolderActivity feed(String from, String callFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHolderActivity.class)
                .putExtra("TelvaRa.intent.extra.frag_tag", HomeworkNoticeFragment.TAG)
                .putExtra("extra_activity_from", from).putExtra(AppUtils.CALL_FROM, callFrom);
        return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
    }

    /** The previous works in the empty fragment host, with the arguments a homework tab gives them. */
    private static FragmentHolderActivity host(Bundle args) {
        FragmentHolderActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class).setup().get();
        PreviousHomeworkFragment fragment = new PreviousHomeworkFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, fragment).commitNow();
        return activity;
    }
}
