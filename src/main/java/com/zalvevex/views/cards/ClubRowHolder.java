/*
 * Binds one club to a list row showing its title, city, logo and unread message badge, and reports
 * the club when the row's surface is tapped. The row sits in a swipe layout that the constructor
 * locks, and the unsubscribe view is looked up but given no handler here. The surface listener
 * reads the club field at tap time, so a recycled row reports whichever club was bound last.
 */
package com.zalvevex.views.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.listeners.ClubChosenListener;

public class ClubRowHolder extends MainViewHolder {
    public TextView name;
    public TextView underName;
    public TextView playersCount;
    public TextView messagesCount;
    public ImageView image;
    public View unsubscribe;
    public View surface;
    public SwipeLayout swipeLayout;
    private GSClub club;

    public ClubRowHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.club_row_name);
        underName = (TextView) itemView.findViewById(R.id.club_row_under_name);
        playersCount = (TextView) itemView.findViewById(R.id.club_row_players_count);
        messagesCount = (TextView) itemView.findViewById(R.id.club_row_messages_counter);
        image = (ImageView) itemView.findViewById(R.id.club_row_image);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.club_row_swipe);
        unsubscribe = itemView.findViewById(R.id.club_row_unsubscribe);
        swipeLayout.setSwipeEnabled(false);
        surface = itemView.findViewById(R.id.club_row_surface);
    }

    public void setData(Context context, GSClub club, final ClubChosenListener listener) {
        this.club = club;
        name.setText(club.getTitle());
        underName.setText(club.getCity());
        playersCount.setText("-1");
        GSHelper.loadImage(context, club.getLogo(), image, R.drawable.club, ImageSize.SMALL);

        // The listener goes on the surface view rather than the whole item, so only taps on the
        // row's visible face reach it.
        surface.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClubChosen(ClubRowHolder.this.club);
                    }
                }
        );
        // The unread count comes from GSHelper rather than from a getter on the club. A count of 0
        // hides the badge and any other value, such as 5, shows "5". Both branches set visibility
        // to clear a recycled row's earlier state.
        int messageCount = GSHelper.getUnreadMessagesCount(club);

        if (messageCount == 0) {
            messagesCount.setVisibility(View.GONE);
        } else {
            messagesCount.setVisibility(View.VISIBLE);
            messagesCount.setText(String.valueOf(messageCount));
        }
    }
}
