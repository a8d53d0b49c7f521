/*
 * Binds the viewPager field of TrainingsActivity to the pager view and clears it on unbind. unbind
 * may run only once; a second call throws IllegalStateException because the target is already
 * null.
 */
package com.zalvevex.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvevex.R;

public class TrainingsActivity_ViewBinding implements Unbinder {
  private TrainingsActivity target;

  @UiThread
  public TrainingsActivity_ViewBinding(TrainingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrainingsActivity_ViewBinding(TrainingsActivity target, View source) {
    this.target = target;

    // Throws if the pager id is missing from the source view or that view is not a ViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.trainings_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrainingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
