/*
 * Binds one person to a list row (name, age and position, a status icon, an invite area and a
 * small photo), or turns the same row into an add-player entry that shows a club logo. Taps on the
 * whole row go through onClick to whatever listener setClickListener stored. The invite area gets
 * its own listener only when an invite can still be sent. setPlayer and makeAddPlayerButtonForClub
 * each set the visibility of the icon and invite views, so one holder can be rebound from either
 * mode to the other.
 */
package com.zalvevex.views.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSPerson;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.listeners.PlayersListListener;

public class PlayerRowHolder extends MainViewHolder implements View.OnClickListener {

    public TextView name, position, inviteAnswer;
    public ImageView image, littleHumanImage;
    /**
     * Receives row taps forwarded by onClick; it is null until setClickListener is called, and in
     * that case taps are ignored.
     */
    private View.OnClickListener clickListener;

    public PlayerRowHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.player_row_name);
        position = (TextView) itemView.findViewById(R.id.player_row_position);
        inviteAnswer = (TextView) itemView.findViewById(R.id.player_row_invite_answer);
        image = (ImageView) itemView.findViewById(R.id.player_row_img);
        littleHumanImage = (ImageView) itemView.findViewById(R.id.player_row_invite_img);
        itemView.setOnClickListener(this);
    }

    public void setPlayer(Context context, final GSPerson player, boolean showInviteAnswer, boolean inviteEnabled, final PlayersListListener listener) {
        name.setText(player.getName());
        position.setText(player.getAgeAndPosition());
        // Only one icon is shown, checked in order: disqualified wins over start eleven, which
        // wins over bench. With none of these the icon is removed from layout.
        if (player.isDisqualified()) {
            littleHumanImage.setVisibility(View.VISIBLE);
            littleHumanImage.setImageResource(R.drawable.ic_del);
        } else if (player.isStart11()) {
            littleHumanImage.setVisibility(View.VISIBLE);
            littleHumanImage.setImageResource(R.drawable.ic_run);
        } else if (player.isBench()) {
            littleHumanImage.setVisibility(View.VISIBLE);
            littleHumanImage.setImageResource(R.drawable.ic_seat);
        } else {
            littleHumanImage.setVisibility(View.GONE);
        }
        // Cleared first so that a listener from an earlier binding never survives; only the
        // invite-enabled branch attaches a new one.
        inviteAnswer.setOnClickListener(null);
        if (showInviteAnswer) {
            inviteAnswer.setVisibility(View.VISIBLE);
            // A sent invite shows the answer's own text and background and stays unclickable.
            // Otherwise the invite button appears only when inviteEnabled is true, and the area is
            // hidden when it is false.
            if (player.isInviteSended()) {
                inviteAnswer.setText(player.getInviteAnswer().textId);
                inviteAnswer.setBackgroundResource(player.getInviteAnswer().backgroundId);
            }  else if (inviteEnabled) {
                inviteAnswer.setText(R.string.invite_player);
                inviteAnswer.setBackgroundResource(R.drawable.blue_rect);
                inviteAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onInvitePlayerClick(player);
                    }
                });
            } else {
                inviteAnswer.setVisibility(View.GONE);
            }
        } else {
            inviteAnswer.setVisibility(View.GONE);
        }
        GSHelper.loadImage(context, player.getFoto_url(), image, R.drawable.player, ImageSize.SMALL);
    }

    public void makeAddPlayerButtonForClub(Context context, GSClub club) {
        name.setText(R.string.add_player);
        position.setText(R.string.click_to_add_another_player);
        littleHumanImage.setVisibility(View.GONE);
        inviteAnswer.setVisibility(View.GONE);
        GSHelper.loadImage(context, club.getLogo(), image, R.drawable.club, ImageSize.SMALL);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void setClickListener(View.OnClickListener l) {
        clickListener = l;
    }

}
