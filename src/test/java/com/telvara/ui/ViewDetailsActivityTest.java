/*
 * Robolectric tests of the detail screen for homework and notices, run against a stub school
 * server started for each test. The screen is opened either with the full extras a list screen
 * puts, built by work and notice, or with only an id and a caller tag, in which case it loads the
 * item itself. The tests cover which buttons each caller tag shows; approve, reject, update and
 * delete; the comments menu; and the copy, download, audio, image, video and link actions. Server
 * state is read back through the app's own API client in stored.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telvara.R;
import com.telvara.Wait;
import com.telvara.api.ApiClient;
import com.telvara.api.ApiService;
import com.telvara.model.Attachment;
import com.telvara.model.RecipientItem;
import com.telvara.utils.AppUtils;
import com.telvara.utils.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import stubs.SchoolServer;
import stubs.StubSession;

@RunWith(RobolectricTestRunner.class)
public class ViewDetailsActivityTest {

    private static final String X = "TelvaRa.intent.extra.";
    /**
     * Application context shared by the stub server, the preferences edit and the API client used
     * in stored.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = StubSession.start(app);
        // FileProvider keeps the storage roots of the first test that used it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static, so it is made accessible and its map emptied before any
        // screen in the test builds a content URI.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void extrasShowEachModeWithItsButtons() throws Exception {
        // PreviousHomeworkFragment at approval status 0 is the editable case: the description
        // field is enabled and the save button reads Update. The three attachments give three
        // strip children.
        ViewDetailsActivity pending = open(work("PreviousHomeworkFragment", 0));
        assertEquals("Fractions", text(pending, R.id.titleDetail));
        assertEquals("Update", text(pending, R.id.btnSave));
        assertTrue(pending.findViewById(R.id.edtContent).isEnabled());
        assertEquals(3, ((ViewGroup) pending.findViewById(R.id.linearImage)).getChildCount());

        // The Approval caller turns the two buttons into Approve and Reject.
        ViewDetailsActivity approval = open(work("Approval", 0));
        assertEquals("Approve", text(approval, R.id.btnSave));
        assertEquals("Reject", text(approval, R.id.btnCancel));

        // From Homework with status 1 the item is read-only: the edit field and the save button
        // are gone, and the text view shows the description.
        ViewDetailsActivity homework = open(work("Homework", 1));
        assertEquals(View.GONE, homework.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.GONE, homework.findViewById(R.id.edtContent).getVisibility());
        assertEquals("Solve the ten sums on page 12.", text(homework, R.id.txtContent));

        // A notice sent to classes shows one child per recipient in the send-to layout and hides
        // the info row.
        ViewDetailsActivity notice = open(notice());
        assertEquals("Sent to Classes", text(notice, R.id.txtSendTo));
        assertEquals(2, ((ViewGroup) notice.findViewById(R.id.txt_send_layout)).getChildCount());
        assertEquals(View.GONE, notice.findViewById(R.id.llInfo).getVisibility());
        // Opening the notice records it as seen on the server, and the wait ends once the teacher
        // appears in the stored notice.
        Wait.until("the notice seen by the teacher", () -> stored("Notice", 101).toString().contains("Teacher 1"));
    }

    @Test
    public void byIdLoadsTheWorkOrTheNotice() throws Exception {
        // With only an id, the title fills in after the server replies, so it is awaited before
        // the date and download text are read.
        ViewDetailsActivity work = open(byId("Work", 101));
        Wait.until("the work", () -> "Fractions".equals(text(work, R.id.titleDetail)));
        assertEquals("May 22, 2026", text(work, R.id.times));
        assertEquals("Click here to download solution", text(work, R.id.textDownload));

        ViewDetailsActivity notice = open(byId("Notice", 101));
        Wait.until("the notice", () -> "Sent to Classes".equals(text(notice, R.id.txtSendTo)));
        assertEquals("May 18, 2026", text(notice, R.id.txtCreatedDate));

        // A different user type with a student id makes the screen show the submit button and
        // record the work as seen. commit() writes the values before the screen is built.
        app.getSharedPreferences(SessionPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("UserType", "2").putString("StudentId", "1").commit();
        // The lowercase caller tag "work" is used here.
        ViewDetailsActivity parent = open(byId("work", 102));
        Wait.until("the submit button", () -> "Submit Homework ".equals(text(parent, R.id.btnSubmitHomework)));
        Wait.until("the work seen", () -> stored("Work", 102).has("SeenBy"));
    }

    @Test
    public void approveRejectUpdateAndDeleteChangeTheStoredItem() throws Exception {
        ViewDetailsActivity approval = open(work("Approval", 0));
        // Approve sets ApprovalStatus to 1 and Reject sets it to 2 on the stored work; each closes
        // the screen with its own toast.
        approval.findViewById(R.id.btnSave).performClick();
        closesWith(approval, "Work approved successfully");
        assertEquals(1, stored("Work", 101).get("ApprovalStatus").getAsInt());

        ViewDetailsActivity rejection = open(work("Approval", 0));
        rejection.findViewById(R.id.btnCancel).performClick();
        closesWith(rejection, "Work rejected successfully");
        assertEquals(2, stored("Work", 101).get("ApprovalStatus").getAsInt());

        ViewDetailsActivity update = open(work("PreviousHomeworkFragment", 0));
        ((EditText) update.findViewById(R.id.edtContent)).setText("Only sums 1 to 5.");
        // Update saves the edited description and closes the screen with RESULT_OK. The toast,
        // including its double space, must match exactly.
        update.findViewById(R.id.btnSave).performClick();
        closesWith(update, "Work description updated  successfully");
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals("Only sums 1 to 5.", stored("Work", 101).get("Description").getAsString());

        ViewDetailsActivity workDeletion = open(work("PreviousHomeworkFragment", 0));
        // Menu item 1 deletes after asking first; confirm presses the positive button of that
        // dialog.
        shadowOf(workDeletion).clickMenuItem(1);
        confirm();
        closesWith(workDeletion, "Work deleted successfully");
        // Once deleted, the item is missing from the server's reply, so stored returns null.
        assertNull(stored("Work", 101));

        ViewDetailsActivity noticeDeletion = open(notice());
        shadowOf(noticeDeletion).clickMenuItem(1);
        confirm();
        closesWith(noticeDeletion, "Notice deleted successfully");
        // dataChanged is static, so it stays set after the screen closes and is read here without
        // an instance.
        assertTrue(ViewDetailsActivity.dataChanged);
        assertNull(stored("Notice", 101));
    }

    @Test
    public void commentsItemOpensCommentsOrEnablesThem() throws Exception {
        Bundle enabled = work("PreviousHomeworkFragment", 1);
        // With enable_comment true, menu item 2 opens the comments screen with the work id and the
        // caller tag.
        enabled.putBoolean(X + "enable_comment", true);
        ViewDetailsActivity withComments = open(enabled);
        shadowOf(withComments).clickMenuItem(2);
        Intent comments = shadowOf(withComments).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(101, comments.getIntExtra(X + "WORK_ID", 0));
        assertEquals("PreviousHomeworkFragment", comments.getStringExtra(X + "CALL_FROM"));

        // When comments are off, item 2 asks for confirmation and then enables them, which stored
        // reads back as IsCommentEnabled true.
        ViewDetailsActivity without = open(byId("Work", 102));
        Wait.until("the work", () -> "Plants".equals(text(without, R.id.titleDetail)));
        shadowOf(without).clickMenuItem(2);
        confirm();
        Wait.until("comments enabled", () -> stored("Work", 102).get("IsCommentEnabled").getAsBoolean()
                && "Comment enable for this homework successfully.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void seenCopyLinksAndAttachmentsOpen() throws Exception {
        // Registers an activity that resolves ACTION_VIEW for application/pdf in the shadow
        // package manager.
        ComponentName viewer = new ComponentName(app, "pdf.Viewer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        Bundle extras = work("PreviousHomeworkFragment", 1);
        extras.putString(AppUtils.EXTRA_YOUTUBE_ID, "abc123");
        extras.putString(AppUtils.EXTRA_STUDY_LINK, "https://example.org/fractions");
        ViewDetailsActivity activity = open(extras);

        // Menu item 3 opens the seen-by list for this work id.
        shadowOf(activity).clickMenuItem(3);
        Intent seen = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkSeenActivity.class.getName(), seen.getComponent().getClassName());
        assertEquals(101, seen.getIntExtra(X + "ID", 0));

        // The copy icon puts the description on the clipboard as the first item of the primary
        // clip.
        click(activity.findViewById(R.id.img_copy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Solve the ten sums on page 12.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The first taps on the solution and the PDF attachment are awaited because their intents
        // arrive later. The repeat taps are read without waiting, since the viewer then starts on
        // the same pass.
        click(activity.findViewById(R.id.textDownload));
        assertOpensPdf(waitForStart(activity), "fractions-solution.pdf");
        ViewGroup attachments = activity.findViewById(R.id.linearImage);
        // The PDF attachment child is tapped through id 1, and the audio and image children
        // through id 2.
        click(attachments.getChildAt(1).findViewById(1));
        assertOpensPdf(waitForStart(activity), "fractions.pdf");
        click(activity.findViewById(R.id.textDownload));
        assertOpensPdf(shadowOf(activity).getNextStartedActivity(), "fractions-solution.pdf");
        click(attachments.getChildAt(1).findViewById(1));
        assertOpensPdf(shadowOf(activity).getNextStartedActivity(), "fractions.pdf");

        click(attachments.getChildAt(2).findViewById(2));
        Intent audio = waitForStart(activity);
        // The audio opens from a server URL built from the base URL, a folder and the file name.
        assertEquals(SessionPrefs.getBaseUrl(app) + "WorkImages/DEMO/fractions-reading.m4a", audio.getDataString());
        // An image after a pdf and an untyped file starts the slideshow at itself.
        extras.putParcelableArrayList(X + "IMAGES", list("[{FileName:'fractions.pdf',FileType:'pdf'},{FileName:'notes'},"
                + "{FileName:'fractions.png',FileType:'png'}]", Attachment.class));
        // The image is the third entry but position 0 is expected, because the PDF and the untyped
        // entry are not counted.
        ViewDetailsActivity images = open(extras);
        click(((ViewGroup) images.findViewById(R.id.linearImage)).getChildAt(2).findViewById(2));
        assertEquals(0, shadowOf(images).getNextStartedActivity().getIntExtra(AppUtils.EXTRA_IMAGE_POSITION, -1));

        // The YouTube icon passes the id under con_is_video_id, and the study link opens as the
        // intent's data.
        click(activity.findViewById(R.id.imgYouTube));
        assertEquals("abc123", shadowOf(activity).getNextStartedActivity().getStringExtra("con_is_video_id"));
        click(activity.findViewById(R.id.imgStudyLink));
        assertEquals("https://example.org/fractions", shadowOf(activity).getNextStartedActivity().getDataString());
        // A link that does not parse as a URL gives a toast instead of starting anything.
        extras.putString(AppUtils.EXTRA_STUDY_LINK, "not a link");
        click(open(extras).findViewById(R.id.imgStudyLink));
        assertEquals("URL is not valid.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A downloaded PDF must open through the provider's external root under the TelvaRa folder,
     * with read permission granted and a non-empty file on disk.
     */
    private static void assertOpensPdf(Intent view, String name) {
        assertEquals("content://com.telvara.provider/external/TelvaRa/" + name, view.getDataString());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "TelvaRa/" + name).length() > 0);
    }

    /**
     * The one-element array lets the lambda keep the intent it finds. getNextStartedActivity
     * removes the intent, so it must be kept on the pass that sees it.
     */
    private static Intent waitForStart(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        Wait.until("a started activity", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Taps a view and runs the main looper, as taps by hand are apart. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The wait is for the finish; the toast is read only after it.
     */
    private static void closesWith(Activity activity, String toast) throws Exception {
        Wait.until("the screen closed", activity::isFinishing);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Presses the positive button of the latest framework alert dialog, which is
     * android.app.AlertDialog rather than the AppCompat one.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The extras the homework lists put for work 101, at the given approval status. */
    private static Bundle work(String callFrom, int approvalStatus) {
        Bundle extras = new Bundle();
        extras.putString(X + "DATE", "May 22, 2026");
        extras.putString(AppUtils.EXTRA_TITLE, "Fractions");
        extras.putString(X + "DESCRIPTION", "Solve the ten sums on page 12.");
        extras.putString(X + "SUBJECT", "Mathematics");
        extras.putInt(X + "WORK_ID", 101);
        extras.putInt(X + "APPROVAL_STATUS", approvalStatus);
        extras.putString(X + "CALL_FROM", callFrom);
        // is_solution together with EXTRA_SOLUTION_FILE gives the download text and the solution
        // file name that assertOpensPdf expects.
        extras.putBoolean(X + "is_solution", true);
        extras.putString(AppUtils.EXTRA_SOLUTION_FILE, "fractions-solution.pdf");
        extras.putParcelableArrayList(X + "IMAGES", list("[{FileName:'fractions.png',FileType:'png'},"
                + "{FileName:'fractions.pdf',FileType:'pdf'},{FileName:'fractions-reading.m4a',FileType:'m4a'}]", Attachment.class));
        // is_delete is set so that menu item 1 can delete in the deletion test.
        extras.putBoolean(X + "is_delete", true);
        return extras;
    }

    /** The extras the previous notices list puts for notice 101. */
    private static Bundle notice() {
        Bundle extras = new Bundle();
        extras.putString(X + "DESCRIPTION", "Sports day is on Friday; come in sports uniform.");
        extras.putString(X + "CALL_FROM", "PreviousNoticeFragment");
        extras.putParcelableArrayList(X + "IMAGES", list("[{FileName:'sports-day.png',FileType:'png'}]", Attachment.class));
        // An extra_entity_for of "Class" yields the "Sent to Classes" label.
        extras.putString("extra_entity_for", "Class");
        extras.putParcelableArrayList(AppUtils.EXTRA_RECIPIENTS, list("[{Name:'Class 5 B'},{Name:'Class 8 A'}]", RecipientItem.class));
        extras.putBoolean(X + "is_delete", true);
        extras.putInt(X + "WORK_ID", 101);
        return extras;
    }

    /**
     * Only an id and a caller tag are given, so the screen loads the rest from the server.
     */
    private static Bundle byId(String callFrom, int id) {
        Bundle extras = new Bundle();
        extras.putInt(X + "ID", id);
        extras.putString(X + "CALL_FROM", callFrom);
        return extras;
    }

    /**
     * TypeToken.getParameterized builds ArrayList of T at run time, so Gson creates elements of
     * that type. The unquoted names and single quotes are accepted because Gson's fromJson reads
     * leniently.
     */
    private static <T> ArrayList<T> list(String json, Class<T> type) {
        return new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }

    /**
     * Each call builds and resumes a new activity with the extras copied into its intent.
     */
    private ViewDetailsActivity open(Bundle extras) {
        return Robolectric.buildActivity(ViewDetailsActivity.class,
                new Intent(app, ViewDetailsActivity.class).putExtras(extras)).setup().get();
    }

    /** The stored work or notice as a later screen gets it, or null when there is none. */
    private JsonObject stored(String name, int id) {
        // The body has one field named after the item plus "Id", so "Work" with 101 gives WorkId
        // 101.
        JsonObject body = new JsonObject();
        body.addProperty(name + "Id", id);
        try {
            ApiService service = ApiClient.getInstance(app).getService();
            // The reply body's member named after the item is returned, so a deleted item yields
            // null.
            return (name.equals("Work") ? service.getWork("", body) : service.getNotice("", body)).execute().body().getAsJsonObject(name);
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers need not declare it.
            throw new UncheckedIOException(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
