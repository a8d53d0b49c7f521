/*
 * Searches clubs by keyword and lists the results, opening a chosen club in ClubActivity. The
 * search runs when the keyboard's search action fires; blank input only shows a hint, and any
 * other input calls the loader behind a progress dialog. Results go to a recycler adapter, with a
 * placeholder view shown instead when nothing is found.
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
import com.zalvevex.models.GSClub;
import com.zalvevex.util.listeners.ClubChosenListener;
import com.zalvevex.views.ClubsRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class ClubsSearchActivity extends GSActivity implements TextView.OnEditorActionListener, ClubChosenListener {

    @BindView(R.id.activity_search_search_box)
    EditText searchBox;
    @BindView(R.id.activity_search_dummy_text)
    TextView dummyText;
    @BindView(R.id.activity_search_dummy)
    View dummyView;
    @BindView(R.id.activity_search_recycler)
    RecyclerView recyclerView;

    /**
     * Created with an empty list; each search replaces its contents.
     */
    private ClubsRecycleAdapter adapter;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, ClubsSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        searchBox.setOnEditorActionListener(this);
        // Starts with no results, so the placeholder text is the first thing seen.
        adapter = new ClubsRecycleAdapter(this, false, new ArrayList<GSClub>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setClubsChosenListener(this);

        dummyText.setText(R.string.search_teams);
        setTitle(R.string.search);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainActivity.LOGIN_IN_PROGRESS)
            finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a search; other editor actions return false so the system
        // handles them.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Trimming makes input of only spaces count as empty.
            String text = searchBox.getText().toString().trim();
            startSearch(text);
            return true;
        }
        return false;
    }

    private void startSearch(String key) {
        GSHelper.hideKeyboard(this, searchBox);

        // An empty keyword shows a hint and sends no request.
        if (key.length() == 0) {
            GSHelper.showShortSnack(this, R.string.enter_keyword_for_search, true);
        } else {
            GSHelper.showProgressDialog(this, getString(R.string.loading));
            GSDataLoader loader = new GSDataLoader(this);
            // The results come back as the callback's callbackedObject, which onSuccess passes to
            // showClubs.
            loader.searchClubs(key, new GSCallback<List<GSClub>>() {

                @Override
                public void onSuccess() {
                    GSHelper.hideProgressDialog();
                    showClubs(callbackedObject);
                }

                @Override
                public void onError(String errMessage, int errCode) {
                    GSHelper.hideProgressDialog();
                    GSHelper.showShortSnack(ClubsSearchActivity.this, errMessage, true);
                }
            });
        }
    }

    private void showClubs(List<GSClub> clubs) {
        // With no results the placeholder replaces the list; the adapter still receives the empty
        // list, so earlier results are cleared.
        if (clubs.size() == 0) {
            GSHelper.showShortSnack(this, R.string.nothing_found_for_request, true);
            dummyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            dummyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        adapter.setClubs(clubs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClubChosen(GSClub club) {
        // Passing false means a related user lands on page 1 of the club, not on chats.
        ClubActivity.openClubActivityWith(club, this, false);
    }

    @Override
    public void onSearchClubClicked() {

    }
}
