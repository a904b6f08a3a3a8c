/*
 * Robolectric tests that drive CommentActivity against a stub school server, which StubSession
 * starts before each test and which is stopped after it. Each test opens a work's comments through
 * open(), which sends the extras a details screen passes and waits until the expected number of
 * comments shows. The helpers read the list by walking the RecyclerView's child views, so they see
 * only rows that are laid out and visible, not the adapter's data. The tests then press row
 * buttons and check the toasts, the dialogs, the reloaded list or the intent each action starts.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.telvara.R;
import com.telvara.Wait;
import com.telvara.api.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubs.SchoolServer;
import stubs.StubSession;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    /**
     * Prefix of every intent extra key the activity reads; keys are built as X plus a name, e.g. X
     * + "WORK_ID".
     */
    private static final String X = "TelvaRa.intent.extra.";
    /**
     * Robolectric's application context, used for the stub session, the intents and the API
     * client.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, so every test starts from the server's stub data.
        server = StubSession.start(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listLoadsOrSaysNoneAndPullToRefreshReloads() throws Exception {
        // Work 101 opens with two comments; the first carries a reply, read from its
        // txtSubCommentText view.
        CommentActivity activity = open(101);
        assertEquals("Yes, all ten.", texts(activity, R.id.txtSubCommentText).get(0));

        // Work 102 has no comments, so open() waits for zero rows, and the test then waits for the
        // no-record layout.
        CommentActivity none = open(102);
        Wait.until("no comments", () -> none.findViewById(R.id.layoutNoRecord).getVisibility() == View.VISIBLE);
        assertEquals("Comments not found.", ((TextView) none.findViewById(R.id.txtEmptyList)).getText().toString());
        JsonObject comment = new JsonObject();
        comment.addProperty("Comment", "Which chapter?");
        comment.addProperty("CommentOn", "work");
        comment.addProperty("Id", 102);
        comment.addProperty("UserTypeId", 2);
        comment.addProperty("StudentId", 4);
        // Posts a comment through the API client, outside the activity, so the screen only shows
        // it after a reload; the first argument is passed empty.
        ApiClient.getInstance(app).getService().postComment("", comment).execute();
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener, so
        // reflection reads it and calls onRefresh directly, the call a pull gesture would make.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(none.findViewById(R.id.swipe_layout))).onRefresh();
        // The reload must bring in the posted text and its author's name, which shows the refresh
        // asked the server again.
        Wait.until("the new comment", () -> texts(none, R.id.txtCommentText).contains("Which chapter?"));
        assertEquals("Meera Nair", texts(none, R.id.txtCommentName).get(0));

        // Without the call-from extra, the comments are a notice's.
        Intent intent = new Intent(app, CommentActivity.class).putExtra(X + "WORK_ID", 101);
        // The same id 101 gives a different comment here, so the wait can tell the notice's
        // comments from the work's.
        CommentActivity notice = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        Wait.until("the notice's comment", () -> texts(notice, R.id.txtCommentText).contains("Is it a full day?"));
    }

    @Test
    public void addingPostsAndReloadsOrAsksForText() throws Exception {
        CommentActivity activity = open(101);
        // The edit text is still empty, so the click only toasts; click() idles the main looper so
        // the toast is there to read.
        click(activity.findViewById(R.id.imgAddComment));
        assertEquals("Please enter the comment.", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edtAddComment)).setText("Done with page 12.");
        click(activity.findViewById(R.id.imgAddComment));
        RecyclerView list = activity.findViewById(R.id.commentsRecyclerView);
        // Posting and reloading take the adapter from 2 to 3 items; the new row may lie below the
        // screen, so the test scrolls to position 2 before reading it.
        Wait.until("the new comment", () -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(2);
        Wait.until("the new comment shown", () -> texts(activity, R.id.txtCommentText).contains("Done with page 12."));
    }

    @Test
    public void deletingACommentOrAReplyAsksAndReloads() throws Exception {
        CommentActivity activity = open(101);
        // Row 0 is the first comment, whose reply holds the reply delete button; confirm() presses
        // the positive button of the dialog the click opens.
        row(activity, 0).findViewById(R.id.textDeleteCommentRep).performClick();
        confirm();
        // Only the reply goes; both comments stay, so the reply and the comment are deleted
        // separately.
        Wait.until("the reply gone", () -> texts(activity, R.id.txtSubCommentText).isEmpty());
        assertEquals("Comment deleted successfully.", ShadowToast.getTextOfLatestToast());

        // Row 1 is the second comment; deleting it leaves one comment, the first one.
        row(activity, 1).findViewById(R.id.textDeleteComment).performClick();
        confirm();
        Wait.until("the comment gone", () -> texts(activity, R.id.txtCommentText).size() == 1);
        assertEquals("Are sums 9 and 10 compulsory?", texts(activity, R.id.txtCommentText).get(0));
    }

    @Test
    public void replyUpdateAndEditOpenTheReplyScreen() throws Exception {
        CommentActivity activity = open(101);
        // Reply on the first comment starts ReplyCommentActivity with comment_from true and the
        // comment's id as the string "1"; CALL_FROM is "work", not the value the activity was
        // opened with.
        row(activity, 0).findViewById(R.id.textReplyComment).performClick();
        // getNextStartedActivity removes the intent it returns, so each of the three clicks is
        // checked against its own intent.
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
        assertTrue(reply.getBooleanExtra(X + "comment_from", false));
        assertEquals("1", reply.getStringExtra(X + "ID"));
        assertEquals("work", reply.getStringExtra(X + "CALL_FROM"));

        row(activity, 1).findViewById(R.id.textUpdateComment).performClick();
        Intent update = shadowOf(activity).getNextStartedActivity();
        // Update on the second comment opens the same screen with comment_from false and that
        // comment's id, "2".
        assertFalse(update.getBooleanExtra(X + "comment_from", true));
        assertEquals("2", update.getStringExtra(X + "ID"));

        // Edit on the reply marks it with is_subcomment and sends the reply's current text as
        // comment_name, so the screen opens with it filled in.
        row(activity, 0).findViewById(R.id.textEditCommentRep).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra(X + "is_subcomment", false));
        assertEquals("1", edit.getStringExtra(X + "ID"));
        assertEquals("Yes, all ten.", edit.getStringExtra(X + "comment_name"));
    }

    /** Opens the comments of a work as the details screen does, once they are loaded. */
    private CommentActivity open(int workId) throws InterruptedException {
        // The same extras a details screen sends; CALL_FROM marks the comments as a work's.
        Intent intent = new Intent(app, CommentActivity.class)
                .putExtra(X + "CALL_FROM", "PreviousHomeworkFragment")
                .putExtra(X + "WORK_ID", workId)
                .putExtra(X + "TEACHER_ID", "1")
                .putExtra(X + "is_admin", false);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Work 101 must show 2 comments and any other id none; adding comments to another work in
        // the stub data means changing this count.
        Wait.until("the comments", () -> texts(activity, R.id.txtCommentText).size() == (workId == 101 ? 2 : 0));
        return activity;
    }

    /**
     * getChildAt counts laid-out child views, not adapter positions, so a position matches a row
     * only while the list is at its top.
     */
    private static View row(CommentActivity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.commentsRecyclerView)).getChildAt(position);
    }

    /** The texts of the shown views with this id in the comment list, in order. */
    private static List<String> texts(CommentActivity activity, int id) {
        return texts(activity.findViewById(R.id.commentsRecyclerView), id, new ArrayList<>());
    }

    /**
     * Depth-first walk that adds a view's text when it has the id and isShown (it and all its
     * parents visible), then visits its children in order, so the texts follow the layout. A view
     * with the id must be a TextView, or the cast fails.
     */
    private static List<String> texts(View view, int id, List<String> texts) {
        if (view.getId() == id && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), id, texts);
        }
        return texts;
    }

    private static void click(View view) {
        view.performClick();
        // Runs the tasks the click posted to the main thread, such as the toast, before the caller
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the most recent alert dialog, so it must be called straight after the click that opens
     * it.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}
