/*
 * Drives a button built from a container, a label and a spinner image found by id in a given view.
 * startLoading hides the label and spins the spinner, and stopLoading reverses this. isLoading
 * reads the state back from the label's visibility.
 */
package com.zalvevex.views;

import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProgressButton
{
	private RotateAnimation animation;
	private View.OnClickListener listener;
	LinearLayout container;
	TextView label;
	ImageView spinner;

	public ProgressButton(View view_, int containerId, int labelId, int spinnerViewId)
	{
		this.container = (LinearLayout) view_.findViewById(containerId);
		this.label = (TextView) view_.findViewById(labelId);
		this.spinner = (ImageView) view_.findViewById(spinnerViewId);

		initAnimation();
	}

	private void initAnimation()
	{
		// Rotates about the image's own centre, one full turn per second, repeating until
		// clearAnimation in stopLoading.
		animation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(RotateAnimation.INFINITE);
	}

	public void setOnClickListener( View.OnClickListener listener )
	{
		this.listener = listener;

		// The click listener goes on the container, so the whole button area is clickable.
		container.setOnClickListener(listener);
	}

	public void startLoading()
	{
		label.setVisibility(View.GONE);
		spinner.setVisibility(View.VISIBLE);
		spinner.startAnimation(animation);
	}

	public void stopLoading()
	{
		label.setVisibility(View.VISIBLE);
		spinner.setVisibility(View.GONE);
		spinner.clearAnimation();
	}

	public boolean isLoading()
	{
		// No separate flag exists, so any outside change to the label's visibility also changes
		// this result.
		return label.getVisibility() == View.GONE;
	}

}
