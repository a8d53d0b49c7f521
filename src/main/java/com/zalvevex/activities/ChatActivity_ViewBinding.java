/*
 * Connects ChatActivity's view fields to views found by id in the layout and routes send-button
 * clicks to its onClick; unbind reverses all of it. Each lookup is required, so a missing view
 * fails at binding time, and unbind may run only once.
 */
package com.zalvevex.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvevex.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View sendButtonView;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.chat_send_button, "field 'sendButton' and method 'onClick'");
    target.sendButton = view;
    sendButtonView = view;
    // The debouncing listener drops clicks that arrive before the main thread re-enables it after
    // the previous click, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.sendProgress = Utils.findRequiredView(source, R.id.chat_send_progress_wheel, "field 'sendProgress'");
    target.messageBox = Utils.findRequiredViewAsType(source, R.id.chat_message_box, "field 'messageBox'", EditText.class);
    target.messagesList = Utils.findRequiredViewAsType(source, R.id.club_chat_list, "field 'messagesList'", ListView.class);
    target.waitingView = Utils.findRequiredView(source, R.id.club_chat_waiting, "field 'waitingView'");
    target.dummyView = Utils.findRequiredView(source, R.id.club_chat_dummy, "field 'dummyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendButton = null;
    target.sendProgress = null;
    target.messageBox = null;
    target.messagesList = null;
    target.waitingView = null;
    target.dummyView = null;

    // Clearing the click listener drops the listener's reference to the activity.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
  }
}
