/*
 * Static access to stored on/off settings keyed by int id, using a database handle taken once from
 * DbManager when the class loads. When that handle is null, saves are skipped and reads return the
 * default of 1. A missing record also reads as state 1, so a switch counts as enabled until a
 * different state is saved.
 */
package com.talsavan.telvara.setting;

import com.localdb.store.DbStore;
import com.talsavan.telvara.model.SettingSwitchModel;
import com.talsavan.telvara.utility.DbManager;

import java.util.List;

public class SettingSwitchHelper
{
	private static DbStore settingsService;
	static
	{
		// Read only once; if DbManager gives null at class load, saves and reads here fall back to
		// defaults for as long as the class stays loaded.
		SettingSwitchHelper.settingsService = DbManager.getDb();
	}

	public static void save(final SettingSwitchModel model)
	{
		if (SettingSwitchHelper.settingsService != null && model != null)
		{
			SettingSwitchHelper.settingsService.save(model);
		}
	}

	public static void saveAll(final List<SettingSwitchModel> models)
	{
		if (SettingSwitchHelper.settingsService != null && models != null)
		{
			SettingSwitchHelper.settingsService.saveAll(models);
		}
	}

	public static boolean isEnabled(final int id)
	{
		boolean isEnabled = true;
		if (SettingSwitchHelper.settingsService != null)
		{
			final SettingSwitchModel model = SettingSwitchHelper.settingsService.findById(id, SettingSwitchModel.class);
			// Only state 1 counts as enabled: a stored 0 or 2 gives false, and a missing record
			// gives true.
			isEnabled = (model == null || model.getState() == 1);
		}
		return isEnabled;
	}

	public static int getState(final int id)
	{
		int state;
		if (SettingSwitchHelper.settingsService == null)
		{
			state = 1;
		}
		else
		{
			final SettingSwitchModel model = SettingSwitchHelper.settingsService.findById(id, SettingSwitchModel.class);
			state = ((model == null) ? 1 : model.getState());
		}
		return state;
	}

	public static void saveState(final int id, final int state)
	{
		final SettingSwitchModel model = new SettingSwitchModel(id, state);
		save(model);
	}
}
