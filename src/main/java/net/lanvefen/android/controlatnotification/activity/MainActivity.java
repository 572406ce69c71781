/*
 * Builds the launcher screen, with a control list tab and a setting tab that holds
 * SettingFragment. It starts the control service when setting_use_control is on and shows the help
 * dialog. Each incoming intent, at creation or later through onNewIntent, goes to openTab, which
 * picks the tab by its tag and can open the fragment's pay dialog. Purchase-screen results go to
 * the fragment's billing helper first.
 */
package net.lanvefen.android.controlatnotification.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TabHost;

import net.lanvefen.android.controlatnotification.R;
import net.lanvefen.android.controlatnotification.controls.ControlAdapter;
import net.lanvefen.android.controlatnotification.controls.ControlUtils;

/**
 * The launcher: a control tab and a setting tab. The extra extra_tab_spec_index names the tab to
 * show, and extra_tab_spec_param extra_data_dialog_pay opens the pay dialog.
 */
public class MainActivity extends Activity {
	private TabHost tabHost;
	private SettingFragment settingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// A TabHost found by id must be set up before tabs are added; the tags given here are the
		// values that extra_tab_spec_index must carry.
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("tab_spec_control")
				.setIndicator(getString(R.string.tab_control)).setContent(R.id.control_list));
		tabHost.addTab(tabHost.newTabSpec("tab_spec_setting")
				.setIndicator(getString(R.string.tab_setting)).setContent(R.id.setting_container));

		ListView listView = (ListView) findViewById(R.id.control_list);
		listView.setAdapter(new ControlAdapter(this, R.layout.fragment_control_item_data,
				ControlUtils.getControlItems(this)));

		// After a recreation the framework has already restored the fragment, so a new one is only
		// added when none exists.
		settingFragment = (SettingFragment) getFragmentManager().findFragmentById(R.id.setting_container);
		if (settingFragment == null) {
			settingFragment = new SettingFragment();
			getFragmentManager().beginTransaction().add(R.id.setting_container, settingFragment).commit();
			// Runs the add at once so the fragment's onCreate has set its context before openTab
			// may call showPayDialog.
			getFragmentManager().executePendingTransactions();
		}

		// Defaults to true, so a first launch starts the service.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("setting_use_control", true)) {
			ControlUtils.startMainService(this);
		}
		ControlUtils.showHelpDialog(this, false);
		openTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the intent just handled.
		setIntent(intent);
		openTab(intent);
	}

	private void openTab(Intent intent) {
		String tag = intent.getStringExtra("extra_tab_spec_index");
		if (tag != null) {
			tabHost.setCurrentTabByTag(tag);
		}
		if ("extra_data_dialog_pay".equals(intent.getStringExtra("extra_tab_spec_param"))) {
			settingFragment.showPayDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The store's purchase screen answers to request 10001.
		if (requestCode == 10001 && settingFragment.billingHelper != null
				&& settingFragment.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		// Results the billing helper does not handle, and all results while it is null, go to the
		// default handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
