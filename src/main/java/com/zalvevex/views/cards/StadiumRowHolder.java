/*
 * Binds a stadium to a row with its name, a readable distance and a map marker. A row tap goes to
 * stadiumSelected and a marker tap to onStadiumRowMarkerClick. The marker is enabled only when
 * both coordinates parse as numbers.
 */
package com.zalvevex.views.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.models.GSStadium;

public class StadiumRowHolder extends MainViewHolder {

    public interface StadiumRowListener {
        void stadiumSelected(GSStadium stadium);
        void onStadiumRowMarkerClick(GSStadium stadium);
    }

    public ImageView marker;
    private final View container;
    public TextView name, distance;

    public StadiumRowHolder(View itemView) {
        super(itemView);
        marker = (ImageView) itemView.findViewById(R.id.stadium_row_marker);
        container = itemView.findViewById(R.id.stadium_row_container);
        name = (TextView) itemView.findViewById(R.id.stadium_row_name);
        distance = (TextView) itemView.findViewById(R.id.stadium_row_distance);
    }

    public void setStadium(final GSStadium stadium, final StadiumRowListener listener) {
        name.setText(stadium.name);
        distance.setText(humanizeDistance(stadium.distance));
        try {
            // Clickability, listener and icon are reset before parsing because setStadium can be
            // called again on the same holder. A null or non-numeric lat or lng lands in the
            // catch, which makes the marker unclickable and swaps in the disabled icon.
            marker.setClickable(true);
            marker.setOnClickListener(null);
            marker.setImageResource(R.drawable.ic_map_point);
            // invalid coordinates throw here and leave the marker disabled
            Double.parseDouble(stadium.lat);
            Double.parseDouble(stadium.lng);
            marker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStadiumRowMarkerClick(stadium);
                }
            });
        } catch (Exception e) {
            marker.setClickable(false);
            marker.setImageResource(R.drawable.ic_map_point_disabled);
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.stadiumSelected(stadium);
            }
        });
    }


    /**
     * Below 1000 the value is printed as a whole number with the first suffix, so 850 gives 850.
     * Otherwise 2345 becomes 2345 / 1000.0 = 2.345, formatted to one decimal as 2.3 in a
     * dot-decimal default locale, with the second suffix.
     */
    private String humanizeDistance(int distance) {
        if (distance < 1000) {
            return String.format("%d м", distance);
        } else {
            return String.format("%.1f км", distance / 1000.0);
        }
    }

}
