/*
 * Shows the launcher's settings as a list of headers loaded from the preference_main XML resource.
 * The action bar's home button closes the screen, and every other menu item goes to the default
 * handling.
 */
package com.zennorel.dev.pro.preferences;

import android.app.ActionBar;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.zennorel.dev.pro.R;

import java.util.List;

public class TVLauncherPreferences extends PreferenceActivity {
	
	@Override
	public void onBuildHeaders(List<Header> target) {		
		loadHeadersFromResource(R.xml.preference_main, target);
					
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBar actionBar = getActionBar();
		// The up arrow shown here is delivered to onOptionsItemSelected as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		
		switch(item.getItemId())
		{
		// Finishing returns to whichever screen started this one.
		case android.R.id.home:	finish();
								break;
							
		default:
			ret =  super.onOptionsItemSelected(item);
			break;
		}
		
		return ret;
	}
	
	 
}
