/*
 * Holds a tournaments page and a matches page in two frames of one view and shows one at a time by
 * switching the frames' visibility. matchesPageActive records which page is shown. The appear
 * call, the menu items, the left button icon and the calendar action all depend on it. The pages
 * are created once and added through this fragment's own manager. A recreated view takes back the
 * pages that manager already holds.
 */
package com.zalvevex.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvevex.R;

public class SwappablePage extends Fragment {
    private View view;
    private FrameLayout tournamentsFrame;
    private FrameLayout matchesFrame;
    /**
     * False means the tournaments page is shown, which is how the view starts.
     */
    private boolean matchesPageActive = false;
    private MatchesPage matchesPage;
    private TournamentsPage tournamentsPage;
    /**
     * Passed to a tournaments page only when initUI creates one, so it must be set before
     * onCreateView to take effect.
     */
    private View.OnClickListener onLoginClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.swappable_page, container, false);

        initUI();

        return view;
    }

    private void initUI() {
        tournamentsFrame = (FrameLayout) view.findViewById(R.id.swappable_fragment_1);
        matchesFrame = (FrameLayout) view.findViewById(R.id.swappable_fragment_2);

        // When this fragment's own manager still holds the pages (its view is made again, or its
        // state restored), they are taken back rather than added once more.
        if (this.getChildFragmentManager().findFragmentById(R.id.swappable_fragment_2) != null) {
            this.tournamentsPage = (TournamentsPage) this.getChildFragmentManager().findFragmentById(R.id.swappable_fragment_1);
            this.matchesPage = (MatchesPage) this.getChildFragmentManager().findFragmentById(R.id.swappable_fragment_2);
            this.matchesPageActive = false;
            return;
        }

        this.matchesPage = new MatchesPage();
        this.tournamentsPage = new TournamentsPage();
        // The login listener goes only to the tournaments page.
        this.tournamentsPage.setOnLoginClickListner(this.onLoginClickListener);

        // Both pages are added through this fragment's own fragment manager into frames inside its
        // view, so they live and go with it.
        this.getChildFragmentManager()
                .beginTransaction()
                .add(R.id.swappable_fragment_1, this.tournamentsPage)
                .commit();

        this.getChildFragmentManager()
                .beginTransaction()
                .add(R.id.swappable_fragment_2, this.matchesPage)
                .commit();

        this.matchesPageActive = false;
    }

    public void thisPageDidAppear() {
        // Forwards the appear call to the page that is shown. The null checks cover the time
        // before initUI has run.
        if (this.matchesPageActive) {
            if (matchesPage != null) {
                matchesPage.thisPageDidAppear();
            }
        } else {
            if (tournamentsPage != null) {
                tournamentsPage.thisPageDidAppear();
            }
        }
    }

    public void togglePages() {
        // Frames are swapped first and the flag is then flipped, so after the call the flag names
        // the page now shown.
        if (matchesPageActive) {
            matchesFrame.setVisibility(View.GONE);
            tournamentsFrame.setVisibility(View.VISIBLE);
        } else {
            tournamentsFrame.setVisibility(View.GONE);
            matchesFrame.setVisibility(View.VISIBLE);
        }

        this.matchesPageActive = !this.matchesPageActive;
    }

    public int[] getMenuItems() {
        // The calendar action is offered only while matches are shown. Otherwise the array is
        // empty.
        if (this.matchesPageActive) {
            return new int[]{ R.id.action_calendar };
        } else {
            return new int[]{};
        }
    }

    public int getLeftActionButtonImage() {
        // Returns the icon of the page that is not shown: tournaments while matches are active,
        // matches otherwise.
        if (this.matchesPageActive) {
            return R.drawable.ic_tournaments_white;
        } else {
            return R.drawable.ic_matches_white;
        }
    }

    public void showCalendar() {
        // matchesPage is set only in initUI, so this call needs the view to have been created.
        this.matchesPage.showCalendar();
    }

    public void setOnLoginClickListener(View.OnClickListener onLoginClickListener) {
        this.onLoginClickListener = onLoginClickListener;
    }
}
