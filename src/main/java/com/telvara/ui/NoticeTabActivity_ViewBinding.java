/*
 * Binds NoticeTabActivity's three view fields by id from the given root view and clears them on
 * unbind. findRequiredViewAsType fails when a view is missing or has the wrong type, and its
 * message names the field.
 */
package com.telvara.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.telvara.R;

public class NoticeTabActivity_ViewBinding implements Unbinder {
  private NoticeTabActivity target;

  @UiThread
  public NoticeTabActivity_ViewBinding(NoticeTabActivity target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pagerNew, "field 'mPager'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    NoticeTabActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
