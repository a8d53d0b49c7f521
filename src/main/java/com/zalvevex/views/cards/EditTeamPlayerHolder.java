/*
 * Binds one player to a row of a team-editing list in which players are picked by tapping.
 * setPlayer fills the name, the age and position, the invite answer dot and the photo, and greys
 * out players without contact data. It also sets the check mark from the player's membership in
 * the caller's selected set. A tap flips the holder's own flag and tells the listener which way it
 * went. The set is never changed here, so what a later rebind shows depends on what the listener
 * did with it.
 */
package com.zalvevex.views.cards;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSPerson;
import com.zalvevex.util.ImageSize;

import java.util.Set;

public class EditTeamPlayerHolder extends MainViewHolder {
    public TextView name;
    public TextView position;
    public ImageView image;
    public ImageView littleHumanImage;
    public LinearLayout checkBox;
    public LinearLayout container;
    public View inviteAnswer;

    public EditTeamPlayerHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.edit_team_player_row_name);
        position = (TextView) itemView.findViewById(R.id.edit_team_player_row_position);
        inviteAnswer = itemView.findViewById(R.id.edit_team_player_row_invite_answer);
        image = (ImageView) itemView.findViewById(R.id.edit_team_player_row_img);
        littleHumanImage = (ImageView) itemView.findViewById(R.id.edit_team_player_row_runnung);
        checkBox = (LinearLayout) itemView.findViewById(R.id.edit_team_player_row_select);
        container = (LinearLayout) itemView.findViewById(R.id.edit_team_player_row_container);
    }

    /**
     * Holds the check mark state between taps; each bind resets it from the set and each tap flips
     * it.
     */
    private boolean selected = false;

    public void setPlayer(final Context context, final GSPerson player, final Set<GSPerson> selectedPlayers, final OnPlayerSelectListener listener) {
        name.setText(player.getName());
        position.setText(player.getAgeAndPosition());
        littleHumanImage.setVisibility(View.GONE);
        // The answer dot appears only once an invite has been sent, and its background comes from
        // the answer's circleBackgroundId.
        if (player.isInviteSended()) {
            inviteAnswer.setVisibility(View.VISIBLE);
            inviteAnswer.setBackgroundResource(player.getInviteAnswer().circleBackgroundId);
        } else {
            inviteAnswer.setVisibility(View.GONE);
        }

        GSHelper.loadImage(context, player.getFoto_url(), image, R.drawable.player, ImageSize.SMALL);
        // Players without contact data get a grey photo and grey text; all others get a colour
        // photo with black name and dimmer black position text.
        if (player.hasNoContactData()) {
            GSHelper.setGrayScale(image);
            name.setTextColor(context.getResources().getColor(R.color.gs_text_color));
            position.setTextColor(context.getResources().getColor(R.color.gs_text_color));
        } else {
            GSHelper.setColorScale(image);
            name.setTextColor(context.getResources().getColor(R.color.black));
            position.setTextColor(context.getResources().getColor(R.color.black54));
        }
        // Membership uses the set's own lookup, so the result depends on how GSPerson defines
        // equality.
        setSelected(selectedPlayers.contains(player));

        container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: a player bound as not in the set becomes selected on the first
                        // tap and is reported through onPlayerSelected. A second tap deselects the
                        // player and reports it through onPlayerDeselected.
                        if (selected) {
                            setSelected(false);
                            listener.onPlayerDeselected(player);
                        } else {
                            setSelected(true);
                            listener.onPlayerSelected(player);
                        }
                    }
                }
        );
    }

    /**
     * Keeps the flag and the check box background in step, and is public so callers can change the
     * mark directly.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            checkBox.setBackgroundResource(R.drawable.green_circle);
        } else {
            checkBox.setBackgroundResource(R.drawable.grey_border);
        }
    }

    public interface OnPlayerSelectListener {
        public void onPlayerDeselected(GSPerson player);
        public void onPlayerSelected(GSPerson player);
    }
}
