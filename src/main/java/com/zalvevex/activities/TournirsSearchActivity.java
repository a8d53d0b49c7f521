/*
 * Lets the user search tournaments by keyword and open one from the results. Pressing the
 * keyboard's search action trims the text and starts the search. An empty keyword only shows a
 * prompt; otherwise a progress dialog stays up while GSDataLoader runs the query, and the results
 * go to the recycler adapter. When nothing is found, the placeholder view replaces the list, and
 * choosing a result opens TournamentActivity for that tournament.
 */
package com.zalvevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvevex.R;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSTournament;
import com.zalvevex.util.listeners.TournamentChosenListener;
import com.zalvevex.views.TournamentsRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class TournirsSearchActivity extends GSActivity implements
        TextView.OnEditorActionListener, TournamentChosenListener {

    @BindView(R.id.activity_search_recycler)    RecyclerView recyclerView;
    @BindView(R.id.activity_search_search_box)  EditText searchBox;
    @BindView(R.id.activity_search_dummy_text)  TextView dummyText;
    @BindView(R.id.activity_search_dummy)       View dummyView;

    private TournamentsRecycleAdapter adapter;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, TournirsSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ButterKnife.bind(this);

        searchBox.setOnEditorActionListener(this);
        // The list starts empty; showTournirs gives the adapter a new list after each search.
        adapter = new TournamentsRecycleAdapter(this, false, false,
                new ArrayList<GSTournament>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // This activity receives the adapter's choice callbacks, and of those only
        // tournamentChosen does anything.
        adapter.setTournamentChosenListener(this);

        dummyText.setText(R.string.search_tournirs);

        setTitle(getString(R.string.search));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // As in TournamentActivity, the search screen closes if it comes back to the foreground
        // while MainActivity.LOGIN_IN_PROGRESS is set.
        if (MainActivity.LOGIN_IN_PROGRESS) {
            finish();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the search action is handled; returning false for other actions leaves them to the
        // default editor handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            // Because of the trim, input made only of spaces counts as empty and is rejected in
            // startSearch.
            String keyword = searchBox.getText().toString().trim();

            startSearch(keyword);

            return true;
        }

        return false;
    }

    /**
     * Начинает поиск со сделанным запросом.
     */
    private void startSearch(String keyword) {

        // The keyboard is hidden on both branches, including when the keyword is rejected.
        GSHelper.hideKeyboard(this, searchBox);

        if ( keyword.length() == 0) {
            GSHelper.showShortSnack(this, R.string.enter_keyword_for_search, true);
        }
        else {
            //показываем процесс поиска
            GSHelper.showProgressDialog(TournirsSearchActivity.this, getString(R.string.loading));

            new GSDataLoader(TournirsSearchActivity.this).searchTournirs(keyword, new GSCallback<List<GSTournament>>() {
                @Override
                public void onSuccess() {
                    // Both callbacks hide the dialog before doing anything else, so it never stays
                    // up after a reply.
                    GSHelper.hideProgressDialog();
                    showTournirs(callbackedObject);
                }

                @Override
                public void onError(String errorMsg, int code) {
                    GSHelper.hideProgressDialog();
                    GSHelper.showShortSnack(TournirsSearchActivity.this, errorMsg, true);
                }
            });
        }
    }

    /**
     * Отображает турниры (или сообщение, что ничего не найдено).
     */
    private void showTournirs(List<GSTournament> tournirs) {

        // A null or empty result shows the not-found message and the placeholder; the adapter is
        // still given the new list below.
        if (tournirs == null || tournirs.size() == 0) {
            GSHelper.showShortSnack(this, R.string.nothing_found_for_request, true);
            dummyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else {
            dummyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        adapter.setTournaments(tournirs);
        // notifyDataSetChanged asks the RecyclerView to rebind its rows once the new list is set.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchTournamentsChosen() {
    }

    @Override
    public void trainingsChosen() {
    }

    @Override
    public void onTournamentUnsubscribeClicked(GSTournament tournament) {
    }

    @Override
    public void tournamentChosen(GSTournament tournament) {
        // Passes the tournament through TournamentActivity's static field, replacing any
        // tournament stored there before.
        TournamentActivity.openTournamentActivityWith(tournament, this);
    }
}
