/*
 * Binds four views of a fragment's layout to the fragment's fields in the constructor and clears
 * them in unbind; the binding holds the fragment only between those two calls, so unbind must run
 * once, after construction.
 */
package com.telvara.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvara.R;

/**
 * Binds the notice list, the empty-state image and text and their layout from fragment_list to
 * the fragment's fields. unbind sets them back to null.
 */
public class PreviousNoticeFragment_ViewBinding implements Unbinder {
  private PreviousNoticeFragment target;

  @UiThread
  public PreviousNoticeFragment_ViewBinding(PreviousNoticeFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails the binding, with the
    // quoted field description naming the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerPreviousWork, "field 'mRecyclerView'", RecyclerView.class);
    target.mImgHW = Utils.findRequiredViewAsType(source, R.id.image_no_record, "field 'mImgHW'", ImageView.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mTxtEmpty'", TextView.class);
    target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PreviousNoticeFragment target = this.target;
    // A null target means unbind already ran, so a second call fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mImgHW = null;
    target.mTxtEmpty = null;
    target.mLayoutNoRecord = null;
  }
}
