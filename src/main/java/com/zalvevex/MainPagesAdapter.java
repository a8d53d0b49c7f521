/*
 * Drives the four main tabs, in the order player, teams, matches and chats. Each tab has a real
 * page and a dummy page wired to the login listener, and MainActivity.DEMO_MODE decides which one
 * getItem hands out and which page the toggle and button lookups use. getTab builds the action bar
 * tabs and keeps the badge views of tabs 0 and 3, which the unread counters then update. Other
 * methods forward pager events and data to the real pages.
 */
package com.zalvevex;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalvevex.activities.MainActivity;
import com.zalvevex.models.GSChat;
import com.zalvevex.pages.ChatsPage;
import com.zalvevex.pages.DummyPage;
import com.zalvevex.pages.PlayerPage;
import com.zalvevex.pages.SwappablePage;
import com.zalvevex.pages.TeamsPage;

import java.util.List;

public class MainPagesAdapter extends FragmentStatePagerAdapter {


    private final ActionBar actionBar;
    private final Context context;
    private final View.OnClickListener loginClickedListener;

    /**
     * Reads loginClickedListener when a click happens rather than when this object is created, so
     * it sees the value the constructor assigns after this initializer has run.
     */
    View.OnClickListener loginClickForwarder = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            loginClickedListener.onClick(v);
        }
    };

    private PlayerPage playerPage;
    private TeamsPage teamsPage;
    private SwappablePage matchesPage;
    private ChatsPage chatsPage;


    /**
     * Pages used in DEMO_MODE. Each is set up to route login clicks through loginClickForwarder.
     */
    private DummyPage playerDummy;
    private TeamsPage teamsDummy;
    private SwappablePage matchesDummy;
    private ChatsPage chatsDummy;


    /**
     * Badge views of the first and last tabs. They stay null until getTab builds those tabs.
     */
    private TextView notificationsCounter, unreadChatsCounter;
    private View notificationsTabSpace, unreadChatsTabSpace;


    public MainPagesAdapter(FragmentManager fm, Context c, ActionBar ab, View.OnClickListener loginClickedListener) {
        super(fm);

        this.actionBar = ab;
        this.context = c;
        this.loginClickedListener = loginClickedListener;

        playerPage = new PlayerPage();
        teamsPage = new TeamsPage();
        matchesPage = new SwappablePage();
        chatsPage = new ChatsPage();

        playerDummy = new DummyPage();
        playerDummy.enableLogo();
        playerDummy.setText(c.getString(R.string.authorize_to_view_closest_events), loginClickForwarder);

        teamsDummy = new TeamsPage();
        teamsDummy.setLoginClickListener(loginClickForwarder);

        matchesDummy = new SwappablePage();
        matchesDummy.setOnLoginClickListener(loginClickForwarder);

        chatsDummy = new ChatsPage();
        chatsDummy.setOnLoginClickListener(loginClickForwarder);
    }


    /**
     * Any position other than 0 to 2 yields the chats page, which matches getCount of 4.
     */
    @Override
    public Fragment getItem(int position) {

        if(position == 0)
            return MainActivity.DEMO_MODE ? playerDummy : playerPage;

        else if(position == 1)
            return MainActivity.DEMO_MODE ? teamsDummy : teamsPage;

        else if(position == 2)
            return MainActivity.DEMO_MODE ? matchesDummy : matchesPage;

        else
            return MainActivity.DEMO_MODE ? chatsDummy : chatsPage;
    }

    @Override
    public int getCount() {
        return 4;
    }

    /**
     * Tabs 0 and 3 inflate their layouts here so their counter and spacer views can be kept.
     * Calling this again for those positions replaces the kept views with the new tab's views.
     * Tabs 1 and 2 use a layout id only, and any position above 2 builds the chats tab.
     */
    public ActionBar.Tab getTab(int position, ActionBar.TabListener l){
        
        if(position == 0){

            ActionBar.Tab t = actionBar.newTab();
            View tab = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.my_tab, null);
            notificationsTabSpace = tab.findViewById(R.id.my_tab_space);
            notificationsCounter = (TextView)tab.findViewById(R.id.my_tab_counter);

            t.setCustomView(tab);
            return t.setTabListener(l);
        }

        else if(position == 1)       
            return actionBar.newTab(). setCustomView(R.layout.teams_tab).setTabListener(l);
        
        else if(position == 2)
            return actionBar.newTab().setCustomView(R.layout.matches_tab).setTabListener(l);
        
        else{

            ActionBar.Tab t = actionBar.newTab();
           View tab =  ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chats_tab, null);
            unreadChatsTabSpace = tab.findViewById(R.id.chats_tab_space);
            unreadChatsCounter = (TextView)tab.findViewById(R.id.chats_tab_counter);
            
            t.setCustomView(tab);
            return t.setTabListener(l);
        }
    }

    /**
     * The count is capped at 99 so the badge holds at most two digits: 150 shows "99" and 7 shows
     * "7". Zero or a negative count hides both the counter and its spacer. Nothing happens before
     * getTab(0) has run.
     */
    public void setUnreadNotificationsCount(int count){

        if(count > 99){
            count = 99;
        }

        if(notificationsCounter != null){

            if(count > 0){
                notificationsCounter.setVisibility(View.VISIBLE);
                notificationsTabSpace.setVisibility(View.VISIBLE);
                notificationsCounter.setText(count+"");
            }
            else{
                notificationsCounter.setVisibility(View.GONE);
                notificationsTabSpace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same rules as setUnreadNotificationsCount, applied to the chats tab that
     * getTab(3) builds.
     */
    public void setUnreadChatsCount(int count){

        if(count > 99){
            count = 99;
        }

        if(unreadChatsCounter != null){

            if(count > 0){
                unreadChatsCounter.setVisibility(View.VISIBLE);
                unreadChatsTabSpace.setVisibility(View.VISIBLE);
                unreadChatsCounter.setText(count+"");
            }
            else{
                unreadChatsCounter.setVisibility(View.GONE);
                unreadChatsTabSpace.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public String getPageTitle(int position) {

        switch (position){

            // default shares case 0, so an out-of-range position gets the first title.
            default: case 0: return context.getString(R.string.goalstream);
            case 1: return context.getString(R.string.teams);
            case 2: return context.getString(R.string.matches);
            case 3: return context.getString(R.string.chats);
        }
    }

    public String getPageViewId(int position){

        switch(position){

            // Out-of-range positions likewise map to the first id.
            default: case 0: return "Me";
            case 1: return "Clubs";
            case 2: return "Matches";
            case 3: return "Chats";
        }
    }

    public void tabSelected(int position){

        // In DEMO_MODE only position 2 notifies a page, and it calls matchesPage; the other cases
        // return without any call.
        if(MainActivity.DEMO_MODE){

            switch (position){

                case 0: case 1: case 3:
                    break;
                case 2:
                    matchesPage.thisPageDidAppear();
            }

            return;
        }

        switch (position){

            case 0:
                playerPage.thisPageDidAppear();
                break;
            case 1:
                teamsPage.thisPageDidAppear();
                break;
            case 2:
                matchesPage.thisPageDidAppear();
                break;
            case 3:
                chatsPage.thisPageDidAppear();
                break;
        }
    }

    public boolean isLogoOnTitleAtPage(int position){

        return position == 0;
    }

    public int[] getMenuItems(int fragmentPosition){

       // Only position 2 has menu items, taken from matchesPage in either mode; other positions
       // get an empty array.
       return fragmentPosition == 2 ? matchesPage.getMenuItems() : new int[]{};
    }

    public void toggleMatchesPage() {

        if(!MainActivity.DEMO_MODE)
            matchesPage.togglePages();
        else
            matchesDummy.togglePages();
    }

    /**
     * Returns -1 when a page has no left button. The settings button on page 0 appears only
     * outside DEMO_MODE. Page 2 uses the image of the matches page shown in the current mode.
     */
    public int getLeftActionButtonForPage(int page){

        if(!MainActivity.DEMO_MODE) {

            if (page == 0)
                return R.drawable.setting_button;

            else if(page == 2)
                return matchesPage.getLeftActionButtonImage();
        }

        // Outside DEMO_MODE, pages 0 and 2 have already returned, so this check only decides page
        // 2 in DEMO_MODE.
        if(page == 2)
            return matchesDummy.getLeftActionButtonImage();

        return -1;
    }

    /**
     * Acts on matchesPage in either mode.
     */
    public void showMatchesCalendar() {

        matchesPage.showCalendar();
    }

    public void chatsUpdated(List<GSChat> chats){
        chatsPage.chatsUpdated(chats);
    }
}
