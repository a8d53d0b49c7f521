/*
 * Lists the players of one team of a match as an optional header, one row per player and an
 * optional add-player row. setMatch picks the team's players, privileges and club. getItemCount
 * rebuilds the rows list on each call. getItemViewType and onBindViewHolder index into that list,
 * so they depend on getItemCount having run first. Until setMatch is called, the list has no rows.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.GSMatchPrivileges;
import com.zalvevex.models.GSPerson;
import com.zalvevex.models.GSUser;
import com.zalvevex.util.listeners.PlayersListListener;
import com.zalvevex.views.cards.MainViewHolder;
import com.zalvevex.views.cards.PlayerRowHolder;
import com.zalvevex.views.cards.PlayersHeaderHolder;

import java.util.ArrayList;
import java.util.List;

public class PlayersRecylceAdapter extends RecyclerView.Adapter<MainViewHolder>
{
	private final int HEADER = 1;
	private final int PLAYER = 2;
	private final int ADD_PLAYER = 3;

	private GSMatch match;
	private List<GSPerson> players;
	private GSUser user;
	private List<Row> rows;
	private final Activity context;
	private final PlayersListListener listener;
	private GSMatchPrivileges.GSClubPrivileges clubPrivileges;
	private GSClub club;

	public PlayersRecylceAdapter( Activity context, PlayersListListener listener )
	{
		super();

		// The current user is read once, at construction, from the app context.
		user = (GSUser) GSAppContext.getInstance("user_info");
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Stores the team data without notifying; the caller must refresh the RecyclerView.
	 */
	public void setMatch( GSMatch match, GSMatch.Team team )
	{
		this.match = match;
		players = team == GSMatch.Team.Home ? match.homePlayers : match.awayPlayers;
		clubPrivileges = team == GSMatch.Team.Home ? match.getPrivileges().getHome_club() : match.getPrivileges().getAway_club();
		club = team == GSMatch.Team.Home ? match.getHome_club() : match.getAway_club();
	}

	@Override
	public int getItemViewType( int position )
	{
		return rows.get(position).type;
	}

	@Override
	public MainViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		MainViewHolder viewHolder;

		if ( viewType == HEADER )
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.players_header, parent, false);
			viewHolder = new PlayersHeaderHolder(view);
		}
		else if ( viewType == PLAYER )
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_row, parent, false);
			viewHolder = new PlayerRowHolder(view);
		}
		else
		{
			// Add-player rows reuse the player_row layout and are turned into a button while
			// binding.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_row, parent, false);
			viewHolder = new PlayerRowHolder(view);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder( MainViewHolder viewHolder, int i )
	{
		if ( rows.get(i).type == HEADER )
		{
			PlayersHeaderHolder headerHolder = (PlayersHeaderHolder)viewHolder;
			headerHolder.setPlayersData(players);
		}
		else if ( rows.get(i).type == PLAYER )
		{
			PlayerRowHolder playerHolder = (PlayerRowHolder)viewHolder;
			// playerPosition is the index into the chosen team's players list.
			playerHolder.setPlayer(context, players.get(rows.get(i).playerPosition) , isUserRelatedToThisTeam(), userCanInvitePlayers(), listener);
		}
		else
		{
			PlayerRowHolder playerHolder = (PlayerRowHolder)viewHolder;
			playerHolder.makeAddPlayerButtonForClub(context, club);
			playerHolder.setClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v)
				{
					// The listener is final and set in the constructor, so it is non-null here
					// only if the caller passed one.
					listener.onAddPlayerClick();
				}
			});
		}
	}

	@Override
	public int getItemCount()
	{
		// Rebuilt on every call. For example, a related user with 3 players who may add people
		// gets header, rows 0 to 2 and the add row, 5 items.
		rows = new ArrayList<>();

		if ( match != null )
		{
			if ( isUserRelatedToThisTeam() )
				rows.add(new Row(HEADER, 0));

			for (int i = 0; i < players.size(); i++)
			{
				rows.add(new Row(PLAYER, i));
			}

			if ( isUserAdminOrRelated() )
				rows.add(new Row(ADD_PLAYER, 0));
		}

		return rows.size();
	}

	private boolean isUserRelatedToThisTeam()
	{
		// Hides the members of the team in demo mode
		if ( MainActivity.DEMO_MODE )
			return false;

		for (GSPerson person : players)
			if ( person.getAlias() == user.alias )
				return true;

		// Determine if the user is club admin or has career privileges for this match
		return clubPrivileges.isClub_admin() ||
				match.getPrivileges().isClub_admin()  ||
				match.getPrivileges().isClub_career();
	}

	private boolean isUserAdminOrRelated()
	{
		// Controls the trailing add-player row: it is shown when the club allows adding a person
		// or the user administers that club.
		return club.isAllowed_add_person() || clubPrivileges.isClub_admin();
	}


	private boolean userCanInvitePlayers()
	{
		return match.isNeed_show_meeting();
	}

	/**
	 * One display row: its view type, plus the player index, which only PLAYER rows use.
	 */
	class Row
	{
		public int type;
		public int playerPosition;

		public Row( int type, int playerPosition )
		{
			this.type = type;
			this.playerPosition = playerPosition;
		}
	}
}
