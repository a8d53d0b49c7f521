/*
 * Shows the matches of one tournament in a pager, with action-bar items to open its statistics and
 * to follow or unfollow it. The tournament arrives through a static field set by
 * openTournamentActivityWith. On create, three loads run in a chain: tours, then the tournament's
 * matches, then older matches for that same collection. Only when all three succeed does the
 * adapter get the matches and tours; any failure stops the chain, reveals the pager and shows the
 * error in a snackbar. After each follow change, invalidateMenu brings the follow icon back in
 * step with the local favourites.
 */
package com.zalvevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvevex.R;
import com.zalvevex.TournamentPagesAdapter;
import com.zalvevex.activities.login.LoginActivity;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSStandingGroup;
import com.zalvevex.models.GSTour;
import com.zalvevex.models.GSTournament;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.views.ConfirmDialogCallback;

import java.util.ArrayList;
import java.util.List;

/**
 *  Страницы мачтей выбранного турнира.
 */
public class TournamentActivity extends GSActionBarActivity {

	@BindView(R.id.tournament_pager) ViewPager viewPager;
	@BindView(R.id.tournament_waiting_view) View waitingView;

	private TournamentPagesAdapter pagesAdapter;
	/**
	 * Static so openTournamentActivityWith can pass the tournament without intent extras; it is
	 * also what StatsActivity receives when statistics are opened.
	 */
	private static GSTournament tournament;
	private Menu menu;

	private List<GSTour> tours;
	private MatchesCollection matches;
	private List<GSStandingGroup> standings;


	public static void openTournamentActivityWith(GSTournament tournament, Activity activity) {
		TournamentActivity.tournament = tournament;
		Intent intent = new Intent(activity, TournamentActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tournament);

		//неправильно переданы данные внутрь, надо выйти
		if (tournament == null) {
			// Without a tournament nothing on this screen can load, so the activity closes before
			// binding views or starting any request.
			finish();
			return;
		}

		ButterKnife.bind(this);

		showBackIcon();
		initUI();

		// The title comes from the championship; if reading it throws, the generic tournaments
		// title is used instead.
		try {
			showTitle(tournament.getChampionship().getTitle());
		} catch (Exception e) {
			//если пришли неполные данные
			setTitle(R.string.tournaments);
		}

		loadMatchesAndTours();
		// invalidateMenu is called here and again from onCreateOptionsMenu; at this point the menu
		// may not exist yet, and then invalidateMenu does nothing.
		invalidateMenu();
	}

	private void loadMatchesAndTours() {
		new GSDataLoader(this).loadTours(tournament, new GSCallback<List<GSTour>>() {
			@Override
			public void onSuccess() {
				tours = callbackedObject;
				// Matches are requested only after tours arrive, so both are in hand when the
				// chain finishes.
				loadMatches();
			}

			@Override
			public void onError(String errorMsg, int code) {
				showViewPager();
				GSHelper.showShortSnack(TournamentActivity.this, errorMsg, true);
			}
		});
	}

	private void loadMatches() {

		new GSDataLoader(this).loadMatchesForTournament(tournament, new GSCallback<MatchesCollection>() {

			@Override public void onSuccess() {
				matches = callbackedObject;
				loadOlderMatches();
			}

			@Override public void onError(String errorMsg, int code) {
				showViewPager();
				GSHelper.showShortSnack(TournamentActivity.this, errorMsg, true);
			}
		});
	}

	private void loadOlderMatches() {

		new GSDataLoader(this).loadOlderMatches(matches, new GSCallback() {
			@Override public void onSuccess() {
				pagesAdapter.setMatchesAndTours(matches, tours);
				showViewPager();
			}

			@Override
			public void onError(String errorMsg, int code) {
				// A failure here still reveals the pager, but the adapter keeps whatever it had,
				// since setMatchesAndTours is called only on success.
				showViewPager();
				GSHelper.showShortSnack(TournamentActivity.this, errorMsg, true);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Closes this screen whenever it returns to the foreground while
		// MainActivity.LOGIN_IN_PROGRESS is set.
		if (MainActivity.LOGIN_IN_PROGRESS) {
			finish();
		}
	}

	private void initUI() {
		viewPager.setOffscreenPageLimit(2);
		setupViewPager(viewPager);
	}

	/**
	 * Добавляем или удаляем турнир из избранного
	 */
	public void onFollowClick() {

		//в демо-режиме просим войти
		if (MainActivity.DEMO_MODE) {
			// In demo mode no follow request is made; the user is sent to login instead.
			LoginActivity.open(this);
			return;
		}

		// The local favourites decide which confirmation is shown: unfollow for a followed
		// tournament, follow otherwise.
		if (GSHelper.isTournamentFollowed(tournament)) {
			//на подписке
			GSHelper.showConfirmDialog(this, getString(R.string.would_you_like_to_delete_this_tournir_from_subscriptions), getString(R.string.yes), new ConfirmDialogCallback() {

				@Override
				public void onResult(boolean isOk) {
					if (isOk) {
						GSHelper.showProgressDialog(TournamentActivity.this, getString(R.string.loading));

						new GSDataLoader(TournamentActivity.this).unfollowTournament(tournament, new GSCallback() {
							@Override
							public void onSuccess() {
								// Local favourites change only after the server call succeeds, so
								// on error the icon keeps its old state.
								GSHelper.hideProgressDialog();
								//удаляем из локального хранилища
								GSHelper.removeTournamentFromFavs(tournament);
								invalidateMenu();
							}

							@Override
							public void onError(String errorMsg, int code) {
								GSHelper.hideProgressDialog();
								GSHelper.showShortSnack(TournamentActivity.this, errorMsg, true);
							}
						});

					}
				}
			});
		}
		else {
			//не на полдписке
			GSHelper.showConfirmDialog(this, getString(R.string.would_you_like_to_add_this_tournir_to_subscriptions), getString(R.string.yes), new ConfirmDialogCallback() {

				@Override
				public void onResult(boolean isOk) {
					if (isOk) {
						GSHelper.showProgressDialog(TournamentActivity.this, getString(R.string.loading));

						new GSDataLoader(TournamentActivity.this).followTournament(tournament, new GSCallback() {
							@Override
							public void onSuccess() {
								GSHelper.hideProgressDialog();
								//добавляем в локальное хранилище
								GSHelper.addTournamentToFavs(tournament);
								invalidateMenu();

							}
							@Override public void onError(String errorMsg, int code) {
								GSHelper.hideProgressDialog();
								GSHelper.showShortSnack(TournamentActivity.this, errorMsg, true);
							}
						});

					}
				}
			});
		}
	}

	private void showViewPager() {
		// Called on success and on every load failure, so the waiting view never stays up after
		// the chain ends.
		waitingView.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);
	}

	/**
	 * Подготавливаем адаптер для ViewPager
	 */
	private void setupViewPager(ViewPager viewPager) {
		pagesAdapter = new TournamentPagesAdapter(this);
		viewPager.setAdapter(pagesAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tournament_actions, menu);

		// Kept so that invalidateMenu can update the follow item later, after a follow or unfollow
		// completes.
		this.menu = menu;
		invalidateMenu();

		return true;
	}

	/**
	 *  Обновляем меню, когда статус подписки на турнир меняется.
     */
	private void invalidateMenu() {
		//убираем или добавляем кнопку following
		if (menu != null) {
			// The item is hidden when the tournament cannot be followed; otherwise it shows the
			// highlighted icon when followed and the plain one when not.
			MenuItem item = menu.findItem(R.id.action_tournament_like);

			//убираем элемент меню, когда нельзя подписаться
			if (GSHelper.isTournamentCanBeFollowed(tournament)) {

                item.setVisible(true);

                if (GSHelper.isTournamentFollowed(tournament)) {
                    item.setIcon(R.drawable.ic_favorite_hl);
                }
                else {
                    item.setIcon(R.drawable.ic_favorite);
                }

			} else {
                item.setVisible(false);
			}
		}
	}

	//обработчик нажатий на ActionBar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		if (itemId == R.id.action_statistics) {
			loadStatisticsAndShow();
			return true;
		}
		else if (itemId == R.id.action_tournament_like) {
			onFollowClick();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Загружаем статистику и после загрузки открываем экран статистики
	 */
	private void loadStatisticsAndShow() {
		// Statistics open whether or not the standings load: on error an empty list is passed, so
		// StatsActivity still opens with the tournament header.
		GSHelper.showProgressDialog(TournamentActivity.this, getString(R.string.tournir_table_loading));
		new GSDataLoader(TournamentActivity.this).loadStandings(tournament, new GSCallback<List<GSStandingGroup>>() {

			@Override
			public void onSuccess() {
				standings = callbackedObject;
				GSHelper.hideProgressDialog();
				openStatisticsActivity();
			}

			@Override
			public void onError(String errorMsg, int code) {
				standings = new ArrayList<GSStandingGroup>();
				GSHelper.hideProgressDialog();
				openStatisticsActivity();
			}
		});
	}

	private void openStatisticsActivity() {
		// Hands the data over through StatsActivity's static fields; standings must be set before
		// this runs, which both loadStandings callbacks do.
		StatsActivity.openStatsActivityWith(tournament, standings, this);
	}
}
