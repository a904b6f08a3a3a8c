/*
 * Binds NotificationActivity's views: the constructor finds the no-record layout and the recycler
 * by id and stores them in the activity's fields. It routes fab clicks through a debouncing
 * listener to OnClick, and keeps the fab view so unbind can detach that listener.
 */
package com.telvara.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvara.R;

public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  private View viewFab;

  public NotificationActivity_ViewBinding(final NotificationActivity target, View source) {
    this.target = target;

    View view;
    target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
    target.mRecyclerNotification = Utils.findRequiredViewAsType(source, R.id.recyclerNotification, "field 'mRecyclerNotification'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fab, "method 'OnClick'");
    viewFab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutNoRecord = null;
    target.mRecyclerNotification = null;

    // Removing the listener stops the fab from calling OnClick on an activity that is being
    // unbound.
    viewFab.setOnClickListener(null);
    viewFab = null;
  }
}
