/*
 * Hosts a two-tab screen: the first tab shows a placeholder panel with text, avatar, name, logo
 * and login button, and the second tab, selected when the view is built, shows an embedded
 * MapPage. While the page is resumed it tracks the device location and passes each fix to MapPage,
 * and a location error asks the user to open the location settings. MapPage calls back through
 * BottomSheetDelegate to show or hide a bottom sheet with a title and address. setText and
 * enableLogo store values that initUI applies, so they take full effect when the view is created.
 */
package com.zalvevex.pages;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.util.listeners.BottomSheetDelegate;
import com.zalvevex.views.ConfirmDialogCallback;

public class DummyPage extends Fragment implements View.OnClickListener, BottomSheetDelegate{


    private FrameLayout mapFrame;
    private View dummyFrame;
    private LinearLayout logoView;
    private TextView textView;
    private TextView loginButton;
    private View imageView;
    private View nameView;
    private View.OnClickListener clickListener;
    private MapPage mapPage;
    private TabLayout tabs;
    /**
     * Kept here so that text set before the view exists is applied in initUI; setText also pushes
     * it to a TextView that already exists.
     */
    private String text;
    /**
     * Read only in initUI, so calling enableLogo after the view exists changes nothing until the
     * view is built again.
     */
    private boolean logoEnabled;
    private Location currentLocation;

    // Bottom sheet
    private View bottomSheet;
    private TextView bottomSheetTitle;
    private TextView bottomSheetAddress;
    private View selectStadiumButton;
    private boolean bottomSheetWasShown;
    /**
     * Set when the user declines the location prompt; from then on, location errors show no dialog
     * for the life of this instance.
     */
    private boolean dontShowGPSRequest;

    public DummyPage(){
        text = "";
        logoEnabled = false;
        currentLocation = null;
        bottomSheetWasShown = false;
        dontShowGPSRequest = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dummy_page, container, false);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location tracking runs from onResume until onPause. Each call creates its own
        // GSDataLoader.
        new GSDataLoader(getActivity()).startTrackingLocation(locationCallback);
    }



    @Override
    public void onPause() {
        // Pairs with the start call in onResume, again through a new loader.
        new GSDataLoader(getActivity()).stopTrackingLocation();
        super.onPause();
    }

    /**
     * Receives results from startTrackingLocation; on success callbackedObject holds the new fix.
     */
    GSCallback<Location> locationCallback = new GSCallback<Location>() {
        @Override
        public void onSuccess() {
            currentLocation = callbackedObject;
            // The fix is still kept in currentLocation when there is no MapPage to receive it.
            if (mapPage != null) {
                mapPage.setCurrentLocation(currentLocation);
            }
        }

        @Override
        public void onError(String error, int code) {
            // getString needs the fragment to be attached, and the empty catch drops the prompt if
            // this or the dialog call fails.
            try {
                if (!dontShowGPSRequest) {
                    GSHelper.showConfirmDialog(getActivity(), getString(R.string.would_you_like_to_enable_location), getString(R.string.yes), new ConfirmDialogCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                // Yes opens the system location settings and leaves the flag
                                // unset, so a later error can prompt again.
                                Intent gpsOptionsIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(gpsOptionsIntent);
                            } else
                                dontShowGPSRequest = true;
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    };

    private void initUI(View rootView) {
        textView = (TextView)rootView.findViewById(R.id.dummy_page_text);
        tabs = (TabLayout)rootView.findViewById(R.id.dummy_page_tabs);
        mapFrame = (FrameLayout)rootView.findViewById(R.id.dummy_page_map_frame);
        dummyFrame = rootView.findViewById(R.id.dummy_page_dummy);
        logoView = (LinearLayout)rootView.findViewById(R.id.dummy_page_gs_logo);
        bottomSheet = rootView.findViewById(R.id.dummy_page_bottom_sheet);
        bottomSheetTitle = (TextView)rootView.findViewById(R.id.dummy_page_bottom_sheet_title);
        bottomSheetAddress = (TextView)rootView.findViewById(R.id.dummy_page_bottom_sheet_address);
        selectStadiumButton = rootView.findViewById(R.id.dummy_page_bottom_sheet_select_button);
        bottomSheet.setOnClickListener(this);

        if( logoEnabled)
            logoView.setVisibility(View.VISIBLE);
        else
            logoView.setVisibility(View.GONE);

        imageView = rootView.findViewById(R.id.dummy_page_avatar);
        nameView = rootView.findViewById(R.id.dummy_page_name);
        textView.setText(text);
        loginButton = (TextView)rootView.findViewById(R.id.dummy_page_button);
        // The listener is attached only here, so a listener passed to setText after the view is
        // created reaches none of these views.
        if( clickListener != null ){
            loginButton.setOnClickListener(clickListener);
            imageView.setOnClickListener(clickListener);
            nameView.setOnClickListener(clickListener);
        }

        // The first view creation adds a MapPage to R.id.dummy_page_map through this page's own
        // fragment manager. Later views, and a page restored with its state, reuse that one.
        mapPage = (MapPage) getChildFragmentManager().findFragmentById(R.id.dummy_page_map);
        if (mapPage == null) {
            mapPage = new MapPage();
            getChildFragmentManager().beginTransaction().add(R.id.dummy_page_map, mapPage).commit();
        }
        // Set on every view creation, so a reused MapPage gets this page's current listener and
        // delegate.
        mapPage.setOnLoginClickListener(clickListener);
        mapPage.setBottomSheetDelegate(this);



        // Tab position 0 is the placeholder panel and any other position is the map; the listener
        // below turns each position into frame visibility.
        tabs.addTab(tabs.newTab().setText(R.string.MY_EVENTS));
        TabLayout.Tab secondTab=tabs.newTab().setText(R.string.sport_map);
        tabs.addTab(secondTab);
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    dummyFrame.setVisibility(View.VISIBLE);
                    mapFrame.setVisibility(View.GONE);
                } else {
                    dummyFrame.setVisibility(View.GONE);
                    mapFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The listener is set before this call, so selecting the map tab also runs onTabSelected,
        // which leaves the map frame visible and the placeholder hidden.
        secondTab.select();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Stores both values for initUI; only the text is applied at once when the view already
     * exists.
     */
    public void setText( String txt, View.OnClickListener listener){
        clickListener = listener;
        text = txt;
        if( textView != null)
            textView.setText(text);
    }

    public void enableLogo(){
        logoEnabled = true;
    }


    @Override
    public void showBottomSheet(String title, String address, boolean withStadium) {
        bottomSheetWasShown = true;
        // The select button is hidden on every call, and the title and address replace whatever
        // the sheet showed before.
        selectStadiumButton.setVisibility(View.GONE);
        bottomSheet.setVisibility(View.VISIBLE);
        bottomSheetTitle.setText(title);
        bottomSheetAddress.setText(address);
    }

    @Override
    public void hideBottomSheet() {
        bottomSheetWasShown = false;
        bottomSheet.setVisibility(View.GONE);
    }

    @Override
    public boolean isBottomSheetShown() {
        // Answers from the sheet's actual visibility, so the result matches what is on screen.
        return bottomSheet.getVisibility() == View.VISIBLE;
    }


}
