/*
 * Shows a club's three subscription offers (trial, monthly and an "hy" plan) and lets the user buy
 * one. The club comes in through a static field set by the two static openers, which also record
 * whether the screen was opened from the club page. On create, and on each later start after the
 * user has gone to another screen, it loads the offers, fills the three lines, and only then
 * enables the buttons. A successful subscription reloads the user's clubs and closes the screen
 * after a message. A 1003 error offers to open a payment page in the browser.
 */
package com.zalvevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.api.response.GathertoolResponse;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSClubGatherToolInfo;
import com.zalvevex.models.GSGatherToolInfo;
import com.zalvevex.views.ConfirmDialogCallback;

import java.util.ArrayList;
import java.util.Date;

public class UpgradeActivity extends GSActionBarActivity implements View.OnClickListener {
	private View bg;
	private View waitinView;
	private View page;

	private View button1;
	private View button2;
	private View button3;

	private View line1;
	private View line2;
	private View line3;

	private TextView count1;
	private TextView count2;
	private TextView count3;
	private TextView text1;
	private TextView text2;
	private TextView text3;

	private TextView buttonText1;
	private TextView buttonText2;
	private TextView buttonText3;

	private View rur1;
	private View rur2;
	private View rur3;

	/**
	 * Set when the user leaves for the club screen or the payment page. Once true, every later
	 * onStart hides the page behind the waiting view and reloads the offers, so the user sees
	 * fresh status on return.
	 */
	private boolean wasInInnerActivity=false;
	/**
	 * True when opened from the club page. The add-players answer then just finishes this screen
	 * instead of opening the club screen on top.
	 */
	private boolean finishInsteadOfOpenClub=false;

	/**
	 * Filled only by a successful offer load. The buttons get their listener after that, so the
	 * click handlers can read these without a null check.
	 */
	private GSClubGatherToolInfo trial, month, year;
	private static final String FROM_CLUB_PAGE = "from_club_page";
	/**
	 * Static, so it is shared by every instance. One of the openers must set it before the
	 * activity is created, because onCreate reads its title at once.
	 */
	private static GSClub club;

	public static void openUpgradeActivityForClub(GSClub forClub, Activity previousActivity) {
		club = forClub;
		Intent intent = new Intent(previousActivity, UpgradeActivity.class);
		// Stored as an extra so onCreate can tell the two openers apart.
		intent.putExtra(FROM_CLUB_PAGE, false);
		previousActivity.startActivity(intent);
	}

	/**
	 * Opens UpgradeActivity from club activity. When activity is closed, back navigation will open previous page.
	 */
	public static void openUpgradeActivityFromClubPage(GSClub forClub, Activity currentActivity) {
		club = forClub;
		Intent intent = new Intent(currentActivity, UpgradeActivity.class);
		intent.putExtra(FROM_CLUB_PAGE, true);
		currentActivity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes first.
		supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		coloredActionBar = false;
		super.onCreate(savedInstanceState);
		// getExtras returns null when the intent carries no extras. The catch then leaves the flag
		// at false.
		try {
			finishInsteadOfOpenClub = getIntent().getExtras().getBoolean(FROM_CLUB_PAGE, false);
		}
		catch (Exception e){
		}
		setContentView(R.layout.activity_upgrade);
		showBackIcon();
		leftActionButton.setImageResource(R.drawable.ic_close);
		showTitle(club.getTitle());
		initUI();
		checkGathertool();
	}

	private void initUI() {
		bg = findViewById(R.id.upgrade_bg);
		page = findViewById(R.id.upgrade_page);
		waitinView = findViewById(R.id.upgrade_waiting_view);

		line1 = findViewById(R.id.upgrade_line_1);
		line2 = findViewById(R.id.upgrade_line_2);
		line3 = findViewById(R.id.upgrade_line_3);

		button1 = findViewById(R.id.upgrade_line_1_button);
		button2 = findViewById(R.id.upgrade_line_2_button);
		button3 = findViewById(R.id.upgrade_line_3_button);

		rur1 = findViewById(R.id.upgrade_line_1_button_rur_sign);
		rur2 = findViewById(R.id.upgrade_line_2_button_rur_sign);
		rur3 = findViewById(R.id.upgrade_line_3_button_rur_sign);

		count1 = (TextView) findViewById(R.id.upgrade_line_1_count);
		count2 = (TextView) findViewById(R.id.upgrade_line_2_count);
		count3 = (TextView) findViewById(R.id.upgrade_line_3_count);
		text1 = (TextView) findViewById(R.id.upgrade_line_1_text);
		text2 = (TextView) findViewById(R.id.upgrade_line_2_text);
		text3 = (TextView) findViewById(R.id.upgrade_line_3_text);
		buttonText1 = (TextView) findViewById(R.id.upgrade_line_1_button_text);
		buttonText2 = (TextView) findViewById(R.id.upgrade_line_2_button_text);
		buttonText3 = (TextView) findViewById(R.id.upgrade_line_3_button_text);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The background is set only while the activity is started, and onStop swaps in another
		// drawable. So it must be set again here on every start.
		bg.setBackgroundResource(R.drawable.gs_bg);

		if (wasInInnerActivity) {
			waitinView.setVisibility(View.VISIBLE);
			page.setVisibility(View.GONE);
			checkGathertool();
		}
	}

	@Override
	protected void onStop() {
		bg.setBackgroundResource(R.drawable.emptyness);
		super.onStop();
	}

	private void checkGathertool() {
		// A new loader is made per call. On success the three offers are taken from the response
		// and shown; on failure the message is shown and the screen closes.
		new GSDataLoader(this).getGatherToolInfoForClub(club, new GSCallback<GathertoolResponse>() {
			@Override
			public void onSuccess() {
				trial = callbackedObject.getT();
				month = callbackedObject.getM();
				year = callbackedObject.getHy();
				showGathertoolInfo();
			}

			@Override
			public void onError(String msg, int statusCode) {
				GSHelper.showShortSnack(UpgradeActivity.this, msg, true);
				finish();
			}
		});
	}

	private void showGathertoolInfo() {
		// An overdrawn trial gets a grey button but stays clickable. getTrial then explains the
		// status instead of subscribing.
		if (trial.getStatus() == GSGatherToolInfo.Status.Overdraft)
			button1.setBackgroundResource(R.drawable.grey_button);

		count1.setText(trial.getPeriod_num());
		count2.setText(month.getPeriod_num());
		count3.setText(year.getPeriod_num());
		text1.setText(trial.getPeriod_text());
		text2.setText(month.getPeriod_text());
		text3.setText(year.getPeriod_text());
		// A zero sum shows the free label and hides the currency sign. Otherwise the sum divided
		// by 100 is shown next to the sign. The same rule is repeated for each line.
		if (trial.getSum() == 0) {
			buttonText1.setText(R.string.free);
			rur1.setVisibility(View.GONE);
		} else {
			buttonText1.setText(trial.getSum() / 100 + "");
			rur1.setVisibility(View.VISIBLE);
		}
		if (month.getSum() == 0) {
			buttonText2.setText(R.string.free);
			rur2.setVisibility(View.GONE);
		} else {
			buttonText2.setText(month.getSum() / 100 + "");
			rur2.setVisibility(View.VISIBLE);
		}
		if (year.getSum() == 0) {
			buttonText3.setText(R.string.free);
			rur3.setVisibility(View.GONE);
		} else {
			buttonText3.setText(year.getSum() / 100 + "");
			rur3.setVisibility(View.VISIBLE);
		}
		// Listeners are attached only here, after the offers are known. A click therefore never
		// reaches getTrial or getFullVersion while the offers are still null.
		waitinView.setVisibility(View.GONE);
		page.setVisibility(View.VISIBLE);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares view identity against the stored buttons. The second and third lines pass the
		// type codes m and hy to the subscription request.
		if (v == button1)
			getTrial();
		else if (v == button2)
			getFullVersion("m");
		else if (v == button3)
			getFullVersion("hy");
	}

	private void getTrial() {
		// Three cases by trial status: overdraft only explains, not-done asks the user to add
		// players, and any other status subscribes to the trial.
		if (trial.getStatus() == GSGatherToolInfo.Status.Overdraft)
			GSHelper.showInfoDialog(this, getString(R.string.activation_is_not_possible) +
					getString(trial.getStatus().text));
		else if (trial.getStatus() == GSGatherToolInfo.Status.NotDone)
		GSHelper.showConfirmDialogWithText(this,
				club.getGathertool_trial_info() != null ? club.getGathertool_trial_info().getText() :
						getString(R.string.add_5_players_at_least_to_activate_trial),
				getString(R.string.add_players), getString(R.string.snooze),
				new ConfirmDialogCallback() {
					@Override
					public void onResult(boolean ok) {
						if (ok) {
							// When opened from the club page, finishing returns there. Otherwise
							// the club screen opens on top, and this screen refreshes when it is
							// shown again.
							if (finishInsteadOfOpenClub) {
								finish();
							}
							else {
								wasInInnerActivity = true;
								ClubActivity.openClubActivityWith(club, UpgradeActivity.this, false);
							}
						}
					}
				});
		else {
			// The progress dialog stays up through the follow-up club reload in updateUserClubs.
			// Each error path hides it itself.
			GSHelper.showProgressDialog(this, getString(R.string.proccessing));
			new GSDataLoader(this).subscribeGathertoolTrial(club, new GSCallback<Date>() {
				@Override
				public void onSuccess() {
					// The server returns the activation date, which is appended to the message in
					// readable form.
					updateUserClubs(getString(R.string.gathertool_activated_since)
							+ GSHelper.dateToHumanStr(UpgradeActivity.this, callbackedObject));
				}

				@Override
				public void onError(String msg, int statusCode) {
					GSHelper.hideProgressDialog();
					// 1003: not enough funds on the balance, as for the tariffs
					if (statusCode == 1003)
						showLowBalanceDialog();
					else
						GSHelper.showInfoDialog(UpgradeActivity.this, msg);
				}
			});
		}
	}

	private void getFullVersion(String type) {
		GSHelper.showProgressDialog(this, getString(R.string.proccessing));
		// Follows the same flow as the paid trial path: success reloads the clubs, a 1003 error
		// offers a top-up, and other errors show the server message.
		new GSDataLoader(this).subscribeGathertool(club, type, new GSCallback() {
			@Override
			public void onSuccess() {
				updateUserClubs(getString(R.string.gathertool_activated_successfully));
			}

			@Override
			public void onError(String msg, int statusCode) {
				GSHelper.hideProgressDialog();
				// 1003: not enough funds on the balance
				if (statusCode == 1003) {
					showLowBalanceDialog();
				}
				else {
					GSHelper.showInfoDialog(UpgradeActivity.this, msg);
				}
			}
		});
	}

	private void showLowBalanceDialog() {
		GSHelper.showOkDialog(this,
				getString(R.string.not_enough_money_to_pay),
				getString(R.string.deposit_money),
				new ConfirmDialogCallback() {
					@Override
					public void onResult(boolean ok) {
						if (ok)
							goToAddingFunds();
					}
				});
	}

	private void goToAddingFunds() {
		// Set before leaving so that coming back triggers a reload of the offers in onStart.
		wasInInnerActivity = true;
		// The stored user token setting fills the token query parameter. The page opens in
		// whatever app handles ACTION_VIEW for that URI.
		final String urlString = String.format("https://www.payments.example/widget?new_template=1&mod=ggateway&name=payment&token=%s",
				GSAppContext.getSetting("user_token"));
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
		startActivity(intent);
	}

	private void updateUserClubs(final String infoMsg) {
		// Runs after any successful subscription so the admined clubs reflect the new state. The
		// screen closes only after the user dismisses the success message; a load error leaves it
		// open.
		new GSDataLoader(this).loadUserClubs(new GSCallback<ArrayList<GSClub>>() {
			@Override
			public void onSuccess() {
				GSHelper.updateAdminedClubsWithUserClubs(callbackedObject);
				GSHelper.hideProgressDialog();
				GSHelper.showInfoDialog(UpgradeActivity.this, infoMsg, new ConfirmDialogCallback() {
					@Override
					public void onResult(boolean ok) {
						finish();
					}
				});
			}

			@Override
			public void onError(String msg, int statusCode) {
				GSHelper.hideProgressDialog();
				GSHelper.showInfoDialog(UpgradeActivity.this, msg);
			}
		});
	}

}
