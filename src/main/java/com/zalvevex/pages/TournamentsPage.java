/*
 * Hosts a two-tab pager of tournaments and shows a waiting view until two loads run one after the
 * other: admined tournaments first, then favourites. Only after both succeed are the pager and its
 * tabs built. The loaded lists are not read here; the pager adapter reloads its own lists through
 * tabDidAppear, which onStart, tab clicks and the host's thisPageDidAppear all call for the
 * remembered tab. The login click listener must be set before the loads finish, because it reaches
 * the adapter only when the pager is built.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvevex.R;
import com.zalvevex.TournamentsPagesAdapter;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSTournament;
import com.zalvevex.views.OnTabSelectListener;

import java.util.List;

public class TournamentsPage extends Fragment {

    private View view;
    private View waitingView;
    private View.OnClickListener onLoginClickListner;
    private TournamentsPagesAdapter adapter;
    private View mainView;
    /**
     * Position of the last selected tab, reloaded each time the page appears; 0 reloads the
     * adapter's own tournaments and 1 reloads the favourites.
     */
    private int currentTab = 0;

    public TournamentsPage() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tournaments_page, container, false);
        initUI();
        loadUserTournaments();
        return view;
    }

    private void initUI() {
        waitingView = view.findViewById(R.id.tournaments_page_waiting);
        mainView = view.findViewById(R.id.tournaments_page);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before showInfo has run, adapter is null and tabDidAppear does nothing.
        tabDidAppear(currentTab);
    }

    private void loadUserTournaments() {
        new GSDataLoader(getActivity()).loadAdminedTournaments(new GSCallback<List<GSTournament>>() {
            @Override
            public void onSuccess() {
                // Favourites are requested only after the admined tournaments succeed; if either
                // call fails, a snack is shown and the waiting view stays up.
                loadFavouriteTournaments();
            }

            @Override
            public void onError(String message, int errorCode) {
                GSHelper.showShortSnack(getActivity(), message, true);
            }
        });
    }

    private void loadFavouriteTournaments() {
        new GSDataLoader(getActivity()).loadFavouriteTournaments(new GSCallback<List<GSTournament>>() {
            @Override
            public void onSuccess() {
                showInfo();
            }

            @Override
            public void onError(String message, int errorCode) {
                GSHelper.showShortSnack(getActivity(), message, true);
            }
        });
    }

    private void showInfo() {
        waitingView.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.tournaments_page_pager);
        // Keeps up to four pages on each side alive, so switching tabs does not rebuild them.
        pager.setOffscreenPageLimit(4);
        setupViewPager(pager);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tournaments_page_tabs);
        tabs.setupWithViewPager(pager);
        tabs.setOnTabSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                // The analytics label is "My" for position 0 and "All" for any other position.
                GSHelper.trackScreenView("Champs", tab.getPosition() == 0 ? "My" : "All");
                currentTab = tab.getPosition();
                tabDidAppear(currentTab);
            }
        });


        // In demo mode the tab strip is hidden; the pager itself is still set up.
        if (MainActivity.DEMO_MODE) tabs.setVisibility(View.GONE);
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new TournamentsPagesAdapter(getActivity(), onLoginClickListner);
        viewPager.setAdapter(adapter);
    }

    public void thisPageDidAppear() {
        tabDidAppear(currentTab);
    }

    private void tabDidAppear(int currentPage) {
        if (adapter != null) {
            // Only positions 0 and 1 trigger a reload; any other position does nothing.
            if (currentPage == 0) adapter.reloadMyTournaments();
            if (currentPage == 1) adapter.reloadFavTournaments();
        }
    }

    public void setOnLoginClickListner(View.OnClickListener onLoginClickListner) {
        // Read only in setupViewPager, so a listener set after the pager is built does not reach
        // the adapter.
        this.onLoginClickListner = onLoginClickListner;
    }

}
