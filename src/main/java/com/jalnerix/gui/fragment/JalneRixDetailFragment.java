/*
 * Shows the details of one Wi-Fi network, named by the EXTRA_WIFI_NAME argument, as a preference
 * screen. onCreate appends the network name to the keys of the action and cell categories and of
 * each action preference, so each network keeps its own stored checkbox values. refreshCellList
 * rebuilds the cell rows from Activation each time the fragment resumes, the clean menu item is
 * toggled or a cell is deleted. The cleanMode flag, flipped by the menu, decides whether the
 * rebuilt rows can be deleted. Clicking a row opens a confirmation dialog whose callback receives
 * this fragment.
 */
package com.jalnerix.gui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.jalnerix.Constants;
import com.jalnerix.R;
import com.jalnerix.common.StringUtils;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.gui.fragment.v4.PreferenceFragment;
import com.jalnerix.gui.preference.CellClickListener;
import com.jalnerix.gui.preference.CellPreference;
import com.jalnerix.serivce.ManagerService;
import com.jalnerix.state.Activation;
import com.jalnerix.state.ServiceActions;

import java.util.Vector;

public class JalneRixDetailFragment extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener, CellClickListener
{
	private String wifiName;
	private SharedPreferences preferences;
	private MenuItem cleanMenuItem;
	private boolean cleanMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wherewifidetailpreference);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		setHasOptionsMenu(true);
		Bundle extra = getArguments();
		if (extra != null)
			wifiName = extra.getString(Constants.EXTRA_WIFI_NAME);
		if (!StringUtils.isEmpty(wifiName))
		{
			if (getActivity() instanceof WiFiToolsActivity)
				((WiFiToolsActivity)getActivity()).getSupportActionBar().setTitle(wifiName);
			else if (getActivity() instanceof RevealActivity)
				((RevealActivity)getActivity()).getSupportActionBar().setTitle(wifiName);
		}
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		// Both lookups use the bare keys from the XML, so they must run before the keys are
		// renamed below.
		PreferenceCategory actions = (PreferenceCategory)preferenceScreen.findPreference("category_actions_wifi_")
			, cells = (PreferenceCategory)preferenceScreen.findPreference("category_cells_");
		// refreshCellList later finds this category by "category_cells_" plus the name, so this
		// rename has to happen first; with a null name the key ends in "null".
		if (cells != null)
			cells.setKey(cells.getKey() + wifiName);
		// The cell category has already been renamed, so returning here leaves the cell list
		// working.
		if (actions == null)
			return;
		actions.setKey(actions.getKey() + wifiName);
		int count = actions.getPreferenceCount();
		for (int i = 0; i < count; i ++)
		{
			Preference preference = actions.getPreference(i);
			preference.setKey(preference.getKey() + wifiName);
			preference.setPersistent(true);
			if (preference instanceof CheckBoxPreference)
			{
				// A checkbox never stored for this network starts checked.
				boolean checked = preferences.getBoolean(preference.getKey(), true);
				((CheckBoxPreference)preference).setChecked(checked);
				preference.setOnPreferenceChangeListener(this);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshCellList();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.cellidmenu, menu);
		cleanMenuItem = menu.findItem(R.id.menu_clean);
		if (!StringUtils.isEmpty(wifiName) && getActivity() != null)
		{
			Vector <int []> cells = Activation.getCells(getActivity().getBaseContext(), wifiName);
			// A null vector leaves the clean item visible; only an empty one hides it.
			if (cells != null && cells.size() <= 0)
				cleanMenuItem.setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Clears the cell category and adds one CellPreference per stored cell, marking the cell that
	 * matches the current one.
	 */
	private void refreshCellList()
	{
		if (!StringUtils.isEmpty(wifiName))
		{
			PreferenceCategory cellCategory = (PreferenceCategory)getPreferenceScreen().findPreference("category_cells_" + wifiName);
			if (cellCategory != null)
			{
				cellCategory.removeAll();
				int [] currentCell = Activation.getCurrentCell(getActivity().getBaseContext());
				Vector <int []> cells = Activation.getCells(getActivity().getBaseContext(), wifiName);
				boolean isCurrent = wifiName.equals(Activation.getCurrentWifi(getActivity().getBaseContext()));
				int size = cells.size();
				if (size > 0)
				{
					if (cleanMenuItem != null)
						cleanMenuItem.setVisible(true);
					for (int [] cell : cells)
					{
						// Rows need both cell[0] and cell[1], so shorter or null entries are
						// skipped.
						if (cell == null || cell.length <= 1)
							continue;
						CellPreference cellPreference = new CellPreference(getActivity().getBaseContext());
						cellPreference.setDeletable(cleanMode);
						cellPreference.setListener(this);
						// The format receives cell[1] first and cell[0] second.
						String title = String.format(getResources().getString(R.string.preference_title_cell_description)
							, cell[1], cell[0]);
						// A current cell with a zero in either of its first two values never
						// matches any row.
						boolean activated = currentCell != null && currentCell.length > 1
							&& (currentCell[0] != 0 && currentCell[1] != 0) && (currentCell[0] == cell[0] && currentCell[1] == cell[1]);
						// For a cell {12, 345} the key is "preference_wificell_", then the Base64
						// of the network name, then "_12_345".
						cellPreference.setKey("preference_wificell_"
							+ Base64.encodeToString(wifiName.getBytes(), Base64.NO_WRAP) + "_" + cell[0] + "_" + cell[1]);
						cellPreference.setTitle(title);
						cellPreference.setPersistent(true);
						// 0: connected, 1: ready, 2: discovered
						if (isCurrent && activated)
							cellPreference.setStatusIcon(0);
						else if (!isCurrent && activated)
							cellPreference.setStatusIcon(1);
						else
							cellPreference.setStatusIcon(2);
						// The matching row gets order 0 and every other row gets the list size, so
						// the match sorts to the top.
						cellPreference.setOrder(activated ? 0 : size);
						cellCategory.addPreference(cellPreference);
					}
				}
				else
				{
					if (cleanMenuItem != null)
						cleanMenuItem.setVisible(false);
					// Once the category is removed from the screen, later calls find no category
					// and leave the screen unchanged.
					if (cellCategory != null)
						getPreferenceScreen().removePreference(cellCategory);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
		switch (item.getItemId())
		{
		case R.id.menu_clean:
			// Flipping the flag takes effect only when the list is rebuilt, because each row reads
			// cleanMode when it is created.
			cleanMode = cleanMode ? false : true;
			refreshCellList();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// Tells ManagerService that settings changed. Returning true lets the checkbox store its
		// new value under the per-network key.
		ManagerService.start(getActivity().getBaseContext(), ServiceActions.PREFERENCES_CHANGED, null);
		return true;
	}

	public final void deleteCell(String preferenceKey)
	{
		// A null or empty key is ignored. After the delete the list is rebuilt so the row
		// disappears.
		if (!StringUtils.isEmpty(preferenceKey))
		{
			Activation.deleteCell(getActivity().getBaseContext(), preferenceKey);
			refreshCellList();
		}
	}

	@Override
	public final void onCellClick(Preference preference)
	{
		// The deletion choice goes to JalneRixDetailDialogCallback, which is given this fragment
		// and the clicked preference.
		new MaterialDialog.Builder(getActivity()).content(R.string.do_you_want_to_delete_this_cell_tower_id)
			.positiveText(R.string.ok).negativeText(R.string.cancel).callback(new JalneRixDetailDialogCallback(this, preference)).show();
	}
}
