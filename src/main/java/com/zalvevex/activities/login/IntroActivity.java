/*
 * Walks the user through intro pages in a ViewPager, with one indicator per page and skip,
 * previous, next and done buttons. activatePage is the single place that clamps the page number
 * and updates indicators and button visibility, and both swipes and button presses pass through
 * it. Skip and done open the main screen, close the intro and save a setting marking the intro as
 * viewed.
 */
package com.zalvevex.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvevex.IntroPagesAdapter;
import com.zalvevex.R;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.views.PageIndicator;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity {

	private int pagesCount;
	/**
	 * Kept in step with the pager by activatePage, which both swipes and the buttons go through.
	 */
	private int currentPage = 0;

	private IntroPagesAdapter pagesAdapter;
	private ViewPager viewPager;
	private TextView skipButton;
	private TextView doneButton;
	private LinearLayout nextButton;
	private LinearLayout prevButton;
	private ArrayList<PageIndicator> pageIndicators;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initEventHandlers();
		GSAppContext.setSettingContext(IntroActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.gc();
		viewPager.setBackgroundResource(R.drawable.gs_intro_bg);
	}

	@Override
	protected void onStop() {
		viewPager.setBackgroundResource(R.drawable.transparent20);
		super.onStop();
	}

	private void initUI() {
		setContentView(R.layout.intro);
		pagesAdapter = new IntroPagesAdapter(getSupportFragmentManager());
		// The count is read once here. The indicator loop and the clamping in activatePage both
		// rely on it.
		pagesCount = pagesAdapter.getCount();
		initViewPager(pagesAdapter);

		LinearLayout pageIndicatorsLayout = (LinearLayout) findViewById(R.id.intro_page_indicators);
		skipButton = (TextView) findViewById(R.id.intro_login_button);
		doneButton = (TextView) findViewById(R.id.intro_ready_button);
		nextButton = (LinearLayout) findViewById(R.id.intro_next_button);
		prevButton = (LinearLayout) findViewById(R.id.intro_prev_button);

		pageIndicators = new ArrayList<PageIndicator>();
		for (int i = 0; i < pagesCount; i++) {
			PageIndicator indicator = new PageIndicator(getApplicationContext());

			pageIndicators.add(indicator);
			pageIndicatorsLayout.addView(indicator.view);
		}
		// Called after the indicators exist, since activatePage indexes into them.
		activatePage(0);
	}

	private void initViewPager(IntroPagesAdapter pagesAdapter) {
		viewPager = (ViewPager) findViewById(R.id.intro_pager);
		viewPager.setAdapter(pagesAdapter);
		// Swipes land here. Button presses also call activatePage directly before moving the
		// pager, so it can run twice for one move.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				activatePage(position);
			}
		});
	}

	private void initEventHandlers() {

		skipButton.setOnClickListener(goToMainListener);
		doneButton.setOnClickListener(goToMainListener);

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not range-checked here; activatePage clamps it. For example, on the last of four
				// pages 3 + 1 = 4 becomes 3, so the done button stays shown.
				int nextPageNum = currentPage + 1;
				activatePage(nextPageNum);
				viewPager.setCurrentItem(nextPageNum);
			}
		});

		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int prevPageNum = currentPage - 1;
				activatePage(prevPageNum);
				viewPager.setCurrentItem(prevPageNum);
			}
		});
	}

	private void activatePage(int pageNumber) {
		// Clamps into 0..pagesCount-1, then resets every indicator and button before applying the
		// first-page and last-page rules. With a single page both rules apply, so only skip and
		// done show.
		if (pageNumber < 0) pageNumber = 0;
		if (pageNumber >= pagesCount) pageNumber = pagesCount - 1;
		currentPage = pageNumber;

		for (PageIndicator indicator : pageIndicators)
			indicator.setActive(false);
		pageIndicators.get(pageNumber).setActive(true);
		skipButton.setVisibility(View.GONE);
		prevButton.setVisibility(View.VISIBLE);
		doneButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.VISIBLE);

		if (currentPage == 0) {
			skipButton.setVisibility(View.VISIBLE);
			prevButton.setVisibility(View.GONE);
		}
		if (currentPage == pagesCount - 1) {
			doneButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Goes to the main screen and closes the intro
	 */
	View.OnClickListener goToMainListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// finish does not stop this handler, so the setting is still saved after it. Skip and
			// done share this listener, so either one marks the intro as viewed.
			final Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
			//save that intro was already viewed
			GSAppContext.saveSetting("intro_viewed", "yes");
		}
	};
}
