/*
 * Shows the user's trainings in a one-page pager and starts the creation of new trainings.
 * openWith shows a progress dialog and loads the trainings. It registers them in GSAppContext
 * under "my_trainings" and only then starts the activity, so the page can read them. If loading
 * fails, an empty collection is registered and the screen still opens. The create action loads the
 * admined clubs, registers them under "admined_clubs" for TrainingCreationActivity, and opens that
 * screen only when at least one club exists.
 */
package com.zalvevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvevex.R;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.models.GSMatch;
import com.zalvevex.models.MatchesCollection;
import com.zalvevex.pages.MyTrainingsPage;

import java.util.ArrayList;
import java.util.List;

public class TrainingsActivity extends GSActionBarActivity{
	
	@BindView(R.id.trainings_view_pager) ViewPager viewPager;
	
	private TrainingsPagesAdapter adapter;
	
	
	public static void openWith(final Activity callingActivity){
		// The dialog is hidden in both callbacks of loadTrainings, before the activity starts.
		GSHelper.showProgressDialog(callingActivity, callingActivity.getString(R.string.trainings_loading));
		loadTrainings(callingActivity);
	}
	
	private static void loadTrainings(final Activity callingActivity) {
		GSDataLoader dataLoader = new GSDataLoader(callingActivity);
		dataLoader.loadTrainings(new GSCallback<List<GSMatch>>() {
			@Override
			public void onSuccess() {
				GSHelper.hideProgressDialog();
				// Wraps the loaded matches as a collection of the Training game type.
				MatchesCollection trainings = new MatchesCollection(callbackedObject, GSMatch.GameType.Training);
				GSAppContext.registerInstance(trainings, "my_trainings");
				openThisActivity(callingActivity);
			}

			@Override
			public void onError(String error, int statusCode) {
				GSHelper.hideProgressDialog();
				// The empty collection keeps the "my_trainings" key set even when loading fails,
				// so the page has a collection to read.
				MatchesCollection trainings = new MatchesCollection(new ArrayList<GSMatch>(), GSMatch.GameType.Training);
				GSAppContext.registerInstance(trainings, "my_trainings");
				openThisActivity(callingActivity);
			}
		});
	}
	
	private static void openThisActivity(Activity caller){
		Intent intent = new Intent(caller, TrainingsActivity.class);
		caller.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainings);
		// Must come after setContentView so that viewPager can be found in the inflated layout.
		ButterKnife.bind(this);
		
		initViewPager();
		showBackIcon();
		showTitle(getString(R.string.trainings));
	}

	
	private void initViewPager() {
		adapter = new TrainingsPagesAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

        if (id == R.id.action_create) {
            loadAdminedClubsForCreatingTraining();
            return true;
        }
		return super.onOptionsItemSelected(item);
	}

    /**
     * Reloads the admined clubs from the server on each create action, replacing what is
     * registered under "admined_clubs".
     */
    private void loadAdminedClubsForCreatingTraining() {
        GSHelper.showProgressDialog(this, getString(R.string.preparing));
        GSDataLoader dataLoader = new GSDataLoader(this);
        dataLoader.loadClubs(GSClub.Type.Admined, new GSCallback<ArrayList<GSClub>>() {
            @Override
            public void onSuccess() {
                GSHelper.hideProgressDialog();
                ArrayList<GSClub> clubs = callbackedObject;
                GSAppContext.registerInstance(clubs, "admined_clubs");
                // An empty list shows an explanation dialog instead of opening a creation screen
                // with no clubs to choose.
                if (clubs.size() > 0) {
                    TrainingCreationActivity.openTrainingCreationActivity(TrainingsActivity.this);
                } else {
                    GSHelper.showInfoDialog(TrainingsActivity.this, Html.fromHtml(getString(R.string.no_admined_clubs)));
                }
            }

            @Override
            public void onError(String error, int errorCode) {
                GSHelper.hideProgressDialog();
                // Nothing is registered and no screen opens on error; only the snackbar is shown.
                GSHelper.showShortSnack(TrainingsActivity.this, R.string.cannot_load_clubs, true);
            }
        });
    }

	
	/**
	 * Holds one MyTrainingsPage, created together with the adapter, and returns that same instance
	 * for every position; getCount is 1, so only position 0 is asked for.
	 */
	class TrainingsPagesAdapter extends FragmentStatePagerAdapter {
	    private final MyTrainingsPage trainingsPage;

	    public TrainingsPagesAdapter(FragmentManager fm) {
	        super(fm);
            trainingsPage = new MyTrainingsPage();
	    }

	    /**
	     * Forwards a refresh request to the single trainings page.
	     */
	    public void updateTrainingsFromServer() {
            trainingsPage.updateTrainingsFromServer();
	    }

	    @Override
	    public Fragment getItem(int position) {
            return trainingsPage;
	    }

	    @Override
	    public int getCount() {
	        return 1;
	    }
	}
}
