/*
 * Fills the three password fields and taps the change button, then reads the toast each attempt
 * leaves. The checks for an empty or mismatched new password give their toast at once after one
 * idle. Checks of the old password wait for the server's reply. After a successful change, the old
 * password no longer works.
 */
package com.telvara.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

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

import stubs.SchoolServer;
import stubs.StubSession;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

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
    public void refusesEmptyOrDifferingFieldsAndAWrongOldPassword() throws Exception {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertEquals("Change Password", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        // An empty new password is refused before anything is sent, so the toast is there right
        // after submit's idle, with no wait.
        submit(activity, "anita@123", "", "x");
        assertEquals("Please enter the new password.", ShadowToast.getTextOfLatestToast());
        submit(activity, "anita@123", "new@1", "new@2");
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());

        // A wrong old password can only be judged by the server, so the test polls for the toast.
        submit(activity, "wrong", "new@1", "new@1");
        Wait.until("the refusal", () -> "The old password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
        submit(activity, "anita@123", "new@1", "new@1");
        Wait.until("the change", () -> "Password changed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The same old password now fails, which shows the earlier change was stored.
        submit(activity, "anita@123", "new@2", "new@2");
        Wait.until("the old one refused", () -> "The old password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void submit(ChangePasswordActivity activity, String old, String changed, String confirmed) {
        // The toast is cleared first so that the previous attempt's message cannot satisfy the
        // next check or wait.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.edtOldPwd)).setText(old);
        ((EditText) activity.findViewById(R.id.edtNewPwd)).setText(changed);
        ((EditText) activity.findViewById(R.id.edtConfirmPwd)).setText(confirmed);
        activity.findViewById(R.id.btnChangePwd).performClick();
        // Runs the work the click posted on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
