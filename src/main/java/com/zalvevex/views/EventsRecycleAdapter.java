/*
 * Shows a match's events as a timeline, with a dash row between consecutive events. The
 * constructor and setData filter the incoming list down to available events and sort the copy,
 * latest minute first. Positions are interleaved: even positions map to event i/2 and odd
 * positions to dashes. getItemViewType turns each event type into a view type that
 * onCreateViewHolder and onBindViewHolder both switch on. The match is stored alongside but is not
 * read by the list logic.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.models.GSIEvent;
import com.zalvevex.models.GSMatch;
import com.zalvevex.views.cards.EventGoalCellHolder;
import com.zalvevex.views.cards.EventRedCardCellHolder;
import com.zalvevex.views.cards.EventReplacementCellHolder;
import com.zalvevex.views.cards.EventYellow2CardCellHolder;
import com.zalvevex.views.cards.EventYellowCardCellHolder;
import com.zalvevex.views.cards.MainViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventsRecycleAdapter extends RecyclerView.Adapter<MainViewHolder> {
  private static final int GOAL = 23;
  private static final int REPLACEMENT = 38;
  private static final int DASHES = 12;
  private static final int YELLOW_CARD = 24;
  private static final int SECOND_YELLOW_CARD = 32;
  private static final int RED_CARD = 25;

  private Activity context;

  private List<GSIEvent> episodes;
  private GSMatch match;

  public EventsRecycleAdapter(FragmentActivity activity, GSMatch match, List<GSIEvent> list) {
    this.context = activity;
    this.match = match;
    this.episodes = sorted(filtered(list));
  }

  public void setData(GSMatch match, List<GSIEvent> episodes){
    this.match = match;
    // Replaces the data without notifying the adapter; the caller has to trigger the refresh.
    this.episodes = sorted(filtered(episodes));
  }

  // even positions hold events, odd positions hold the dashes between them
  @Override
  public int getItemViewType(int i) {
    if (i % 2 == 0) {
      switch(episodes.get(i/2).getType()) {
        case Goal:
          return GOAL;
        case YellowCard:
          return YELLOW_CARD;
        case RedCard:
          return RED_CARD;
        case SecondYellowCard:
          return SECOND_YELLOW_CARD;
        case Replacement:
          return REPLACEMENT;
      }
      // Event types not handled by the switch are shown with the goal layout.
      return GOAL;
    } else {
      return DASHES;
    }
  }


  @Override
  public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    if (viewType == YELLOW_CARD){
      view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.event_row_yellow_card, parent, false);
      return new EventYellowCardCellHolder(view);
    } else if (viewType == RED_CARD){
      view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.event_row_red_card, parent, false);
      return new EventRedCardCellHolder(view);
    } else if (viewType == SECOND_YELLOW_CARD){
      view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.event_row_yellow2_card, parent, false);
      return new EventYellow2CardCellHolder(view);
    } else if (viewType == GOAL) {
      view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.event_row_goal, parent, false);
      return new EventGoalCellHolder(view);
    } else if (viewType == REPLACEMENT) {
      view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.event_row_replacement, parent, false);
      return new EventReplacementCellHolder(view);
    } else {
      view = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.event_dashes_row, parent, false);
      // Dash rows use a plain holder and are skipped by onBindViewHolder, which binds no data to
      // them.
      return new MainViewHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(MainViewHolder mainHolder, final int i) {
    switch (getItemViewType(i)){
      case GOAL:
        EventGoalCellHolder goalHolder = (EventGoalCellHolder) mainHolder;
        goalHolder.setData(context, episodes.get(i / 2));
        break;
      case REPLACEMENT:
        EventReplacementCellHolder replacementHolder = (EventReplacementCellHolder) mainHolder;
        replacementHolder.setData(context, episodes.get(i / 2));
        break;
      case YELLOW_CARD:
        EventYellowCardCellHolder yellowCardHolder = (EventYellowCardCellHolder) mainHolder;
        yellowCardHolder.setData(context, episodes.get(i / 2));
        break;
      case SECOND_YELLOW_CARD:
        EventYellow2CardCellHolder secondYellowCardHolder = (EventYellow2CardCellHolder) mainHolder;
        secondYellowCardHolder.setData(context, episodes.get(i / 2));
        break;
      case RED_CARD:
        EventRedCardCellHolder redCardHolder = (EventRedCardCellHolder) mainHolder;
        redCardHolder.setData(context, episodes.get(i / 2));
        break;
    }
  }

  @Override
  public int getItemCount() {
    // n events need n - 1 dashes between them, for example 3 events give 5 rows: event, dash,
    // event, dash, event; zero events give 0 and one event gives 1.
    return episodes.size() + (episodes.size() > 1 ? episodes.size() - 1 : 0);
  }

  private List<GSIEvent> sorted(List<GSIEvent> list) {
    Collections.sort(list, new Comparator<GSIEvent>() {
      @Override
      public int compare(GSIEvent lhs, GSIEvent rhs) {
        try {
          // Compares rhs to lhs, so larger minutes come first; for example "90" sorts before "45".
          return Integer.compare(Integer.parseInt(rhs.getMinute()), Integer.parseInt(lhs.getMinute()));
        } catch (Exception e) {
          // When either minute is not a plain number, the order falls back to the numeric minute
          // id, also highest first.
          return Integer.compare(rhs.getMinuteID(), lhs.getMinuteID());
        }
      }
    });
    return list;
  }

  private List<GSIEvent> filtered(List<GSIEvent> list){
    // A new list is built, so the later in-place sort does not reorder the caller's list.
    List<GSIEvent> filtred = new ArrayList<>();
    for(GSIEvent gsEvent : list) {
      if (gsEvent.isAvailable())
        filtred.add(gsEvent);
    }
    return filtred;
  }
}
