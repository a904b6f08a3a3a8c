/*
 * Robolectric tests of the notifications list and of the router that opens a notification's
 * screen. A stub server with 22 extra unread messages is started before each test and stopped
 * after it, enough for two pages. The first test pages through the unread ones, asks for a page
 * offline and again online, filters by category and read status with the floating button's dialog,
 * then taps a row and checks the intent it starts and that its title is no longer bold. The second
 * test feeds the router one CALL_FROM value after another and checks the screen each one starts
 * and the extras it passes on.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.SchoolServer;

/** The notifications (NotificationActivity) and the notification router (NotificationDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The stub server, new for each test and stopped after it.
     */
    private SchoolServer server;

    /**
     * Each message is unread and belongs to the teacher's user id, so it lands among the unread
     * list.
     */
    @Before
    public void startServer() throws Exception {
        // 22 more unread messages of the teacher (ids 50 to 71): the unread ones fill two pages
        server = StubData.start(RuntimeEnvironment.getApplication(), "Notifications", StubData.rows(50, 22,
                "{'Id':%d,'UserTypeId':3,'UserId':1,'CategoryId':3,'IsRead':false,'Title':'Message %1$d',"
                        + "'Message':'','Detail':{'Type':23,'RefId':0}}"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void unreadOnesPageFiltersReloadAndATapMarksReadAndOpensItsScreen() throws Exception {
        // The list opens on the unread notifications and loads 20 at a time.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerNotification);
        Wait.until("the first page", () -> list.getAdapter().getItemCount() == 20);
        // A page asked for offline is asked again when the list comes back to its end.
        ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be given back after the offline step.
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        // Reaching the end while offline only toasts; no page is added.
        list.scrollToPosition(19);
        Wait.until("the offline toast", () -> activity.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(net).setActiveNetworkInfo(online);
        // Going back to the top and idling lets the list reach its end again, which asks for the
        // page once more.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(19);
        // The second page brings the total to 25.
        Wait.until("the second page", () -> list.getAdapter().getItemCount() == 25);

        // The "other" category narrows the list to its unread item.
        shadowOf(activity).clickMenuItem(R.id.action_other);
        Wait.until("the unread others", () -> Views.titles(list).equals(Arrays.asList("Awaiting approval")));
        // Status 0 is All, which adds the read item and sets the title to Notifications(All).
        pickStatus(activity, 0);
        Wait.until("all others", () -> Views.titles(list).equals(Arrays.asList("Homework submitted", "Awaiting approval")));
        assertEquals("Notifications(All)", activity.getSupportActionBar().getTitle());

        // The second row's tap starts ViewDetailsActivity with the int id 2 and the call-from
        // "Work".
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra(AppUtils.ID, 0));
        assertEquals("Work", next.getStringExtra(AppUtils.CALL_FROM));
        // The row's title stops being bold once the tap marks it read.
        Wait.until("the tapped one read", () -> !bold(list.getChildAt(1)));
        // Status 1 is Unread; with the tapped one read no unread "other" remains, so the no-record
        // layout shows.
        pickStatus(activity, 1);
        Wait.until("no unread other", () -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachCallFromOpensItsScreenWithTheExtrasAndTheRouterAlwaysFinishes() {
        // Each call-from is paired by index with the screen it should start.
        String[] from = {"Notice", "work", "WCardApproval", "WCardParent", "ParentNoteComment", "Outpass", "Birthday"};
        // null means the router starts no screen for that call-from.
        Class<?>[] to = {NotificationViewActivity.class, NotificationViewActivity.class, AdminWaningCardActivity.class,
                FragmentHolderActivity.class, AdminNoteDetailActivity.class, OutpassActivity.class, null};
        for (int i = 0; i < from.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class)
                    .putExtra(AppUtils.CALL_FROM, from[i]).putExtra(AppUtils.ID, "7").putExtra(AppUtils.STUDENT_ID, "3");
            NotificationDetailActivity router = Robolectric.buildActivity(NotificationDetailActivity.class, intent)
                    .setup().get();
            // Taken right after setup; the router finishes whether or not it started a screen.
            Intent next = shadowOf(router).getNextStartedActivity();
            assertTrue(router.isFinishing());
            // Compares class names, or null when nothing was started.
            assertEquals(to[i] == null ? null : to[i].getName(), next == null ? null : next.getComponent().getClassName());
            if (next != null) {
                // Every started screen gets the call-from as NOTICE_TYPE, plus the id and student
                // id as passed.
                assertEquals("Notification", next.getStringExtra("extra_activity_from"));
                assertEquals(from[i], next.getStringExtra("TelvaRa.intent.extra.NOTICE_TYPE"));
                assertEquals("7", next.getStringExtra(AppUtils.ID));
                assertEquals("3", next.getStringExtra(AppUtils.STUDENT_ID));
            }
        }
    }

    /** Opens the FAB's filter and picks All (0), Unread (1) or Read (2). */
    private static void pickStatus(NotificationActivity activity, int which) throws Exception {
        // Waits for the dialog, found by its "Unread" item, before picking.
        activity.findViewById(R.id.fab).performClick();
        Wait.until("the filter", () -> Views.dialogShows("Unread"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /**
     * True only when the title's typeface is set and bold; an unread title is bold, a read one is
     * not.
     */
    private static boolean bold(View row) {
        Typeface typeface = ((TextView) row.findViewById(R.id.txtNotificationTitle)).getTypeface();
        return typeface != null && typeface.isBold();
    }
}
