/*
 * Single-view-type adapter that shows one stadium_row per GSStadium and hands each holder the
 * shared row listener. setStadiums replaces the list and refreshes the view.
 */
package com.zalvevex.views;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.models.GSStadium;
import com.zalvevex.views.cards.MainViewHolder;
import com.zalvevex.views.cards.StadiumRowHolder;

import java.util.ArrayList;
import java.util.List;

public class StadiumsAdapter extends RecyclerView.Adapter<MainViewHolder>
{
	private List<GSStadium> stadiums;
	private Activity context;
	private final StadiumRowHolder.StadiumRowListener listener;

	public StadiumsAdapter( Activity context, StadiumRowHolder.StadiumRowListener listener )
	{
		super();

		// Starting with an empty list keeps getItemCount at 0 until setStadiums is called.
		stadiums = new ArrayList<>();
		this.context = context;
		this.listener = listener;
	}

	public void setStadiums( List<GSStadium> stadiums )
	{
		// The list is kept by reference, so a null argument would fail later in getItemCount.
		this.stadiums = stadiums;
		notifyDataSetChanged();
	}

	@Override
	public MainViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stadium_row, parent, false);
		return new StadiumRowHolder(view);
	}

	@Override
	public void onBindViewHolder( MainViewHolder viewHolder, int i )
	{
		StadiumRowHolder stadiumRowHolder = (StadiumRowHolder)viewHolder;
		// Position i maps directly to the stadium at index i.
		stadiumRowHolder.setStadium(stadiums.get(i), listener);
	}

	@Override
	public int getItemCount()
	{
		return stadiums.size();
	}
}
