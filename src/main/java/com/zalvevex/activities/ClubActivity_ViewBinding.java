/*
 * Connects ClubActivity's four view fields to the views with matching ids under a given root, and
 * clears them again on unbind. The one-argument constructor uses the activity's window decor view
 * as that root.
 */
package com.zalvevex.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvevex.R;

public class ClubActivity_ViewBinding implements Unbinder {
  private ClubActivity target;

  @UiThread
  public ClubActivity_ViewBinding(ClubActivity target) {
    // The decor view holds the whole window, so every id in the activity layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClubActivity_ViewBinding(ClubActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here, and the field
    // name in the message tells which one.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.activity_club_pager, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.club_toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.activity_club_tabs, "field 'tabLayout'", TabLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.activity_club_collapse_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubActivity target = this.target;
    // A second unbind throws, because target was already nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views; the activity must not touch them after unbind.
    target.viewPager = null;
    target.toolbar = null;
    target.tabLayout = null;
    target.collapsingToolbarLayout = null;
  }
}
