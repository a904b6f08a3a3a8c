/*
 * Sets up a performance screen. After binding, it configures the toolbar when the base class
 * reports one, with an up arrow and a title taken from the launching intent. It then gives the
 * list a vertical layout manager and makes the no-record view visible; no adapter is attached
 * here.
 */
package com.telvara.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.R;
import com.telvara.utils.AppUtils;

import app.base.ui.BaseActivity;

/**
 * A student's performance, opened from the student lists with the student's name as its title.
 * Only its binding's views are known: the header, an empty list and the no-record view, which
 * shows.
 */
public class PerformanceActivity extends BaseActivity {

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.headerbar)
    LinearLayout mLayout;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_performance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The action bar is configured only when hasToolbar reports a toolbar, so
        // getSupportActionBar is used only after setSupportActionBar.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            // getStringExtra returns null when the extra is absent, which leaves the bar with no
            // title text.
            getSupportActionBar().setTitle(getIntent().getStringExtra("TelvaRa.intent.extra.CLASS_NAME"));
        }
        // A RecyclerView needs a layout manager before it can lay out items; LinearLayoutManager
        // defaults to a vertical list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLayoutNoRecord.setVisibility(View.VISIBLE);
    }
}
