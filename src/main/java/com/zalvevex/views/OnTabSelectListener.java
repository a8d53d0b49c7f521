/*
 * Base for TabLayout listeners: subclasses implement only onTabSelected, while unselect and
 * reselect do nothing.
 */
package com.zalvevex.views;

import android.support.design.widget.TabLayout;

public abstract class OnTabSelectListener implements TabLayout.OnTabSelectedListener
{
	@Override
	public abstract void onTabSelected(TabLayout.Tab tab);

	@Override
	public void onTabUnselected(TabLayout.Tab tab)
	{

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab)
	{

	}
}
