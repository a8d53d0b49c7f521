/*
 * Binds one chat to a list row: setData fills the name, the last-message preview, the avatar and
 * the unread badge, and wires the row tap. Afterwards, lastMessageChanged and messagesRead patch
 * the preview and the badge in place without a full rebind. The row uses the club row layout's
 * view ids and keeps its swipe layout locked shut. The tap handler reads the chat field at click
 * time, so a recycled row that has been bound again reports its newest chat.
 */
package com.zalvevex.views.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSChat;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.listeners.ObjectChosenListener;

public class ChatRowHolder extends MainViewHolder {
    public TextView name;
    public TextView underName;
    public TextView playersCount;
    public TextView messagesCount;
    public ImageView image;
    private GSChat chat;

    public ChatRowHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.club_row_name);
        underName = (TextView) itemView.findViewById(R.id.club_row_under_name);
        playersCount = (TextView) itemView.findViewById(R.id.club_row_players_count);
        messagesCount = (TextView) itemView.findViewById(R.id.club_row_messages_counter);
        image = (ImageView) itemView.findViewById(R.id.club_row_image);
        SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(R.id.club_row_swipe);
        // Swiping is turned off so the row acts as a plain tappable item.
        swipeLayout.setSwipeEnabled(false);
    }

    public void setData(Context context, GSChat chat, final ObjectChosenListener<GSChat, ChatRowHolder> listener) {
        this.chat = chat;

        name.setText(chat.getName());
        underName.setText(chat.getLastMessagePreview());

        GSHelper.loadImage(context, chat.getPhotoUrl(), image, R.drawable.player, ImageSize.SMALL);

        itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onObjectChosen(ChatRowHolder.this.chat, ChatRowHolder.this);
                    }
                }
        );
        int messageCount = chat.getNewMessagesCount();

        // A count of 0 hides the badge and a count of 3 shows "3". Both branches set visibility
        // because a recycled row may still show an earlier chat's badge.
        if (messageCount == 0) {
            messagesCount.setVisibility(View.GONE);
        } else {
            messagesCount.setVisibility(View.VISIBLE);
            messagesCount.setText(String.valueOf(messageCount));
        }
    }

    public void lastMessageChanged(String latestMessage) {
        try {
            // Previews longer than 20 characters are cut to the first 20 plus "..", so a
            // 25-character message shows as 22 characters, while one of exactly 20 is shown whole.
            // A null message throws inside the try and leaves the row as it was.
            if (latestMessage.length() > 20) {
                underName.setText(latestMessage.substring(0,20) + "..");
            } else {
                underName.setText(latestMessage);
            }
            // A new message clears the unread badge along with updating the preview.
            messagesCount.setVisibility(View.GONE);
        } catch (Exception e) {}
    }

    /**
     * Hides only the badge and leaves the preview text as it is.
     */
    public void messagesRead() {
        try {
            messagesCount.setVisibility(View.GONE);
        } catch (Exception e) {}
    }
}
