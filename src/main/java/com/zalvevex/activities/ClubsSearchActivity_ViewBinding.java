/*
 * Connects ClubsSearchActivity's search box, placeholder text, placeholder view and result list to
 * their views under a given root, and clears them on unbind. The one-argument constructor looks
 * them up in the window decor view.
 */
package com.zalvevex.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvevex.R;

public class ClubsSearchActivity_ViewBinding implements Unbinder {
  private ClubsSearchActivity target;

  @UiThread
  public ClubsSearchActivity_ViewBinding(ClubsSearchActivity target) {
    // The decor view is the root of the whole window, so every layout id is reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClubsSearchActivity_ViewBinding(ClubsSearchActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type fails at once, and the message
    // names the field.
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.activity_search_search_box, "field 'searchBox'", EditText.class);
    target.dummyText = Utils.findRequiredViewAsType(source, R.id.activity_search_dummy_text, "field 'dummyText'", TextView.class);
    // dummyView is a plain View, so it is looked up without a type check.
    target.dummyView = Utils.findRequiredView(source, R.id.activity_search_dummy, "field 'dummyView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_search_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubsSearchActivity target = this.target;
    // Unbinding twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity must not use these fields after unbind.
    target.searchBox = null;
    target.dummyText = null;
    target.dummyView = null;
    target.recyclerView = null;
  }
}
