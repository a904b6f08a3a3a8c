/*
 * Connects the four view fields of HomeworkNoticeFragment to views in its inflated layout and
 * clears them again. The constructor looks up each view by id and expected type. unbind sets those
 * fields and its own target to null, so a second call throws.
 */
package com.telvara.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvara.R;

public class HomeworkNoticeFragment_ViewBinding implements Unbinder {
    /**
     * Kept until unbind runs; null marks the bindings as cleared.
     */
    private HomeworkNoticeFragment target;

    public HomeworkNoticeFragment_ViewBinding(HomeworkNoticeFragment homeworkNoticeFragment, View view) {
        this.target = homeworkNoticeFragment;
        // findRequiredViewAsType throws when the id is missing or the view has another type. The
        // quoted field name goes into that error message.
        homeworkNoticeFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerPreviousWork, "field 'mRecyclerView'", RecyclerView.class);
        homeworkNoticeFragment.mTxtEmpty = Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'mTxtEmpty'", TextView.class);
        homeworkNoticeFragment.mLayoutNoRecord = Utils.findRequiredViewAsType(view, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
        homeworkNoticeFragment.mImgHW = Utils.findRequiredViewAsType(view, R.id.image_no_record, "field 'mImgHW'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomeworkNoticeFragment homeworkNoticeFragment = this.target;
        // Only the first unbind clears the fields. Any later call reaches the
        // IllegalStateException.
        if (homeworkNoticeFragment != null) {
            this.target = null;
            homeworkNoticeFragment.mRecyclerView = null;
            homeworkNoticeFragment.mTxtEmpty = null;
            homeworkNoticeFragment.mLayoutNoRecord = null;
            homeworkNoticeFragment.mImgHW = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
