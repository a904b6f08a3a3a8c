/*
 * Starts no screen of its own: it reads the CALL_FROM extra, picks a target activity from its
 * value, copies a fixed set of extras into a new bundle, starts the target and always finishes.
 * Its layout is never used beyond creation, since every path ends in finish().
 */
package com.telvara.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.telvara.Fragment.PreviousWarningCardFragment;
import com.telvara.R;
import com.telvara.utils.AppUtils;

public class NotificationDetailActivity extends app.base.ui.BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.content_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // All three checks must pass before routing. Without extras or a CALL_FROM string, the
        // activity just finishes.
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey(AppUtils.CALL_FROM) &&
                getIntent().getStringExtra(AppUtils.CALL_FROM) != null) {

            Intent i = null;
            Bundle extras = new Bundle();

            // Values are compared case-insensitively; "Notice" and "Work" open the same screen and
            // are told apart only by the NOTICE_TYPE extra below.
            if (getIntent().getStringExtra(AppUtils.CALL_FROM).equalsIgnoreCase("Notice")) {
                i = new Intent(this, NotificationViewActivity.class);

            } else if (getIntent().getStringExtra(AppUtils.CALL_FROM).equalsIgnoreCase("Work")) {
                i = new Intent(this, NotificationViewActivity.class);

            } else if (getIntent().getStringExtra(AppUtils.CALL_FROM).equalsIgnoreCase("WCardApproval")) {
                i = new Intent(this, AdminWaningCardActivity.class);

            } else if (getIntent().getStringExtra(AppUtils.CALL_FROM).equalsIgnoreCase("WCardParent")) {
                i = new Intent(this, FragmentHolderActivity.class);
                i.putExtra("TelvaRa.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                i.putExtra("TelvaRa.intent.extra.CALL_FROM", "Dashboard");

            } else if (getIntent().getStringExtra(AppUtils.CALL_FROM).equalsIgnoreCase("ParentNoteComment")) {
                i = new Intent(this, AdminNoteDetailActivity.class);

            } else if (getIntent().getStringExtra(AppUtils.CALL_FROM).equalsIgnoreCase("Outpass")) {
                i = new Intent(this, OutpassActivity.class);

            }

            // The bundle is filled the same way for every target. Missing source extras are stored
            // as null, and NOTICE_TYPE carries the CALL_FROM value.
            extras.putString("extra_activity_from", "Notification");
            extras.putString("TelvaRa.intent.extra.ID", getIntent().getStringExtra(AppUtils.ID));
            extras.putString("TelvaRa.intent.extra.NOTICE_TYPE", getIntent().getStringExtra(AppUtils.CALL_FROM));
            extras.putString("TelvaRa.intent.extra.CLASS_ID", getIntent().getStringExtra(AppUtils.CLASS_ID));
            extras.putString(AppUtils.SECTION_ID, getIntent().getStringExtra(AppUtils.SECTION_ID));
            extras.putString("TelvaRa.intent.extra.STUDENT_ID", getIntent().getStringExtra(AppUtils.STUDENT_ID));

            // A CALL_FROM value not matched above leaves i null, so nothing starts.
            if (i != null) {
                startActivity(i.putExtras(extras));
            }
        }
        // Runs on every path, so this activity never stays on the back stack.
        finish();

    }
}
