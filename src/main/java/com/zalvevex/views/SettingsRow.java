/*
 * Builds one settings-list row for a GSSetting: it inflates the row layout and sets the title. For
 * Boolean settings it also shows a switch that writes each change straight back to the setting.
 */
package com.zalvevex.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.util.settings.GSSetting;
import com.zalvevex.util.settings.GSSettingType;

public class SettingsRow
{
	public View view;
	protected LayoutInflater inflater;
	protected GSSetting setting;
	protected TextView titleView;

	public SettingsRow( Context context, GSSetting setting )
	{
		this.setting = setting;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.settings_list_row, null);
		titleView = (TextView) view.findViewById(R.id.settings_list_row_title);

		 // A non-empty name string wins; otherwise the title comes from the setting's string
		 // resource.
		 if ( setting.getName() != null && !setting.getName().isEmpty() )
		 	titleView.setText(setting.getName());
		 else
			 titleView.setText(setting.getNameRes());

		initExtraControls();
	}

	private void initExtraControls()
	{
		// Only Boolean settings get an extra control; other types show just the title.
		if ( setting.getType() == GSSettingType.Boolean )
		{
			SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.settings_list_row_switch);
			switchCompat.setVisibility(View.VISIBLE);
			// The switch starts at the stored value, and the listener is attached after this, so
			// the setChecked call here doesn't write back.
			switchCompat.setChecked(setting.boolValue());
			switchCompat.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
				{
					// Each toggle updates the setting at once, with no separate save step.
					setting.setBool(isChecked);
				}
			});
		}
	}

	public void showBottomSeparator()
	{
		// Callers use this on rows that need a visible divider below them.
		view.findViewById(R.id.settings_list_row_separator).setVisibility(View.VISIBLE);
	}
}
