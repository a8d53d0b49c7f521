/*
 * Butter Knife binding for ClubChatPage: it assigns seven views from the inflated layout to the
 * fragment's fields and routes clicks on the send button to onClick. unbind nulls those fields,
 * detaches the click listener and forgets the target, so a second unbind throws.
 */
package com.zalvevex.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvevex.R;

public class ClubChatPage_ViewBinding implements Unbinder {
  private ClubChatPage target;

  /**
   * Holds the send button separately, so unbind can still detach its listener after
   * target.sendButton is cleared.
   */
  private View view2131230829;

  @UiThread
  public ClubChatPage_ViewBinding(final ClubChatPage target, View source) {
    this.target = target;

    View view;
    // This throws if the layout lacks the id; the quoted text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.chat_send_button, "field 'sendButton' and method 'onClick'");
    target.sendButton = view;
    view2131230829 = view;
    // Repeat clicks that arrive before the main thread runs its next posted task are ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sendProgress = Utils.findRequiredView(source, R.id.chat_send_progress_wheel, "field 'sendProgress'");
    target.messageBox = Utils.findRequiredViewAsType(source, R.id.chat_message_box, "field 'messageBox'", EditText.class);
    target.messagesList = Utils.findRequiredViewAsType(source, R.id.club_chat_list, "field 'messagesList'", ListView.class);
    target.waitingView = Utils.findRequiredView(source, R.id.club_chat_waiting, "field 'waitingView'");
    target.dummyView = Utils.findRequiredView(source, R.id.club_chat_dummy, "field 'dummyView'");
    target.dummyMessage = Utils.findRequiredViewAsType(source, R.id.club_chat_dummy_message, "field 'dummyMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubChatPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendButton = null;
    target.sendProgress = null;
    target.messageBox = null;
    target.messagesList = null;
    target.waitingView = null;
    target.dummyView = null;
    target.dummyMessage = null;

    // The target's field is already null here, so the listener is removed through the kept
    // reference.
    view2131230829.setOnClickListener(null);
    view2131230829 = null;
  }
}
