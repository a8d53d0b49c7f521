/*
 * Shows a tournament's statistics: a header with the championship logo and title, above a tabbed
 * pager whose pages come from StatsPagesAdapter built on the standings list. Callers must go
 * through openStatsActivityWith, which stores the tournament and standings in static fields before
 * starting the activity. onCreate reads those fields and closes at once when no tournament was
 * stored. Goal scorers load only when their tab is selected, and the header background is set in
 * onStart and swapped out in onStop.
 */
package com.zalvevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.StatsPagesAdapter;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSStandingGroup;
import com.zalvevex.models.GSTournament;
import com.zalvevex.util.ImageSize;
import com.zalvevex.views.OnTabSelectListener;

import java.util.List;

/**
 * Активити статистики: данные таблицы и кто проходит в лигу матчей и тп.
 */
public class StatsActivity extends GSActionBarActivity
{

	/**
	 * Static so openStatsActivityWith can hand data over without intent extras; the values outlive
	 * the activity and are replaced only by the next openStatsActivityWith call.
	 */
	private static GSTournament tournament;
	private static List<GSStandingGroup> standings;
	private StatsPagesAdapter pagesAdapter;

	private View topSide;
	private ProgressBar progressBar;
	private ImageView tournamentImage;
	private TextView tournamentName;

	//позиция таба бомбардиров
	private static final int GOALSCORES_POSITION = 1;

	public static void openStatsActivityWith(GSTournament tournament, List<GSStandingGroup> standings, Activity activity) {
		StatsActivity.tournament = tournament;
		StatsActivity.standings = standings;
		Intent intent = new Intent(activity, StatsActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView; with this feature the action bar is drawn over the
		// content.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		// Assigned before super.onCreate, so the flag already reads false when the base class's
		// onCreate runs.
		coloredActionBar = false;
		super.onCreate(savedInstanceState);

		// Calling finish() inside onCreate makes Android go straight to onDestroy, so onStart and
		// onStop, which use topSide, never run after this early exit.
		if (tournament == null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_stats);
		showBackIcon();
		initUI();
		showTitle("");
	}

	@Override
	protected void onStart() {
		super.onStart();
		topSide.setBackgroundResource(R.drawable.gs_match_bg);
	}

	@Override
	protected void onStop() {
		topSide.setBackgroundResource(R.drawable.emptyness);
		super.onStop();
	}

	private void initUI() {
		
		final ViewPager viewPager = (ViewPager) findViewById(R.id.stats_pager);
		viewPager.setOffscreenPageLimit(2);
		setupViewPager(viewPager);

		final TabLayout tabs = (TabLayout) findViewById(R.id.stats_tabs);
		tabs.setupWithViewPager(viewPager);
		tabs.setOnTabSelectedListener(new OnTabSelectListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition());

				//подгружаем бомбардиров если таб был выбран
				if (tab.getPosition() == GOALSCORES_POSITION) {
					// Runs on every selection of this tab, not only the first one.
					pagesAdapter.loadGoalScores(tournament);
				}
			}
		});

		topSide = findViewById(R.id.stats_top_side);
		progressBar = (ProgressBar) findViewById(R.id.stats_progress);
		tournamentImage = (ImageView) findViewById(R.id.stats_tournament_img);
		tournamentName = (TextView) findViewById(R.id.stats_tournament_name);
		GSHelper.loadImage(this, tournament.getChampionship().getLogo(), tournamentImage, R.drawable.ic_empty_tournaments, ImageSize.SMALL);
		tournamentName.setText(tournament.getChampionship().getTitle());
	}

	/**
	 * Подготавливаем адаптер для ViewPager
	 */
	private void setupViewPager(ViewPager viewPager) {

		pagesAdapter = new StatsPagesAdapter(this, standings);

		viewPager.setAdapter(pagesAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	//обработчик нажатий на ActionBar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

}
