package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.models.GSNotification;
import com.zalvevex.models.GSPerson;
import com.zalvevex.views.cards.EditTeamPlayerHolder;
import com.zalvevex.views.cards.MainViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists team players with selection toggles and keeps the selected set. Each row holder reports
 * toggles back to this adapter, which acts as the holder's listener. The adapter updates
 * selectedPlayers and forwards the event to an optional outside listener. Menu-driven bulk
 * selection and marking players invited change the set directly, then refresh every row so the
 * holders redraw from it.
 */
public class EditTeamPlayersAdapter extends RecyclerView.Adapter<MainViewHolder>
        implements EditTeamPlayerHolder.OnPlayerSelectListener{
  private final Activity activity;
  private final List<GSPerson> players;
  /**
   * Public and shared with every holder at bind time; membership follows GSPerson's equals and
   * hashCode.
   */
  public Set<GSPerson> selectedPlayers = new HashSet<>();
  private EditTeamPlayerHolder.OnPlayerSelectListener playerSelectedListener;

  public EditTeamPlayersAdapter(Activity activity, List<GSPerson> players) {
    this.activity = activity;
    this.players = players;
  }

  @Override
  public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_team_player_row, parent, false);
      return new EditTeamPlayerHolder(view);
  }

  @Override
  public void onBindViewHolder(MainViewHolder mainHolder, final int position) {
    EditTeamPlayerHolder holder = (EditTeamPlayerHolder) mainHolder;
    // The holder gets the live set, so it can show the current selection state without its own
    // copy.
    holder.setPlayer(activity, players.get(position), selectedPlayers, this);
  }

  @Override
  public void onPlayerSelected(GSPerson person) {
    selectedPlayers.add(person);
    if(playerSelectedListener != null)
      playerSelectedListener.onPlayerSelected(person);
  }

  @Override
  public void onPlayerDeselected(GSPerson person) {
    // Removal then notifies the outside listener even when the person was not selected.
    if (selectedPlayers.contains(person)) selectedPlayers.remove(person);
    if(playerSelectedListener != null)
      playerSelectedListener.onPlayerDeselected(person);
  }

  @Override
  public int getItemCount() {
    return players.size();
  }

  public void selectPlayers(int id) {
    // Menu ids not listed here leave the selection unchanged, but the rows are still refreshed.
    switch(id) {
      case R.id.select_all:
        selectAll();
        break;
      case R.id.select_none:
        selectNone();
        break;
      case R.id.select_not_answered:
        selectByAnswer(GSNotification.Answer.NoAnswer);
        break;
      case R.id.select_dont_know:
        selectByAnswer(GSNotification.Answer.DontKnow);
        break;
    }
    this.notifyDataSetChanged();
  }

  private void selectByAnswer(GSNotification.Answer answer) {
    // Clears first, so the result holds only the matching players rather than adding to the
    // previous selection.
    selectNone();
    for(GSPerson player : players){
      // Only players who were sent an invite count, so an uninvited player never matches NoAnswer.
      if(player.isInviteSended()
              && player.getInviteAnswer() == answer) {
        selectedPlayers.add(player);
      }
    }
  }

  private void selectNone() {
    selectedPlayers.clear();
  }

  private void selectAll() {
    for(GSPerson player : players){
      selectedPlayers.add(player);
    }
  }

  public void makeSelectedPlayersInvited(){
    for (GSPerson person : selectedPlayers){
      person.setInviteSended(true);
      // Each selected player is reset to no answer yet, then the selection is emptied so the same
      // players are not invited twice.
      person.setInviteAnswer(GSNotification.Answer.NoAnswer.number);
    }
    selectedPlayers.clear();
    notifyDataSetChanged();
  }

    public void setPlayerSelectedListener(EditTeamPlayerHolder.OnPlayerSelectListener playerSelectedListener) {
        this.playerSelectedListener = playerSelectedListener;
    }
}
