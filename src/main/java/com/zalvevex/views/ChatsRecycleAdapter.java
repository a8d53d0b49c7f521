/*
 * Feeds a RecyclerView with the user's chat rows, optionally led by a login prompt. When
 * MainActivity.DEMO_MODE is on, position 0 becomes a login row and every chat moves down one
 * position. getItemViewType, onBindViewHolder and getItemCount all apply the same shift, so they
 * must stay in step. The chat list and listeners come from setters, and the click listener passed
 * to ChatRowHolder is read at bind time.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.models.GSChat;
import com.zalvevex.util.listeners.ObjectChosenListener;
import com.zalvevex.views.cards.ChatRowHolder;
import com.zalvevex.views.cards.GSRowHolder;
import com.zalvevex.views.cards.MainViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChatsRecycleAdapter extends RecyclerView.Adapter<MainViewHolder> {
  private static final int LOGIN_ROW = 2;
  private static final int CHAT_ROW = 1;
  private final Activity context;
  private ObjectChosenListener<GSChat, ChatRowHolder> listener;
  private List<GSChat> chats;
  private View.OnClickListener onLoginClickListener;

  public ChatsRecycleAdapter(Activity context) {
    this.context = context;
    this.chats = new ArrayList<>();
  }

  public void setChats(List<GSChat> chats) {
    // Only swaps the list reference; the caller has to notify the adapter for the RecyclerView to
    // redraw.
    this.chats = chats;
  }

  public void setChatChosenListener(ObjectChosenListener<GSChat, ChatRowHolder> listener){
    this.listener = listener;
  }

  @Override
  public int getItemViewType(int i) {
    if (MainActivity.DEMO_MODE && i == 0)
      return LOGIN_ROW;
    else
      return CHAT_ROW;
  }

  @Override
  public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == LOGIN_ROW) {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      final View view = inflater.inflate(R.layout.gs_row, parent, false);
      GSRowHolder holder = new GSRowHolder(view);
      // The login listener is attached when the holder is created, so setOnLoginClickListener must
      // be called before the rows are first built to take effect.
      holder.setClickListener(onLoginClickListener);
      return holder;
    } else {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      final View view = inflater.inflate(R.layout.club_row, parent, false);
      return new ChatRowHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(final MainViewHolder mainHolder, final int i) {
    if (getItemViewType(i) == LOGIN_ROW) {
      GSRowHolder holder = (GSRowHolder) mainHolder;
      holder.setData(R.string.enter_to_gs, R.string.authorize_to_get_your_chats);
    } else {
      ChatRowHolder holder = (ChatRowHolder) mainHolder;
      // In demo mode the login row takes position 0, so position i shows chats.get(i - 1); for
      // example, position 2 binds the second chat.
      holder.setData(context, chats.get(MainActivity.DEMO_MODE ? i - 1 : i), listener);
    }
  }

  @Override
  public int getItemCount() {
      // Example: three chats in demo mode give four rows, one login row plus three chat rows.
      if (MainActivity.DEMO_MODE)
          return chats.size() + 1;
      else
        return chats.size();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  public void setOnLoginClickListener(View.OnClickListener listener){
    this.onLoginClickListener = listener;
  }
}
