/*
 * Opens each list screen against a server that never answers, then destroys it while its first
 * request is still held. Only after that does the test make every held request fail. There is no
 * assertion: the test passes as long as nothing throws while those late failures run on the main
 * looper. The base URL must be stored before any screen starts, and fail() must come last.
 */
package com.telvara.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvara.HeldServer;
import com.telvara.R;
import com.telvara.Views;
import com.telvara.ui.AllTeacherTimeTableActivity;
import com.telvara.ui.FragmentHolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Each list left while its request is under way: the reply that comes after is dropped. */
@RunWith(RobolectricTestRunner.class)
public class LeavingWhileLoadingTest {

    @Test
    public void aLateFailureReachesNoDetachedList() throws Exception {
        HeldServer held = new HeldServer();
        // The held server listens on a port the system picks, so its URL is written into the
        // session on each run.
        Views.session("BaseUrl", held.url());
        leave(AllTeacherTimeTableActivity.class, new Intent().putExtra("TelvaRa.intent.extra.CLASS_ID", 2));
        leave(FragmentHolderActivity.class, holding(StudentListFragment.TAG).putExtra("TelvaRa.intent.extra.CLASS_ID", 2));
        leave(FragmentHolderActivity.class, holding(HomeworkNoticeFragment.TAG)
                .putExtra("extra_activity_from", "Homework").putExtra("TelvaRa.intent.extra.CALL_FROM", "ALL"));
        leave(FragmentHolderActivity.class, holding(HomeworkNoticeFragment.TAG)
                .putExtra("extra_activity_from", "Notice").putExtra("TelvaRa.intent.extra.CALL_FROM", "ALL"));
        leave(FragmentHolderActivity.class, holding(PreviousHomeworkFragment.TAG)
                .putExtra("TelvaRa.intent.extra.STUDENT_ID", 1).putExtra("extra_activity_from", "Admin Student List"));
        leave(FragmentHolderActivity.class, holding("PreviousNoticeFragment").putExtra("TelvaRa.intent.extra.PARENT_ID", "1"));
        // This screen is added by a fragment transaction instead of an intent, so
        // PreviousHomeworkFragment gets a teacher-class id instead of a student id.
        ActivityController<FragmentHolderActivity> host = Robolectric.buildActivity(FragmentHolderActivity.class).setup();
        PreviousHomeworkFragment works = new PreviousHomeworkFragment();
        Bundle args = new Bundle();
        args.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", 1);
        works.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, works).commitNow();
        host.pause().stop().destroy();
        // Closes the held connections, then runs the main looper for 20 rounds of 50 ms so that
        // the failures reach screens already gone.
        held.fail();
    }

    private static Intent holding(String tag) {
        return new Intent(RuntimeEnvironment.getApplication(), FragmentHolderActivity.class)
                .putExtra("TelvaRa.intent.extra.frag_tag", tag);
    }

    /**
     * Destroys the screen right after setup, so its first request has had no reply yet.
     */
    private static <T extends Activity> void leave(Class<T> screen, Intent intent) {
        Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
    }
}
