/*
 * Shows a waiting view until the user's clubs have loaded, then reveals a tabbed pager of team
 * pages. The pager and its adapter are built only after that load succeeds. Selecting the first
 * tab, or the page appearing while that tab is current, asks the adapter to update the user's
 * teams. The login listener is handed to the adapter at build time.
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
import com.zalvevex.TeamsPagesAdapter;
import com.zalvevex.activities.MainActivity;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.models.GSClub;
import com.zalvevex.views.OnTabSelectListener;

import java.util.ArrayList;

public class TeamsPage extends Fragment {

    private View view;
    private ViewPager viewPager;
    private TeamsPagesAdapter adapter;
    private View waitingView;
    private View teamsView;
    /**
     * Read when the adapter is built after the load, so it must be set before the load succeeds.
     */
    private View.OnClickListener loginClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.teams_page, container, false);

        initUI();
        // The pager is built only after the user's clubs load successfully. Until then the waiting
        // view stays on.
        loadUserTeams();

        return view;
    }

    private void initUI() {
        this.waitingView = this.view.findViewById(R.id.teams_page_waiting);
        this.teamsView = this.view.findViewById(R.id.teams_page);
    }

    private void loadUserTeams() {
        new GSDataLoader(getActivity()).loadUserClubs(new GSCallback<ArrayList<GSClub>>() {
            @Override
            public void onSuccess() {
                // The loaded clubs are not read here. Success only triggers building the tabs.
                showInfo();
            }
        });
    }

    private void showInfo() {
        this.waitingView.setVisibility(View.GONE);
        this.teamsView.setVisibility(View.VISIBLE);

        // viewPager
        viewPager = (ViewPager) view.findViewById(R.id.teams_page_pager);

        // Keeps up to four pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(4);
        setupViewPager(viewPager);

        // Tabs
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.teams_page_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // This listener moves the pager itself and then runs the tab refresh.
        tabLayout.setOnTabSelectedListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                tabSelected(tab.getPosition());
            }
        });

        if (MainActivity.DEMO_MODE) {
            // In demo mode the tabs are hidden, but the pager stays.
            tabLayout.setVisibility(View.GONE);
        }
    }

    private void tabSelected(int position) {
        // Only tab 0 has an update step. Other positions do nothing.
        if (position == 0) {
            adapter.updateMyTeams();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new TeamsPagesAdapter(getActivity(), this.loginClickListener);

        viewPager.setAdapter(adapter);
    }

    public void thisPageDidAppear() {
        // viewPager is null until showInfo has run, so before the load finishes this does nothing.
        if (this.viewPager != null) {
            this.tabSelected(this.viewPager.getCurrentItem());
        }
    }

    public void setLoginClickListener(View.OnClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }
}
