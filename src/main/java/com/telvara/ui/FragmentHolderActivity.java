/*
 * Hosts one of several screens chosen at launch: onCreate reads a tag string from the intent
 * extras, matches it case-insensitively against a fixed set of names, sets the toolbar title,
 * builds the arguments the chosen fragment expects and places it in contentFrame with a single
 * replace transaction. A fragment the manager already holds under the incoming tag is reused
 * instead of creating a new one. Back presses, from the system or the toolbar up arrow, go first
 * to current fragments implementing BackPressHandler and reach the default activity behavior only
 * when none consumes them.
 */
package com.telvara.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.telvara.Fragment.AdminContactFragment;
import com.telvara.Fragment.AllTeacherTimeTableFragment;
import com.telvara.Fragment.AttendanceReportFragment;
import com.telvara.Fragment.CreateDiaryFragment;
import com.telvara.Fragment.HomeworkNoticeFragment;
import com.telvara.Fragment.NewHomeworkFragment;
import com.telvara.Fragment.NewNoticeFragment;
import com.telvara.Fragment.NewNoticeFragmentCoordinator;
import com.telvara.Fragment.NewWarningCardFragment;
import com.telvara.Fragment.PreviousHomeworkFragment;
import com.telvara.Fragment.PreviousNoticeFragment;
import com.telvara.Fragment.PreviousWarningCardFragment;
import com.telvara.Fragment.StudentAttendanceCalendarFargment;
import com.telvara.Fragment.StudentLeaveSummaryFragment;
import com.telvara.Fragment.StudentListFragment;
import com.telvara.Fragment.TeacherLeaveSummaryFragment;
import com.telvara.R;
import com.telvara.utils.AppUtils;

import app.base.ui.BackPressHandler;
import app.base.ui.BaseActivity;

import java.util.List;

public class FragmentHolderActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // The up arrow configured here arrives in onOptionsItemSelected as android.R.id.home.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));

        }

        // Assigned in every matched branch below; the final else returns before the shared commit,
        // so these are only used once a branch has set them.
        Fragment fragment;
        FragmentTransaction transaction;

        // Shared argument bundle used as-is by the attendance and previous-homework branches;
        // several later branches replace it with a fresh Bundle, and others hand the fragment the
        // whole intent extras instead.
        Bundle bundle = new Bundle();
        // Without extras no fragment is added and the activity shows only its layout and toolbar.
        if (getIntent().getExtras() != null) {
            // The fragment to show is chosen by the tag passed in the intent.
            String fragTag = getIntent().getExtras().getString("TelvaRa.intent.extra.frag_tag");
            // Read up front but forwarded only by the previous-notice branch.
            String parentId = getIntent().getExtras().getString("TelvaRa.intent.extra.PARENT_ID");

            FragmentManager manager = getSupportFragmentManager();

            if (fragTag.equalsIgnoreCase("AttendanceReport")) {
                // Reuses a fragment the manager already holds under this tag, such as one it
                // restored when the activity was recreated; only when none exists is a new
                // instance built.
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new AttendanceReportFragment();
                }
                // With a name extra X the title is "Attendance - X"; without it the plain section
                // word is passed through AppUtils.toTitle.
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.name")) {
                    getSupportActionBar().setTitle("Attendance - " + getIntent().getExtras().getString("TelvaRa.intent.extra.name"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.toTitle("Attendance"));
                }
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, "AttendanceReport");
                // The student id is copied as an int, 0 when the extra is missing, together with
                // the calling-screen marker extra_activity_from.
                bundle.putInt("TelvaRa.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("TelvaRa.intent.extra.STUDENT_ID"));
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                fragment.setArguments(bundle);


            } else if (fragTag.equalsIgnoreCase(PreviousHomeworkFragment.TAG)) {
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new PreviousHomeworkFragment();
                }
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.name")) {
                    getSupportActionBar().setTitle("Homework - " + getIntent().getExtras().getString("TelvaRa.intent.extra.name"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.toTitle("Homework"));
                }
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, PreviousHomeworkFragment.TAG);
                // Same argument pair as the attendance branch: student id and the calling-screen
                // marker.
                bundle.putInt("TelvaRa.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("TelvaRa.intent.extra.STUDENT_ID"));
                bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
                fragment.setArguments(bundle);


            } else if (fragTag.equalsIgnoreCase("PreviousNoticeFragment")) {
                fragment = manager.findFragmentByTag(fragTag);
                // A fresh bundle, so the parent id is the only argument this fragment receives.
                bundle = new Bundle();
                if (fragment == null) {
                    fragment = new PreviousNoticeFragment();
                }
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.name")) {
                    getSupportActionBar().setTitle("Notice - " + getIntent().getExtras().getString("TelvaRa.intent.extra.name"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.toTitle("Notice"));
                }
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, "PreviousNoticeFragment");
                // parentId is forwarded unchanged, including null when the intent did not carry
                // it.
                bundle.putString("TelvaRa.intent.extra.PARENT_ID", parentId);
                fragment.setArguments(bundle);


            } else if (fragTag.equalsIgnoreCase(AllTeacherTimeTableFragment.TAG)) {
                fragment = manager.findFragmentByTag(fragTag);
                bundle = new Bundle();
                if (fragment == null) {
                    fragment = new AllTeacherTimeTableFragment();
                }
                // The timetable title is fixed; this branch reads no name extra.
                getSupportActionBar().setTitle(AppUtils.toTitle("Timetable"));
                // Here CLASS_ID arrives as a string and must hold a decimal integer, e.g. "12"
                // becomes 12, whereas the notice branches read the same key with getInt.
                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", Integer.parseInt(getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_ID")));
                // The user type is always "parent" for this entry point, whatever the caller sent.
                bundle.putString("TelvaRa.intent.extra.USER_TYPE", "parent");
                fragment.setArguments(bundle);
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, AllTeacherTimeTableFragment.TAG);

            } else if (fragTag.equalsIgnoreCase(NewNoticeFragment.TAG)) {
                fragment = manager.findFragmentByTag(fragTag);
                bundle = new Bundle();
                if (fragment == null) {
                    fragment = new NewNoticeFragment();
                }
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_NAME")) {
                    getSupportActionBar().setTitle("Notice - " + getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_NAME"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.toTitle("Notices"));
                }
                // Both class ids become 0 when absent; DATE is always true for this fragment.
                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", getIntent().getExtras().getInt("TelvaRa.intent.extra.CLASS_ID"));
                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("TelvaRa.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("TelvaRa.intent.extra.DATE", true);

                // The admin flag and teacher id are copied only when present, so a missing key
                // stays missing in the arguments instead of becoming false or null.
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.is_admin")) {
                    bundle.putBoolean("TelvaRa.intent.extra.is_admin",
                            getIntent().getExtras().getBoolean("TelvaRa.intent.extra.is_admin"));
                }
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.TEACHER_ID")) {
                    bundle.putString("TelvaRa.intent.extra.TEACHER_ID",
                            getIntent().getExtras().getString("TelvaRa.intent.extra.TEACHER_ID"));
                }
                fragment.setArguments(bundle);
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, NewNoticeFragment.TAG);

            } else if (fragTag.equalsIgnoreCase("CreateDiaryFragment")) {
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new CreateDiaryFragment();
                }
                // Callers must supply CLASS_NAME, since it is concatenated into the title without
                // a presence check; the fragment then gets the entire intent extras as its
                // arguments.
                getSupportActionBar().setTitle("Planner - " + getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_NAME"));
                fragment.setArguments(getIntent().getExtras());
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, "CreateDiaryFragment");

            } else if (fragTag.equalsIgnoreCase("AdminNoteFragment")) {
                // The admin note, student leave and teacher leave screens get a fixed title and no
                // arguments from this activity.
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new AdminContactFragment();
                }
                getSupportActionBar().setTitle("Admin Note");
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, "AdminNoteFragment");

            } else if (fragTag.equalsIgnoreCase("StudentLeaveFragment")) {
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new StudentLeaveSummaryFragment();
                }
                getSupportActionBar().setTitle("Student Leaves");
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, "StudentLeaveFragment");

            } else if (fragTag.equalsIgnoreCase("TeacherLeaveFragment")) {
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new TeacherLeaveSummaryFragment();
                }
                getSupportActionBar().setTitle("Teacher Leaves");
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, "TeacherLeaveFragment");

            } else if (fragTag.equalsIgnoreCase(NewHomeworkFragment.TAG)) {
                fragment = manager.findFragmentByTag(fragTag);
                bundle = new Bundle();
                if (fragment == null) {
                    fragment = new NewHomeworkFragment();
                }
                // Unlike the notice branches there is no fallback title; without CLASS_NAME the
                // title is left as it was.
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_NAME")) {
                    getSupportActionBar().setTitle("Work - " + getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_NAME"));
                }
                // Only the teacher-class id, 0 if absent, and the DATE flag are passed.
                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID",
                        getIntent().getExtras().getInt("TelvaRa.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("TelvaRa.intent.extra.DATE", true);

                fragment.setArguments(bundle);
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, NewHomeworkFragment.TAG);
            } else if (fragTag.equalsIgnoreCase(NewNoticeFragmentCoordinator.TAG)) {
                // Builds the same arguments as the NewNoticeFragment branch, optional admin flag
                // and teacher id included, with "Notice" as the fallback title.
                fragment = manager.findFragmentByTag(fragTag);
                bundle = new Bundle();
                if (fragment == null) {
                    fragment = new NewNoticeFragmentCoordinator();
                }
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_NAME")) {
                    getSupportActionBar().setTitle("Notice - " + getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_NAME"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.toTitle("Notice"));
                }
                bundle.putInt("TelvaRa.intent.extra.CLASS_ID", getIntent().getExtras().getInt("TelvaRa.intent.extra.CLASS_ID"));
                bundle.putInt("TelvaRa.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("TelvaRa.intent.extra.TEACHER_CLASS_ID"));
                bundle.putBoolean("TelvaRa.intent.extra.DATE", true);

                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.is_admin")) {
                    bundle.putBoolean("TelvaRa.intent.extra.is_admin",
                            getIntent().getExtras().getBoolean("TelvaRa.intent.extra.is_admin"));
                }
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.TEACHER_ID")) {
                    bundle.putString("TelvaRa.intent.extra.TEACHER_ID",
                            getIntent().getExtras().getString("TelvaRa.intent.extra.TEACHER_ID"));
                }
                fragment.setArguments(bundle);
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, NewNoticeFragmentCoordinator.TAG);

            } else if (fragTag.equalsIgnoreCase(PreviousWarningCardFragment.TAG)) {
                // A card_type of "W" in any letter case gives "Warning Cards" and any other value
                // "Appreciation Cards"; without the key no title is set here.
                if (null != getIntent().getExtras() && getIntent().getExtras().containsKey("TelvaRa.intent.extra.card_type")) {
                    if (getIntent().getExtras().getString("TelvaRa.intent.extra.card_type").equalsIgnoreCase("W")) {
                        getSupportActionBar().setTitle("Warning Cards");
                    } else {
                        getSupportActionBar().setTitle("Appreciation Cards");
                    }
                }
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new PreviousWarningCardFragment();
                }
                // Like the create-diary branch and the branches after this one, the fragment
                // receives the whole intent extras and reads whatever keys the caller supplied.
                fragment.setArguments(getIntent().getExtras());
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, PreviousWarningCardFragment.TAG);

            } else if (fragTag.equalsIgnoreCase(StudentAttendanceCalendarFargment.TAG)) {

                // Uses the name extra on its own as the title, with no section prefix.
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.name")) {
                    getSupportActionBar().setTitle(getIntent().getExtras().getString("TelvaRa.intent.extra.name"));
                }else {
                    getSupportActionBar().setTitle("Student Attendance");
                }
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new StudentAttendanceCalendarFargment();
                }

                fragment.setArguments(getIntent().getExtras());
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, StudentAttendanceCalendarFargment.TAG);

            } else if (fragTag.equalsIgnoreCase(NewWarningCardFragment.TAG)) {
                // New warning cards always get this title, while the list branch above switches on
                // card_type.
                getSupportActionBar().setTitle("Warning Cards");
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new NewWarningCardFragment();
                }
                fragment.setArguments(getIntent().getExtras());
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, NewWarningCardFragment.TAG);

            } else if (fragTag.equalsIgnoreCase(StudentListFragment.TAG)) {
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new StudentListFragment();
                }
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.CLASS_NAME")) {
                    getSupportActionBar().setTitle("Students - " + getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_NAME"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.toTitle("Students"));
                }
                fragment.setArguments(getIntent().getExtras());
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, StudentListFragment.TAG);

            } else if (fragTag.equalsIgnoreCase(HomeworkNoticeFragment.TAG)) {
                fragment = manager.findFragmentByTag(fragTag);
                if (fragment == null) {
                    fragment = new HomeworkNoticeFragment();
                }
                // A caller marker of "Homework" in any case gives "Work"; anything else, a missing
                // marker included, gives "Notice", so with name X the title is "Work - X" or
                // "Notice - X".
                String title = "Homework".equalsIgnoreCase(getIntent().getExtras().getString("extra_activity_from")) ? "Work" : "Notice";
                if (getIntent().getExtras().containsKey("TelvaRa.intent.extra.name")) {
                    getSupportActionBar().setTitle(title + " - " + getIntent().getExtras().getString("TelvaRa.intent.extra.name"));
                } else {
                    getSupportActionBar().setTitle(AppUtils.toTitle(title));
                }
                fragment.setArguments(getIntent().getExtras());
                transaction = manager.beginTransaction();
                transaction.replace(R.id.contentFrame, fragment, HomeworkNoticeFragment.TAG);

            } else {
                // Unrecognized tag: nothing is committed and contentFrame stays empty.
                return;
            }

            // The replacement appears without animation; commit schedules the transaction instead
            // of running it immediately.
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed so fragments get the same chance to consume
            // it as a system back press.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragments currently added to this manager, in the order the manager keeps them.
        List<Fragment> list = fragmentManager.getFragments();

        // The first fragment that handles the back press consumes it.
        for (Fragment fragment : list) {
            // Fragments not implementing BackPressHandler are skipped; a handler returning false
            // lets the loop try the next one.
            if (!(fragment instanceof BackPressHandler)) {
                continue;
            }

            BackPressHandler handler = (BackPressHandler) fragment;
            handled = handler.handleBackPress();

            if (handled) {
                break;
            }
        }

        // When no handler consumed the press, the default behavior runs, popping the fragment back
        // stack or finishing the activity.
        if (!handled) {
            super.onBackPressed();
        }
    }
}
