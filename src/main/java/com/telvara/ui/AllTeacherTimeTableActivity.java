package com.telvara.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telvara.Fragment.AllTeacherTimeTableFragment;
import com.telvara.R;
import com.telvara.utils.AppUtils;

import app.base.ui.BaseActivity;

/**
 * The timetable of one class across all its teachers: hosts AllTeacherTimeTableFragment with the
 * CLASS_ID extra it is started with, the CLASS_NAME extra as the toolbar's subtitle.
 * selectedClassId holds the class last picked in the fragment's class picker.
 */
public class AllTeacherTimeTableActivity extends BaseActivity {

    public static int selectedClassId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_holder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        getSupportActionBar().setTitle(R.string.timetable_title);

        Bundle bundle = new Bundle();
        if (getIntent().getExtras() != null) {
            selectedClassId = getIntent().getExtras().getInt("TelvaRa.intent.extra.CLASS_ID");
            bundle.putInt("TelvaRa.intent.extra.CLASS_ID", selectedClassId);
            getSupportActionBar().setSubtitle(getIntent().getExtras().getString("TelvaRa.intent.extra.CLASS_NAME"));
        }

        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(AllTeacherTimeTableFragment.TAG);
        if (fragment == null) {
            fragment = new AllTeacherTimeTableFragment();
            fragment.setArguments(bundle);
            manager.beginTransaction()
                    .replace(R.id.contentFrame, fragment, AllTeacherTimeTableFragment.TAG)
                    .commit();
        }
    }
}
