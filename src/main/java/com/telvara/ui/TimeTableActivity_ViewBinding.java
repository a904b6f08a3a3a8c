/*
 * Fills four fields of a TimeTableActivity from views under the given root and clears them on
 * unbind, which may run only once.
 */
package com.telvara.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvara.R;

/**
 * Binds the timetable screen's date text, week strip, empty text and period list by id.
 */
public class TimeTableActivity_ViewBinding implements Unbinder {
    private TimeTableActivity target;

    public TimeTableActivity_ViewBinding(TimeTableActivity target, View source) {
        this.target = target;

        target.mTxtDate = Utils.findRequiredViewAsType(source, R.id.txtdate, "field 'mTxtDate'", TextView.class);
        // mRecyclerViewTime is bound to the recyclerViewDate id and mRecyclerView to reycyle_view;
        // both must be RecyclerViews or binding throws.
        target.mRecyclerViewTime = Utils.findRequiredViewAsType(source, R.id.recyclerViewDate, "field 'mRecyclerViewTime'", RecyclerView.class);
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txtNoData, "field 'mTxtEmpty'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.reycyle_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TimeTableActivity target = this.target;
        // target serves as the bound flag: it is null after the first unbind, so a repeat call
        // throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxtDate = null;
        target.mRecyclerViewTime = null;
        target.mTxtEmpty = null;
        target.mRecyclerView = null;
    }
}
