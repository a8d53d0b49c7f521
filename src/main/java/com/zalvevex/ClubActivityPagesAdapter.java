/*
 * Builds the tabs of a club screen from one club: a chat page, the lineup of players and the
 * club's matches. All three pages receive the club in the constructor. The chat tab is added only
 * when GSHelper reports the current user as related to the club, so tab positions depend on that
 * check.
 */
package com.zalvevex;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSClub;
import com.zalvevex.pages.ClubChatPage;
import com.zalvevex.pages.ClubMatchesPage;
import com.zalvevex.pages.PlayersInClubActivityPage;
import com.zalvevex.util.listeners.OnAddPlayerButtonClickListener;

import java.util.ArrayList;
import java.util.List;

public class ClubActivityPagesAdapter extends FragmentStatePagerAdapter {


    private final List<TabPage> pages;

    private final PlayersInClubActivityPage playersPage = new PlayersInClubActivityPage();
    private final ClubChatPage chatPage;
    private final ClubMatchesPage matchesPage;

    public ClubActivityPagesAdapter(FragmentActivity activity, GSClub c, OnAddPlayerButtonClickListener l) {
        super(activity.getSupportFragmentManager());

        playersPage.setClub(c);
        playersPage.setOnAddPlayerButtonClickListener(l);

        chatPage = new ClubChatPage();
        chatPage.setClub(c);

        matchesPage = new ClubMatchesPage();
        matchesPage.setClub(c);

        pages = new ArrayList<>();


        // Order fixes positions. With the chat tab, 0 is chat, 1 lineup and 2 matches. Without it,
        // 0 is lineup, 1 is matches and getCount returns 2.
        if(GSHelper.isCurrentUserRelatedToClub(c))
            pages.add(new TabPage(chatPage, activity.getString(R.string.CHAT)));

        pages.add(new TabPage(playersPage, activity.getString(R.string.LINEUP)));
        pages.add(new TabPage(matchesPage, activity.getString(R.string.MATCHES)));
    }

    @Override
    public Fragment getItem(int position) {

        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

}
