/*
 * Binds TournamentActivity's waiting view and pager fields from the activity's window, and clears
 * them again on unbind.
 */
package com.zalvevex.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvevex.R;

public class TournamentActivity_ViewBinding implements Unbinder {
  private TournamentActivity target;

  @UiThread
  public TournamentActivity_ViewBinding(TournamentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TournamentActivity_ViewBinding(TournamentActivity target, View source) {
    this.target = target;

    // The findRequired calls fail, naming the field in the message, when the id is missing from
    // the layout, rather than leaving the field null.
    target.waitingView = Utils.findRequiredView(source, R.id.tournament_waiting_view, "field 'waitingView'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tournament_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TournamentActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waitingView = null;
    target.viewPager = null;
  }
}
