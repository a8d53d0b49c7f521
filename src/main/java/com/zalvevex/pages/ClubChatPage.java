/*
 * Shows one club's chat and keeps it current by polling. When the club's gather tool is active,
 * the conversation loads on view creation and each load re-arms a single Handler runnable: 2 s
 * after a success, 4 s after an error. onPause cancels the pending poll and onResume restarts it.
 * With the tool off, input is disabled and nothing is fetched. Sending disables the box and
 * cancels the poll; on success the chat reloads, and that load's callback re-enables input.
 * setClub must run before the view is created, since initUI and onResume read club.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvevex.R;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSConversation;
import com.zalvevex.views.ChatMessagesRecycleAdapter;

public class ClubChatPage extends Fragment {
	@BindView(R.id.chat_send_button)
	View sendButton;
	@BindView(R.id.chat_send_progress_wheel)
	View sendProgress;
	@BindView(R.id.chat_message_box)
	EditText messageBox;
	@BindView(R.id.club_chat_list)
	ListView messagesList;
	@BindView(R.id.club_chat_waiting)
	View waitingView;
	@BindView(R.id.club_chat_dummy)
	View dummyView;
	@BindView(R.id.club_chat_dummy_message)
	TextView dummyMessage;

	private ChatMessagesRecycleAdapter adapter;
	private Handler handler;
	private GSClub club;

	private Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_club_chat, container, false);
		ButterKnife.bind(this, view);
		initUI();
		// Only this Unbinder is kept, and onDestroy releases it.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * Schedules a single poll after milis ms on the one handler, in place of a poll still pending,
	 * so one poll chain runs. Nothing is scheduled while the page is not resumed.
	 */
	private void startTimer(int milis) {
		try {
			if (!isResumed()) {
				return;
			}
			if (handler == null) {
				handler = new Handler();
			}
			handler.removeCallbacks(pollRunnable);
			handler.postDelayed(pollRunnable, milis);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (handler != null) {
			handler.removeCallbacks(pollRunnable);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling, stopped in onPause, starts again. With the gather tool off it never runs.
		if (club.isGatherToolActive()) {
			startTimer(2000);
		}
	}

	/**
	 * Each poll is one load, and its callback schedules the next. The chain stops when the page is
	 * paused or when a load returns after destroy.
	 */
	Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			getClubChat();
		}
	};

	private void initUI() {
		adapter = new ChatMessagesRecycleAdapter(getContext());
		messagesList.setAdapter(adapter);
		if (club.isGatherToolActive()) {
			// A conversation the club already holds is shown at once while a fresh copy loads.
			if (club.getConversation() != null) {
				adapter.setConversation(club.getConversation());

				showView(messagesList);
				getClubChat();
			} else {
				getClubChat();
			}
		} else {
			disableChat();
		}
	}

	private void disableChat() {
		dummyMessage.setText(R.string.chat_is_not_available);
		showView(dummyView);
		sendButton.setEnabled(false);
		messageBox.setEnabled(false);
	}

	/**
	 * Leaves exactly one of the list, waiting and dummy views visible: the one passed in.
	 */
	private void showView(View view) {
		messagesList.setVisibility(View.GONE);
		waitingView.setVisibility(View.GONE);
		dummyView.setVisibility(View.GONE);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Must be called before onCreateView and onResume, which read club without a null check.
	 */
	public void setClub(GSClub club){
		this.club = club;
	}

	public void getClubChat() {
		new GSDataLoader(getActivity()).loadMessagesForClub(club, new GSCallback<GSConversation>() {
			@Override
			public void onSuccess() {
				// After onDestroy the views are unbound.
				if (messageBox == null) {
					return;
				}
				// The first successful load is sorted and shared by the adapter and the club.
				// Later loads are merged into the club's conversation, and the list is redrawn
				// only when hadNewMessages reports something new.
				if (club.getConversation() == null) {
					callbackedObject.sortMessages();
					adapter.setConversation(callbackedObject);
					club.setConversation(callbackedObject);
				} else {
					club.getConversation().updateMessages(callbackedObject.getMessages());
					if (club.getConversation().hadNewMessages()) {
						adapter.notifyDataSetChanged();
					}
				}
				// The empty check looks at the messages just fetched, not at the merged
				// conversation.
				if (callbackedObject.getMessages().size() == 0) {
					showView(dummyView);
				} else {
					showView(messagesList);
				}
				startTimer(2000);
				// Clears the box only if it was disabled, that is after a send; text typed into an
				// enabled box is left alone.
				enableInputBox("");
				GSHelper.setUnreadMessages(club, 0);
			}

			@Override
			public void onError(String error, int code) {
				if (messageBox == null) {
					return;
				}
				if (club.getConversation() == null) {
					adapter.setConversation(new GSConversation());
					showView(dummyView);
				} else {
					showView(messagesList);
				}
				startTimer(4000);
				// Passing the current text keeps a disabled box's contents when it is re-enabled.
				enableInputBox(messageBox.getText().toString());
			}
		});

	}

	@OnClick (R.id.chat_send_button)
	public void onClick(View view) {
		if (view == sendButton) {
			// Blank or whitespace-only text is not sent; other text goes as typed, untrimmed.
			if (!messageBox.getText().toString().trim().isEmpty()) {
				// the poll timer may not have started yet if the first load is still running
				if (handler != null) {
					handler.removeCallbacks(pollRunnable);
				}
				final String messageText = messageBox.getText().toString();
				// A disabled box marks a send in flight, and enableInputBox keys off that state.
				messageBox.setEnabled(false);
				sendProgress.setVisibility(View.VISIBLE);
				sendButton.setVisibility(View.GONE);

				new GSDataLoader(getActivity()).sendMessage(club, adapter.getConversationId(), messageText, new GSCallback() {
					@Override
					public void onSuccess() {
						// No view check is needed here, since getClubChat's callbacks make it.
						// That reload also re-enables input and restarts polling.
						getClubChat();
					}

					@Override
					public void onError(String error, int code) {
						if (messageBox == null) {
							return;
						}
						GSHelper.showShortSnack(getActivity(), getString(R.string.cannot_send_message), true);
						// Restores the unsent text, and polling goes on as after a failed load.
						enableInputBox(messageText);
						startTimer(4000);
					}
				});

			}
		}
	}


	/**
	 * Text is touched only while the box is disabled, so loads that finish while the user is
	 * typing leave the draft as it is.
	 */
	private void enableInputBox(String leftText) {
		if (!messageBox.isEnabled()) {
			messageBox.setText(leftText);
		}
		messageBox.setEnabled(true);
		sendProgress.setVisibility(View.GONE);
		sendButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinding nulls the views, which is what the callbacks' messageBox == null checks
		// detect.
		unbinder.unbind();
	}


}
