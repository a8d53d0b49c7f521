/*
 * Connects PersonalChatsPage's four view fields to views in an inflated layout and clears them
 * again on unbind. The constructor looks each view up by id, passing the field name for the error
 * raised when a view is missing, and unbind nulls the same fields so the page no longer refers to
 * those views.
 */
package com.zalvevex.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvevex.R;

public class PersonalChatsPage_ViewBinding implements Unbinder {
  private PersonalChatsPage target;

  @UiThread
  public PersonalChatsPage_ViewBinding(PersonalChatsPage target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.chats_list_page_list, "field 'listView'", RecyclerView.class);
    target.dummyView = Utils.findRequiredView(source, R.id.chats_list_page_dummy, "field 'dummyView'");
    target.waitingView = Utils.findRequiredView(source, R.id.chats_list_waiting, "field 'waitingView'");
    target.listRefresher = Utils.findRequiredViewAsType(source, R.id.chats_list_page_refresher, "field 'listRefresher'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalChatsPage target = this.target;
    // A second unbind throws, because the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.dummyView = null;
    target.waitingView = null;
    target.listRefresher = null;
  }
}
