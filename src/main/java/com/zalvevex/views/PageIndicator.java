/*
 * Inflates one page-indicator dot layout and exposes its root and dot image; setActive switches
 * the dot between the enabled and disabled circle drawables.
 */
package com.zalvevex.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvevex.R;

public class PageIndicator
{
	public ImageView imageView;
	public LinearLayout view;

	public PageIndicator( Context mainContext )
	{
		LayoutInflater inflater = (LayoutInflater) mainContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the caller must add view to a container itself.
		view = (LinearLayout) inflater.inflate(R.layout.page_indicator, null);
		imageView = (ImageView) view.findViewById(R.id.page_indicator_dot);
	}

	public void setActive(boolean active)
	{
		imageView.setImageResource(active? R.drawable.step_circle : R.drawable.step_circle_disabled);
	}
}
