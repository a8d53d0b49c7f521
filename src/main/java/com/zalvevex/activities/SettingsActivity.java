/*
 * Shows the user's settings as a sectioned list and saves them when the screen is left. onCreate
 * reads the GSSettings registered in GSAppContext under "user_settings", and the activity serves
 * as the data source of an NSListViewAdapter. Each settings group becomes one section, followed by
 * one extra section holding a single logout button. Back and logout both go through
 * saveSettingsAndFinish, which registers the settings again and saves them to the server. Logout
 * also clears the stored credentials and calls the server logout before the screen closes.
 */
package com.zalvevex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.app.GSAppContext;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.from_ios.NSIndexPath;
import com.zalvevex.from_ios.NSListItemClickListener;
import com.zalvevex.from_ios.NSListViewAdapter;
import com.zalvevex.from_ios.NSListViewDataSource;
import com.zalvevex.util.GSSettings;
import com.zalvevex.util.settings.GSSetting;
import com.zalvevex.util.settings.GSSettingGroup;
import com.zalvevex.util.settings.GSSettingType;
import com.zalvevex.views.ConfirmDialogCallback;
import com.zalvevex.views.SettingsRow;

public class SettingsActivity extends GSActionBarActivity implements NSListViewDataSource {
    private GSSettings settings;
    private ListView settingsList;
    private LayoutInflater inflater;
    private NSListViewAdapter settingsAdapter;

    /**
     * The logout section asks for confirmation first. Any other click looks up the setting by
     * section and row, and only Button-type settings react.
     */
    NSListItemClickListener itemClickListener = new NSListItemClickListener() {
        @Override public void onItemClick(NSIndexPath indexPath, boolean fromEditAdapter) {
            if (isLogoutButton(indexPath.section)) {
                GSHelper.showConfirmDialog(SettingsActivity.this,
                        getString(R.string.confirm_exit),
                        getString(R.string.logout2),
                        new ConfirmDialogCallback() {
                            @Override
                            public void onResult(boolean confirmed) {
                                if (confirmed) logoutFromApp();
                            }
                        }
                );
            } else {
                GSSetting setting = settings.getGroups().get(indexPath.section).getSettings().get(indexPath.row);

                if (setting.getType() == GSSettingType.Button)
                    buttonSettingClicked(setting);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The settings must already be registered under this key: every data source method reads
        // this field.
        settings = (GSSettings) GSAppContext.getInstance("user_settings");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        showTitle(getString(R.string.settings));
        showBackIcon();

        setContentView(R.layout.list_view);
        settingsList = (ListView) findViewById(R.id.list_list_view);
        settingsAdapter = new NSListViewAdapter(this, this);

        settingsList.setAdapter(settingsAdapter);
        itemClickListener.setAdapter(settingsAdapter);
        settingsList.setOnItemClickListener(itemClickListener);
    }

    @Override protected void onStart() {
        super.onStart();
        GSHelper.trackScreenView("Settings", (String) getTitle());
    }

    /**
     * The settings are registered locally before the server save, so the app-wide instance holds
     * them even if saving fails. Success and error are handled alike, so a failed save never
     * blocks closing or logging out, and the progress dialog stays up until the screen finishes.
     */
    private void saveSettingsAndFinish(GSSettings settings, final boolean logout) {
        GSHelper.showProgressDialog(this, getString(R.string.saving_settings));
        GSAppContext.registerInstance(settings, "user_settings");

        new GSDataLoader(this).saveUserSettings(settings, new GSCallback() {
            @Override public void onSuccess() {
                if (logout)
                    sendLogoutToServer();
                else {
                    finish();
                    GSHelper.hideProgressDialog();
                }
            }

            @Override public void onError(String errorMessage, int statusCode) {
                if (logout)
                    sendLogoutToServer();
                else {
                    finish();
                    GSHelper.hideProgressDialog();
                }
            }
        });
    }

    /**
     * Both outcomes drop the user token and close the screen, so a failed server logout still ends
     * the session locally.
     */
    private void sendLogoutToServer() {
        new GSDataLoader(this).logout(new GSCallback() {
            @Override
            public void onSuccess() {
                GSAppContext.saveSetting("user_token", null);
                finish();
                GSHelper.hideProgressDialog();
            }

            @Override
            public void onError(String errorMessage, int statusCode) {
                GSAppContext.saveSetting("user_token", null);
                finish();
                GSHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Password and VK token are cleared at once. The user token is cleared only after the server
     * logout answers, in sendLogoutToServer.
     */
    private void logoutFromApp() {
        GSAppContext.saveSetting("user_password", null);
        GSAppContext.saveSetting("user_vk_access_token", null);

        saveSettingsAndFinish(settings, true);
    }

    /**
     * Sections 0 to size-1 are groups, and the index equal to the group count is the logout
     * section. With 3 groups, section 3 is the logout button.
     */
    private boolean isLogoutButton(int section) {
        return settings.getGroups().size() == section;
    }

    /**
     * super is not called, so the screen does not close right away; it finishes from the save
     * callback instead.
     */
    @Override
    public void onBackPressed() {
        saveSettingsAndFinish(settings, false);
    }

    /**
     * One section per group plus one for the logout button.
     */
    @Override public int getSectionsCount() {
        return settings.getGroups().size() + 1;
    }

    @Override public View getHeaderViewForSection(int section) {
        if (isLogoutButton(section))
            return null;
        else {
            GSSettingGroup group = settings.getGroups().get(section);

            // The group name is a string resource id, and 0 means the group has no header.
            if (group.getName() != 0) {
                View header = inflater.inflate(R.layout.list_header, null);
                ((TextView) header.findViewById(R.id.list_header_title)).setText(group.getName());
                return header;
            } else
                return null;
        }
    }

    @Override public int getRowCountForSection(int section) {
        if (isLogoutButton(section))
            return 1;
        else
            return settings.getGroups().get(section).getSettings().size();
    }

    /**
     * The logout row is its own button layout; every other row is a SettingsRow built for its
     * setting.
     */
    @Override public View getViewForRowAtIndexPath(NSIndexPath indexPath, int rowView) {
        if (isLogoutButton(indexPath.section)) {
            View button = inflater.inflate(R.layout.list_row_button, null);
            ((TextView) button.findViewById(R.id.list_row_button_title)).setText(R.string.logout);

            return button;
        } else {
            GSSetting setting = settings.getGroups().get(indexPath.section).getSettings().get(indexPath.row);
            SettingsRow row = new SettingsRow(this, setting);

            // Only the last row of a group gets a bottom separator: with 4 settings that is row 3.
            if (lastRowInSection(settings, indexPath))
                row.showBottomSeparator();

            return row.view;
        }
    }

    /**
     * Only the "license" value does anything: it opens the license text stored under
     * "user_license_text" in GSHtmlActivity, passing the setting's name as the title.
     */
    private void buttonSettingClicked(GSSetting setting) {
        if (setting.getValue().equals("license")) {
            String licenseStr = GSAppContext.getSetting("user_license_text");
            Intent intent = new Intent(this, GSHtmlActivity.class);
            intent.putExtra("html", licenseStr);
            intent.putExtra("title", setting.getName());
            startActivity(intent);
        }
    }

    private boolean lastRowInSection(GSSettings settings, NSIndexPath indexPath) {
        return (settings.getGroups().get(indexPath.section).getSettings().size() - 1 == indexPath.row);
    }
}
