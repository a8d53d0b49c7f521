/*
 * Shows matches, notifications and optional gathertool club cards in one RecyclerView, reading its
 * rows from an EventsCollection's sortedRows. getItemViewType maps each row to a card type. A
 * position just past sortedRows exists only when matchesCollection.oneDayMatches is set; its
 * IndexOutOfBoundsException is caught and it becomes the show-all-matches button. Notification
 * cards call back into answerNotification and hideNotification. These send a server request and,
 * on success, remove the notification from events and refresh the whole list. notificationUpdated
 * re-sorts events and refreshes.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.api.HideNotificationApiMethod;
import com.zalvevex.api.response.ApiResponse;
import com.zalvevex.api.response.ApiResponseHandler;
import com.zalvevex.api.util.GSDictionary;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.EventsCollection;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSNotification;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.models.NotificationsCollection;
import com.zalvevex.util.listeners.ClubChosenListener;
import com.zalvevex.util.listeners.MatchChosenListener;
import com.zalvevex.views.cards.ClubGathertoolCard;
import com.zalvevex.views.cards.MainViewHolder;
import com.zalvevex.views.cards.MatchButtonHolder;
import com.zalvevex.views.cards.MatchCard;
import com.zalvevex.views.cards.MatchHeaderHolder;
import com.zalvevex.views.cards.NotificationCard;
import com.zalvevex.views.cards.NotificationCardListener;

import java.util.ArrayList;
import java.util.List;

public class MatchesRecycleAdapter extends RecyclerView.Adapter<MainViewHolder> implements NotificationCardListener
{
	/**
	 * View type ids, compared only with each other; they must stay distinct.
	 */
	private final int HEADER = 1;
	private final int MATCH = 2;
	private final int NOTIFICATION = 4;
	private final int CLUB_GATHERTOOL = 5;
	private final int SHOW_MATCHES_BUTTON = 6;

	private final Activity context;
	private View.OnClickListener showAllMatchesListener;
	private MatchChosenListener listener;
	private ClubChosenListener clubChosenListener;

	/**
	 * Single source of rows for every view-type and bind decision; every change goes through it.
	 */
	private final EventsCollection events;


	public MatchesRecycleAdapter( Activity context, MatchesCollection matches, NotificationsCollection notifications, boolean includeGathertool )
	{
		super();

		this.context = context;
		// Gathertool clubs are read once here, so later setMatches or setNotifications calls don't
		// re-read them.
		events = new EventsCollection(matches, notifications, getClubsForGathertool(includeGathertool));
	}

	public MatchesRecycleAdapter( Activity context, MatchesCollection matches, NotificationsCollection notifications )
	{
		this(context, matches, notifications, false);
	}

	private List<GSClub> getClubsForGathertool( boolean includeGathertool )
	{
		List<GSClub> clubsForGathertool = new ArrayList<>();

		if ( includeGathertool )
		{
			// A missing players_clubs entry leaves the gathertool list empty.
			List<GSClub> clubs = (List<GSClub>) GSAppContext.getInstance("players_clubs");

			if ( clubs != null )
			{
				for (GSClub club : clubs)
				{
					// A club is offered only when it can activate gathertool and also allows
					// adding a person.
					if ( club.canActivateGathertool() && club.isAllowed_add_person() )
					{
						clubsForGathertool.add(club);
					}
				}
			}
		}

		return clubsForGathertool;
	}

	public void setMatches( MatchesCollection matches )
	{
		// Updates the collection but does not notify; the caller must refresh the RecyclerView.
		events.setMatches(matches);
	}

	public void setNotifications( NotificationsCollection notifications )
	{
		events.setNotifications(notifications);
	}

	public void setMatchChosenListener( MatchChosenListener listener )
	{
		this.listener = listener;
	}

	public void setClubChosenListener( ClubChosenListener clubChosenListener )
	{
		this.clubChosenListener = clubChosenListener;
	}

	@Override
	public int getItemViewType( int position )
	{
		int type;

		// The lookup throws for the extra position that getItemCount adds, and the catch turns it
		// into the button type.
		try
		{
			EventsCollection.EventRow eventRow = events.sortedRows.get(position);
			// Headers are checked first, then gathertool before match, so a gathertool event never
			// binds as a match card.
			if ( eventRow.isHeader )
				type = HEADER;
			else if ( eventRow.event.isGathertool() )
				type = CLUB_GATHERTOOL;
			else if ( eventRow.event.isMatch() )
				type = MATCH;
			else
				type = NOTIFICATION;
		}
		catch ( IndexOutOfBoundsException ex )
		{
			type = SHOW_MATCHES_BUTTON;
		}

		return type;
	}

	@Override
	public MainViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		MainViewHolder viewHolder;

		if ( viewType == MATCH )
		{
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_card, parent, false);
			viewHolder = new MatchCard(view);
		}
		else if ( viewType == HEADER )
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matches_header, parent, false);
			viewHolder = new MatchHeaderHolder(view);
		}
		else if ( viewType == CLUB_GATHERTOOL )
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.club_gathertool_card, parent, false);
			viewHolder = new ClubGathertoolCard(view);
		}
		else if ( viewType == NOTIFICATION )
		{
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_card, parent, false);
			viewHolder = new NotificationCard(view);
		}
		else
		{
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_all_matches_button, parent, false);
			viewHolder = new MatchButtonHolder(view);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder( MainViewHolder viewHolder, int i )
	{
		try
		{
			// For the button position this get throws before any type check, so control goes
			// straight to the catch.
			EventsCollection.EventRow eventRow = events.sortedRows.get(i);

			if ( getItemViewType(i) == HEADER )
			{
				MatchHeaderHolder headerHolder = (MatchHeaderHolder)viewHolder;
				// Header text is chosen in this order: notification section label, then today,
				// then the row's own title.
				if ( eventRow.isNotificationRow )
				{
					headerHolder.text.setText(R.string.notifications);
				}
				else if ( eventRow.isToday )
				{
					headerHolder.text.setText(R.string.today);
				}
				else
				{
					headerHolder.text.setText(eventRow.title);
				}
			}
			else if ( getItemViewType(i) == MATCH )
			{
				final MatchCard matchCard = (MatchCard) viewHolder;
				matchCard.setData(eventRow.event.match, context, listener);
			}
			else if ( getItemViewType(i) == CLUB_GATHERTOOL )
			{
				ClubGathertoolCard gathertoolCard = (ClubGathertoolCard) viewHolder;
				gathertoolCard.setData(eventRow.event.club, context, clubChosenListener);
			}
			else if ( getItemViewType(i) == NOTIFICATION )
			{
				final NotificationCard notificationCard = (NotificationCard) viewHolder;
				// Passing this makes answer and hide actions from the card come back to this
				// adapter.
				notificationCard.setData(eventRow.event.notification, context, this, listener);
			}
		}
		catch ( IndexOutOfBoundsException ex )
		{
			MatchButtonHolder button = (MatchButtonHolder)viewHolder;
			// If setShowAllMatchesListener was never called, the button gets a null listener.
			button.setOnClickListener(showAllMatchesListener);
		}
	}

	@Override
	public int getItemCount()
	{
		// For example, 5 sorted rows with oneDayMatches true give 6 items, and position 5 is the
		// button.
		return events.sortedRows.size() + (events.matchesCollection.oneDayMatches ? 1 : 0);
	}

	@Override
	public void onAttachedToRecyclerView( RecyclerView recyclerView )
	{
		super.onAttachedToRecyclerView(recyclerView);
	}

	///////////////////////////////////////////////// Notifications events //////////////////////////////////////////
	private void removeNotificationCard( final GSNotification notification, int position )
	{
		// Removes the notification from events and redraws everything instead of a single item
		// change, so positions re-derive from sortedRows.
		events.removeNotification(notification);
		notifyDataSetChanged();
	}

	@Override
	public void answerNotification(final GSNotification notification, GSNotification.Answer answer, final NotificationCard card)
	{
		// Maps the answer to a tracking label: Agree to Accept, Disagree to Decline, any other
		// answer to DontKnow.
		GSHelper.trackEvent("Action", answer == GSNotification.Answer.Agree ? "Accept" : answer == GSNotification.Answer.Disagree ? "Decline" : "DontKnow", "Notification", 0);
		// The progress dialog opens before the request and is hidden in both callbacks.
		GSHelper.showProgressDialog(context, context.getString(R.string.proccessing));
		GSDataLoader loader = new GSDataLoader(context);

		loader.answerInvitation(notification.getId(), answer, new GSCallback()
		{
			@Override
			public void onSuccess()
			{
				GSHelper.hideProgressDialog();
				GSHelper.decrementNotificationsNumber(context);
				removeNotificationCard(notification, card.getAdapterPosition());
				GSHelper.trackEvent("Action", "Success", "Notification", 0);
			}

			@Override
			public void onError(String message, int code)
			{
				GSHelper.hideProgressDialog();
				// On error the notification stays in the list and only a snack message is shown.
				GSHelper.showShortSnack(context, message, true);
				GSHelper.trackEvent("Action", "Error", "Notification", 0);
			}
		});
	}

	@Override
	public void hideNotification( final GSNotification notification, final NotificationCard card , final boolean quiet )
	{
		GSHelper.trackEvent("Action", "Read", "Notification", 0);
		GSDictionary params = new GSDictionary();
		// The request carries the stored user token under the key token.
		params.setValue(GSAppContext.getSetting("user_token")).forKey("token");
		HideNotificationApiMethod hideNotificatioMethod = new HideNotificationApiMethod(notification);

		// The handler is attached before call(), so both outcomes reach these callbacks.
		hideNotificatioMethod.init(params, new ApiResponseHandler(context)
		{
			@Override
			public void onSuccess(ApiResponse response)
			{
				// In quiet mode no dialog was shown, so there is none to hide.
				if ( !quiet )
					GSHelper.hideProgressDialog();

				GSHelper.decrementNotificationsNumber(context);
				removeNotificationCard(notification, card.getAdapterPosition());
				GSHelper.trackEvent("Action", "Success", "Notification", 0);
			}

			@Override
			public void onError(String errorMessage, int errorCode, boolean fatalError)
			{
				if ( !quiet )
				{
					GSHelper.hideProgressDialog();
					GSHelper.showShortSnack(context, errorMessage , true);
				}
				GSHelper.trackEvent("Action", "Error", "Notification", 0);
			}
		});

		// The dialog opens after init but before call, and only when not quiet.
		if ( !quiet )
			GSHelper.showProgressDialog(context, context.getString(R.string.proccessing));

		hideNotificatioMethod.call();
	}

	@Override
	public void notificationUpdated( GSNotification notification )
	{
		// A changed notification can move between date groups, so rows are re-sorted before the
		// full refresh.
		events.arrangeByDates();
		notifyDataSetChanged();
	}

	public void setShowAllMatchesListener(View.OnClickListener showAllMatchesListener)
	{
		this.showAllMatchesListener = showAllMatchesListener;
	}
}
