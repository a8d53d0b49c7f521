package com.zalvevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvevex.R;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSChat;
import com.zalvevex.models.GSConversation;
import com.zalvevex.models.GSPerson;
import com.zalvevex.models.GSStadium;
import com.zalvevex.util.events.ChatReadEvent;
import com.zalvevex.views.ChatMessagesRecycleAdapter;
import com.zalvevex.views.cards.ChatRowHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows one conversation and refreshes it from the server every 2 seconds after each reply.
 * onPause cancels the pending refresh and onResume schedules it again.
 */
public class ChatActivity extends GSActionBarActivity {


    // chat currently being displayed
    private static GSChat chat;

    // row with a chat just opened, it is used to update last message and read/unread status in the chat rows
    private static ChatRowHolder row;

    private ChatMessagesRecycleAdapter adapter;

    private Handler handler;

    // true from onPause until onResume: no refresh is scheduled meanwhile
    private boolean paused = false;

    private EventBus eventBus = EventBus.getDefault();

    // button to submit a new message
    @BindView(R.id.chat_send_button)
    View sendButton;

    // when message is sending, we show progress circle
    @BindView(R.id.chat_send_progress_wheel)
    View sendProgress;

    // type your message text here
    @BindView(R.id.chat_message_box)
    EditText messageBox;

    // scrollable list with chat messages
    @BindView(R.id.club_chat_list)
    ListView messagesList;

    // shown while the chat is being loaded
    @BindView(R.id.club_chat_waiting)
    View waitingView;

    /**
     * Only ever hidden by showView; nothing in this class makes it visible.
     */
    @BindView(R.id.club_chat_dummy)
    View dummyView;

    Unbinder unbinder;

    // gets chat info from server again
    Runnable chatRefreshTask = new Runnable() {
        @Override
        public void run() {
            getChatAgain();
        }
    };

    // opens activity with an existing chat
    public static void openChatWith(GSChat chat, ChatRowHolder row, Activity caller) {
        // The chat and row are handed over through static fields, not the intent. They must be set
        // before startActivity because onCreate reads them.
        ChatActivity.chat = chat;
        ChatActivity.row = row;
        caller.startActivity(new Intent(caller, ChatActivity.class));
    }

    // opens a new chat with the given person
    public static void openChatWithPerson(GSPerson person, Activity caller) {
        chat = new GSChat(person);
        row = null;
        caller.startActivity(new Intent(caller, ChatActivity.class));
    }

    public static void openChatWithStadium(GSStadium stadium, Activity caller) {
        chat = new GSChat(stadium);
        row = null;
        caller.startActivity(new Intent(caller, ChatActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GSAppContext.setSettingContext(getApplicationContext());

        // The static chat is gone when the system recreates this screen in a new process.
        if (chat == null) {
            finish();
            return;
        }

        // show chat partner name
        showTitle(chat.getName());

        setRightButtonVisible(false);
        showBackIcon();
        setContentView(R.layout.activity_club_chat);

        ButterKnife.bind(this);

        adapter = new ChatMessagesRecycleAdapter(this);
        messagesList.setAdapter(adapter);

        loadChat();

        unbinder = ButterKnife.bind(this);
    }

    // gets all messages from server
    private void loadChat() {
        // NO_CHAT means the conversation does not exist on the server yet. The local chat is
        // shown at once and the first refresh comes after 2 s.
        if (chat.getConversationId() == GSChat.NO_CHAT) {
            // new chat without conversation on server yet
            showChat();
            startTimer(2000);
        } else if (chat.conversationLoaded()) {
            // wait for update again
            showChat();
            startTimer(2000);
        } else {
            // conversation is not loaded yet, load it right away
            startTimer(0);
        }
    }

    private void showChat() {
        adapter.setConversation(chat.getConversation());
        showView(messagesList);
        enableInputBox(messageBox.getText().toString());
    }

    // schedules a reload of the chat after the given delay
    private void startTimer(int miliseconds) {
        // onResume schedules the refresh again
        if (paused)
            return;
        try {
            // only one refresh is pending at a time
            if (handler != null)
                handler.removeCallbacks(chatRefreshTask);
            // Handler() binds to the calling thread's Looper, here the main thread, so the refresh
            // runs on the UI thread.
            handler = new Handler();
            handler.postDelayed(chatRefreshTask, miliseconds);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            startTimer(2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // handler stays null until the first startTimer call.
        if (handler != null)
            handler.removeCallbacks(chatRefreshTask);
    }

    private void getChatAgain() {

        // If the request cannot even be started, the catch shows the cached chat or the waiting
        // view. No further refresh is scheduled from that path.
        try {
            // load from server
            new GSDataLoader(ChatActivity.this).getChat(chat.getConversationId(), new GSCallback<GSConversation>() {

                @Override
                public void onSuccess() {
                    // onDestroy has unbound the views
                    if (isDestroyed())
                        return;

                    // The box is disabled only while a send is in flight. In that case this clears
                    // the sent text; otherwise the text being typed is kept.
                    enableInputBox("");

                    // replace chat on screen if it has changed
                    if (!chat.equalConversation(callbackedObject)) {
                        // The list is rebuilt only when the server copy differs, which avoids
                        // redrawing on every 2 s poll.
                        chat.setConversation(callbackedObject);
                        showChat();
                    } else {
                        showView(messagesList);
                    }

                    // make another update in 2 seconds
                    startTimer(2000);

                    // notify that the chat has been read
                    eventBus.post(new ChatReadEvent(callbackedObject.getConversationId()));

                    // row is null for chats opened by person or stadium, since only openChatWith
                    // sets it.
                    if (row != null)
                        row.messagesRead();
                }

                @Override
                public void onError(String errorMessage, int errorImageResId) {
                    if (isDestroyed())
                        return;

                    // restore at least screen state

                    enableInputBox(messageBox.getText().toString());

                    // make another update in 2 seconds
                    startTimer(2000);
                }

            });
        } catch (Exception e) {
            // if update didn't happen but we have conversation already, just show it
            if (chat.conversationLoaded())
                showChat();
            else
                // otherwise show waiting to indicate that something is happening
                showView(waitingView);
        }
    }

    /**
     * Exactly one of the list, waiting and dummy views is visible after this call.
     */
    private void showView(View view) {
        // we have to make sure that only one of the views is displayed
        messagesList.setVisibility(View.GONE);
        waitingView.setVisibility(View.GONE);
        dummyView.setVisibility(View.GONE);

        // show needed view again
        view.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.chat_send_button})
    public void onClick(View v) {
        if (v == sendButton) {
            // if text is entered
            String text = messageBox.getText().toString().trim();
            // Whitespace-only input is ignored, but the message is sent untrimmed.
            if (!text.isEmpty()) {
                // stop refreshing while the message is being sent
                handler.removeCallbacks(chatRefreshTask);

                // next update will be launched after message sending
                final String messageText = messageBox.getText().toString();

                // do not allow user to write something while message is sending - entered text can be lost by chat updates
                disableInputBox();

                // send the msg to the server
                final GSDataLoader loader = new GSDataLoader(ChatActivity.this);
                // Polling is paused and the box disabled before this call, so a refresh cannot
                // rewrite the box mid-send. Both callbacks restart polling.
                loader.sendChatMessage(chat, messageText, new GSCallback<Long>() {

                    @Override
                    public void onSuccess() {
                        // new chat is created, and need to be added to chats list
                        if (chat.getConversationId() == GSChat.NO_CHAT) {
                            // With NO_CHAT the server created the conversation with this message,
                            // and callbackedObject carries its new id.
                            GSHelper.addChatToChats(chat);
                            chat.setConversationId(callbackedObject);
                        }

                        if (row != null)
                            row.lastMessageChanged(chat.getConversation().getLastMessage());
                        // reload the conversation
                        getChatAgain();
                    }

                    @Override
                    public void onError(String errorMessage, int errorImageResId) {
                        if (isDestroyed())
                            return;

                        // show that we were not able to deliver message
                        GSHelper.showShortSnack(ChatActivity.this, R.string.cannot_send_message, true);

                        // The box is still disabled here, so enableInputBox writes the unsent text
                        // back.
                        enableInputBox(messageText);

                        // make another update in 2 seconds
                        startTimer(2000);
                    }

                });
            }
        }
    }

    private void disableInputBox() {
        messageBox.setEnabled(false);
        sendProgress.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
    }

    /**
     * Text is rewritten only when the box is disabled, i.e. after a send. While enabled, whatever
     * the user typed is left alone.
     */
    private void enableInputBox(String text) {
        // if message send failed, we have to put text back
        if (!messageBox.isEnabled())
            messageBox.setText(text);
        messageBox.setEnabled(true);
        sendProgress.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is null when onCreate finished without a chat
        if (unbinder != null)
            unbinder.unbind();
    }
}
