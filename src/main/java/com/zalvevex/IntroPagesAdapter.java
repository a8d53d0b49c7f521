/*
 * Feeds the intro pager with four pages, each built from a pair of string resource ids for its
 * title and description.
 */
package com.zalvevex;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvevex.pages.IntroPage;

import java.util.ArrayList;
import java.util.List;

public class IntroPagesAdapter extends FragmentStatePagerAdapter {

    private final List<IntroPageData> pages;

    public IntroPagesAdapter(FragmentManager fm) {

        super(fm);
        pages = getPages();
    }

    /**
     * A new IntroPage is made on each call and given the data at that position, so this adapter
     * keeps no page instances. The pager calls this whenever it needs to create a page.
     */
    @Override
    public Fragment getItem(int position) {

        IntroPage p = new IntroPage();
        p.setPageData(pages.get(position));

        return p;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public class IntroPageData{

        @StringRes
        public int title, description;

        public IntroPageData(@StringRes int title, @StringRes int description){

            this.title = title;
            this.description = description;
        }
    }

    /**
     * List order sets the swipe order. All four entries use the same title resource and differ
     * only in description.
     */
    private List<IntroPageData> getPages(){

        List<IntroPageData> pages = new ArrayList<>();

        pages.add(new IntroPageData(R.string.goalstream, R.string.view_statistic_of_your_tournaments));
        pages.add(new IntroPageData(R.string.goalstream, R.string.get_noitifications_of_your_matches_and_trainings));
        pages.add(new IntroPageData(R.string.goalstream, R.string.control_gathering_of_your_teams_and_games));
        pages.add(new IntroPageData(R.string.goalstream, R.string.invite_your_friends_into_gs_and_challange_them));

        return pages;
    }
}
