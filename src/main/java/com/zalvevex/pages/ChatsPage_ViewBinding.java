/*
 * Butter Knife binding for ChatsPage: it finds the pager and tab views in the inflated layout and
 * assigns them to the fragment's fields. unbind clears both fields and the target.
 */
package com.zalvevex.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvevex.R;

public class ChatsPage_ViewBinding implements Unbinder {
  private ChatsPage target;

  @UiThread
  public ChatsPage_ViewBinding(ChatsPage target, View source) {
    this.target = target;

    // This throws if the layout lacks the id or the view has another type; the quoted text names
    // the field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.chats_page_pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.chats_page_tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatsPage target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
  }
}
