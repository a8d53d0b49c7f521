/*
 * Shows one club as a selectable cell for picking a training club, with a single green-bordered
 * selection kept in static fields shared by all cells. setData greys out clubs whose gather tool
 * is inactive. While nothing is selected, it auto-selects the first active club it binds and
 * reports that club to the listener. A tap always reports its club but moves the highlight only
 * for active clubs, clearing the previous container through the weak reference.
 */
package com.zalvevex.views.cards;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.util.ImageSize;
import com.zalvevex.util.listeners.ClubChosenListener;

import java.lang.ref.WeakReference;

public class ClubForTrainingCellHolder extends MainViewHolder {
    public TextView name;
    public ImageView image;
    public View container;
    private GSClub club;
    /**
     * The selection is static, so every holder of this type shares it and it survives rebinding.
     * An index of -1 means no club has been chosen yet. The container is held weakly, so a left
     * screen's views are not kept.
     */
    private static WeakReference<View> selectedItemContainer = new WeakReference<>(null);
    public static int selectedItemIndex = -1;

    public ClubForTrainingCellHolder(View itemView) {
        super(itemView);

        name = (TextView) itemView.findViewById(R.id.club_cell_title);
        image = (ImageView) itemView.findViewById(R.id.club_cell_image);
        container = itemView.findViewById(R.id.club_cell_container);
    }

    public void setData(final Activity context, GSClub club, final ClubChosenListener listener) {
        this.club = club;
        container.setBackgroundResource(R.drawable.emptyness);
        // A fresh OnClubClick is attached on each bind; as an inner class it reads the holder's
        // club field when tapped.
        container.setOnClickListener(this.new OnClubClick(listener));
        name.setText(club.getTitle());
        GSHelper.loadImage(context, club.getLogo(), image, R.drawable.club, ImageSize.SMALL);
        if (!club.isGatherToolActive()) {
            GSHelper.setGrayScale(image);
            name.setTextColor(context.getResources().getColor(R.color.gs_text_color));
        } else {
            GSHelper.setColorScale(image);
            name.setTextColor(context.getResources().getColor(R.color.black));
            // Example: binding positions 0 (inactive), 1 (active) and 2 (active) in that order
            // leaves 0 grey. It selects 1 and notifies the listener once, and gives 2 a plain
            // background because the index is already 1.
            if (selectedItemIndex < 0) {
                selectedItemIndex = getAdapterPosition();
                selectedItemContainer = new WeakReference<>(container);
                listener.onClubChosen(this.club);
            }
        }
        // The border follows the stored position rather than the club, so a recycled cell bound at
        // the selected position regains the border and any other cell loses it.
        if (selectedItemIndex == getAdapterPosition()) {
            container.setBackgroundResource(R.drawable.green_border);
        } else {
            container.setBackgroundResource(R.drawable.emptyness);
        }
    }
    private class OnClubClick implements View.OnClickListener {
        private final ClubChosenListener listener;
        OnClubClick(ClubChosenListener listener) {
            this.listener = listener;
        }
        @Override
        public void onClick(View view) {
            listener.onClubChosen(club);
            if (club.isGatherToolActive()) {
                View previous = selectedItemContainer.get();
                if (previous != null) {
                    previous.setBackgroundResource(R.drawable.emptyness);
                }
                selectedItemIndex = getAdapterPosition();
                selectedItemContainer = new WeakReference<>(container);
                container.setBackgroundResource(R.drawable.green_border);
            }
        }
    }
}
