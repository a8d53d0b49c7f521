/*
 * Feeds a RecyclerView with the user's clubs, optionally wrapped by a login row and a search row.
 * getItemCount rebuilds a flat list of AdapterItem entries. getItemViewType and onBindViewHolder
 * then read that list, so they depend on getItemCount having run after the last club change. Team
 * rows map back to clubs through the stored index. The login and search rows share one generic row
 * layout. Row clicks are forwarded to the club listener, the swipe-action listener or the login
 * listener.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.models.GSClub;
import com.zalvevex.util.listeners.ClubChosenListener;
import com.zalvevex.util.listeners.ClubSwipeActionsListener;
import com.zalvevex.views.cards.ClubRowHolder;
import com.zalvevex.views.cards.GSRowHolder;
import com.zalvevex.views.cards.MainViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ClubsRecycleAdapter extends RecyclerView.Adapter<MainViewHolder> {
  private static final int SEARCH_ROW = 2;
  private static final int TEAM_ROW = 1;
  private static final int LOGIN_ROW = -1;
  private final Activity context;
  private List<GSClub> clubs;
  private final boolean showSearchRow;
  private ClubChosenListener listener;
  private boolean swipeActionsEnabled = false;
  private ClubSwipeActionsListener swipeActionsListener;

  private List<AdapterItem> items = new ArrayList<>();
  private View.OnClickListener loginClickListener;

  public ClubsRecycleAdapter(Activity context, boolean showSearchRow, List<GSClub> clubs) {
    this.context = context;
    this.clubs = clubs;
    this.showSearchRow = showSearchRow;
  }

  private List<GSClub> clubs(){
    // A null club list, whether passed to the constructor or to setClubs, is replaced on first use
    // by an empty list, so counting and indexing never see null.
    if (clubs == null) clubs = new ArrayList<>();
    return clubs;
  }

  public void setClubs(List<GSClub> clubs){
    // Does not notify the adapter; the next getItemCount call rebuilds the rows from this list.
    this.clubs = clubs;
  }

  public void setClubsChosenListener(ClubChosenListener listener){
    this.listener = listener;
  }

  public void setSwipeActionsEnabled(boolean swipeActionsEnabled){
    this.swipeActionsEnabled = swipeActionsEnabled;
  }

  public void setSwipeActionsListener(ClubSwipeActionsListener listener){
    this.swipeActionsListener = listener;
  }

  @Override
  public int getItemViewType(int i) {
    // Reads the list built by the last getItemCount call, not the club list directly.
    return items.get(i).itemType;
  }

  @Override
  public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == TEAM_ROW) {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      final View view = inflater.inflate(R.layout.club_row, parent, false);
      return new ClubRowHolder(view);
    } else {
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      final View view = inflater.inflate(R.layout.gs_row, parent, false);
      return new GSRowHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(final MainViewHolder mainHolder, final int i) {
    AdapterItem item = items.get(i);

    if (getItemViewType(i) == TEAM_ROW) {
      ClubRowHolder holder = (ClubRowHolder) mainHolder;
      holder.setData(context, clubs().get(item.itemPosition), listener);
      // Swipe is set on every bind so a recycled holder does not keep the setting from a previous
      // use.
      holder.swipeLayout.setSwipeEnabled(swipeActionsEnabled);
      if (swipeActionsEnabled) {
        holder.unsubscribe.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The item is looked up again when the button is clicked, using the captured position,
            // so it reflects the row list as rebuilt by then.
            AdapterItem item = items.get(i);
            if (swipeActionsListener != null)
              swipeActionsListener.onUnsubscribeClicked(clubs().get(item.itemPosition));
          }
        });
      }
    } else if (getItemViewType(i) == SEARCH_ROW) {
      GSRowHolder holder = (GSRowHolder) mainHolder;
      holder.setData(R.string.find_team, R.string.click_here_to_find_another_command);
      holder.setClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          listener.onSearchClubClicked();
        }
      });
    } else if (getItemViewType(i) == LOGIN_ROW) {
      GSRowHolder holder = (GSRowHolder) mainHolder;
      holder.setData(R.string.enter_to_gs, R.string.authorize_to_get_your_teams);
      holder.setClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (loginClickListener != null)
            loginClickListener.onClick(null);
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    // rebuilds the row list on every call
    items.clear();
    // The login row only appears in demo mode and only on screens that also show the search row.
    if (MainActivity.DEMO_MODE && showSearchRow)
      items.add(new AdapterItem(LOGIN_ROW));
    // Each team row stores its club index, for example [LOGIN, TEAM 0, TEAM 1, SEARCH] for two
    // clubs in demo mode, giving a count of 4.
    for (int i = 0; i < clubs().size(); i++)
      items.add(new AdapterItem(TEAM_ROW, i));
    if (showSearchRow)
      items.add(new AdapterItem(SEARCH_ROW));
    return items.size();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  public void setLoginClickListener(View.OnClickListener listener){
    this.loginClickListener = listener;
  }
}
