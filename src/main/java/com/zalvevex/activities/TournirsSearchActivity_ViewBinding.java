/*
 * Binds the four view fields of TournirsSearchActivity to views found by id in a source view, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * source. unbind may run only once: it nulls the stored target, and a second call throws
 * IllegalStateException.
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

public class TournirsSearchActivity_ViewBinding implements Unbinder {
  private TournirsSearchActivity target;

  @UiThread
  public TournirsSearchActivity_ViewBinding(TournirsSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TournirsSearchActivity_ViewBinding(TournirsSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view has the wrong type, and
    // the quoted field name is used in that error message.
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.activity_search_search_box, "field 'searchBox'", EditText.class);
    target.dummyText = Utils.findRequiredViewAsType(source, R.id.activity_search_dummy_text, "field 'dummyText'", TextView.class);
    target.dummyView = Utils.findRequiredView(source, R.id.activity_search_dummy, "field 'dummyView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_search_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TournirsSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBox = null;
    target.dummyText = null;
    target.dummyView = null;
    target.recyclerView = null;
  }
}
