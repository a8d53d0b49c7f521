/*
 * Fills PlayersInClubActivityPage's four annotated view fields by looking up each id in the source
 * view. A missing view or one of the wrong type fails with the quoted field name. unbind nulls the
 * fields again.
 */
package com.zalvevex.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvevex.R;

public class PlayersInClubActivityPage_ViewBinding implements Unbinder {
  private PlayersInClubActivityPage target;

  @UiThread
  public PlayersInClubActivityPage_ViewBinding(PlayersInClubActivityPage target, View source) {
    this.target = target;

    target.waitingView = Utils.findRequiredView(source, R.id.club_waiting_view, "field 'waitingView'");
    target.playersList = Utils.findRequiredViewAsType(source, R.id.club_players_list, "field 'playersList'", ListView.class);
    target.dummyView = Utils.findRequiredViewAsType(source, R.id.club_dummy, "field 'dummyView'", LinearLayout.class);
    target.listRefresher = Utils.findRequiredViewAsType(source, R.id.club_players_refresher, "field 'listRefresher'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayersInClubActivityPage target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind fails the check above instead of
    // writing to the fragment again.
    this.target = null;

    target.waitingView = null;
    target.playersList = null;
    target.dummyView = null;
    target.listRefresher = null;
  }
}
