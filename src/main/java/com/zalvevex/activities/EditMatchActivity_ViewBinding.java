/*
 * Connects EditMatchActivity's date, time and place fields and both clubs' images and names to
 * their views under a given root, and clears all seven on unbind. The one-argument constructor
 * looks them up in the window decor view.
 */
package com.zalvevex.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvevex.R;

public class EditMatchActivity_ViewBinding implements Unbinder {
  private EditMatchActivity target;

  @UiThread
  public EditMatchActivity_ViewBinding(EditMatchActivity target) {
    // The decor view is the root of the whole window, so every layout id can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditMatchActivity_ViewBinding(EditMatchActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails during binding, and
    // the message names the field.
    target.dateText = Utils.findRequiredViewAsType(source, R.id.edit_match_date, "field 'dateText'", EditText.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.edit_macth_time, "field 'timeText'", EditText.class);
    target.placeText = Utils.findRequiredViewAsType(source, R.id.edit_match_place, "field 'placeText'", EditText.class);
    target.homeClubImg = Utils.findRequiredViewAsType(source, R.id.edit_match_home_club_img, "field 'homeClubImg'", ImageView.class);
    target.awayClubImg = Utils.findRequiredViewAsType(source, R.id.edit_match_away_club_img, "field 'awayClubImg'", ImageView.class);
    target.homeClubName = Utils.findRequiredViewAsType(source, R.id.edit_match_home_club_name, "field 'homeClubName'", TextView.class);
    target.awayClubName = Utils.findRequiredViewAsType(source, R.id.edit_match_away_club_name, "field 'awayClubName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditMatchActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null, so the activity must not use them.
    target.dateText = null;
    target.timeText = null;
    target.placeText = null;
    target.homeClubImg = null;
    target.awayClubImg = null;
    target.homeClubName = null;
    target.awayClubName = null;
  }
}
