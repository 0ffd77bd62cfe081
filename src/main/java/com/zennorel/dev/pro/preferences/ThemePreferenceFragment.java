/*
 * Shows the theme settings from the theme_pref resource and keeps the icons of three list
 * preferences (icon typeface, icon size and icon font size) matched to their stored values. On
 * resume the fragment registers itself as a shared-preference listener and sets all three icons.
 * While registered, each change calls updatePreference, which redraws only the changed
 * preference's icon. On pause it unregisters. The mapping from values to drawables is written out
 * twice, once in the three per-preference methods and once in updatePreference, so the two copies
 * must be changed together.
 */
package com.zennorel.dev.pro.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.zennorel.dev.pro.R;

public class ThemePreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	
    /**
     * These strings must match the preference keys declared in theme_pref. For an unknown key
     * findPreference returns null, the instanceof checks below fail, and nothing happens.
     */
    private static final String KEY_ICONFONT_PREFERENCE = "icon_fontface";
    private static final String KEY_ICONFONTSIZE_PREFERENCE = "icon_fontsize";
    private static final String KEY_ICONSIZE_PREFERENCE = "icon_size";
    
    SharedPreferences mPrefs;
   	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        // Builds the hierarchy that findPreference searches in every icon method below.
        addPreferencesFromResource(R.xml.theme_pref);
                
    }
	
    @Override
    public void onResume() {
        super.onResume();
        
        /* Listeners are set to detect any changes in settings */
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        // Reads the stored values here because changes made while the listener was unregistered
        // sent no callback to this fragment.
        IconFontPreference();
        IconSizePreference();
        IconFontSizePreference();
        
    }

    @Override
    public void onPause() {
        super.onPause();
        
        // Pairs with the registration in onResume, so no change callbacks reach this fragment
        // while it is paused.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        
        IconFontPreference();
        IconSizePreference();
        IconFontSizePreference();
        
    }

    /* Sets the icon matching the currently selected value */
    private void IconFontPreference() {

        Preference typefacePref = findPreference(KEY_ICONFONT_PREFERENCE);
        
        if (typefacePref instanceof ListPreference) {              
        	ListPreference list = (ListPreference) typefacePref;
            
            // getValue returns the selected entry value as a string, so values are compared as
            // strings. For example, "2" selects pref_serif. A value outside "0" to "3" leaves the
            // icon that was last set.
            if (list.getValue().equals("0")) 
                list.setIcon(R.drawable.pref_sans);
                
            else if (list.getValue().equals("1"))
                list.setIcon(R.drawable.pref_sans_bold);
            
            else if (list.getValue().equals("2"))
                list.setIcon(R.drawable.pref_serif);
            
            else if (list.getValue().equals("3"))
                list.setIcon(R.drawable.pref_myraid);
            
        }
    }
    
    private void IconSizePreference() {

        Preference sizePref = findPreference(KEY_ICONSIZE_PREFERENCE);
        
        if (sizePref instanceof ListPreference) {              
        	ListPreference list = (ListPreference) sizePref;
            
            // "0", "1" and "2" give the small, normal and large icon drawables. Any other value
            // keeps the previous icon.
            if (list.getValue().equals("0")) 
                list.setIcon(R.drawable.pref_icon_small);
                
            else if (list.getValue().equals("1"))              
                list.setIcon(R.drawable.pref_icon_normal);
            
            else if (list.getValue().equals("2"))               
                list.setIcon(R.drawable.pref_icon_large);
            
        }
    }
    
    private void IconFontSizePreference() {

        Preference typefacePref = findPreference(KEY_ICONFONTSIZE_PREFERENCE);
        
        if (typefacePref instanceof ListPreference) {              
        	ListPreference list = (ListPreference) typefacePref;
            
            // Same three-step mapping as the icon size, but it uses the font-size drawables.
            if (list.getValue().equals("0")) 
                list.setIcon(R.drawable.pref_font_small);
                
            else if (list.getValue().equals("1"))                
                list.setIcon(R.drawable.pref_font_normal);
            
            else if (list.getValue().equals("2"))               
                list.setIcon(R.drawable.pref_font_large);
            
        }
    }
    
    /* Executed when any user selection is made ... */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
                
        // The listener fires for every key in this shared preferences file, not only for this
        // screen's keys. Keys other than the three constants fall through updatePreference with no
        // effect.
        updatePreference(key);
    }

    /**
     * Chooses the table from the key and then applies the same value-to-drawable mapping as the
     * methods above. For example, key icon_size with value "1" sets pref_icon_normal.
     */
    private void updatePreference(String key) 
    {
        Preference  updatePref; 
         
    	// The three checks are separate ifs, but at most one of them can match because the three
    	// keys are different.
    	if (key.equals(KEY_ICONFONT_PREFERENCE)) {
            updatePref = findPreference(key);

            if (updatePref instanceof ListPreference) {              
            	ListPreference list = (ListPreference) updatePref;
                
                if (list.getValue().equals("0")) 
                    list.setIcon(R.drawable.pref_sans);
                    
                else if (list.getValue().equals("1"))
                    list.setIcon(R.drawable.pref_sans_bold);
                
                else if (list.getValue().equals("2"))
                    list.setIcon(R.drawable.pref_serif);
                
                else if (list.getValue().equals("3"))
                    list.setIcon(R.drawable.pref_myraid);
                
            }
        }
        
        if (key.equals(KEY_ICONSIZE_PREFERENCE)) {
            updatePref = findPreference(key);
            
            if (updatePref instanceof ListPreference) {              
            	ListPreference list = (ListPreference) updatePref;
                
                if (list.getValue().equals("0")) 
                    list.setIcon(R.drawable.pref_icon_small);
                    
                else if (list.getValue().equals("1"))
                    list.setIcon(R.drawable.pref_icon_normal);
                
                else if (list.getValue().equals("2"))
                    list.setIcon(R.drawable.pref_icon_large);
                
            }
        }
        
        if (key.equals(KEY_ICONFONTSIZE_PREFERENCE)) {
            updatePref = findPreference(key);
            
            if (updatePref instanceof ListPreference) {              
            	ListPreference list = (ListPreference) updatePref;
                
                if (list.getValue().equals("0")) 
                    list.setIcon(R.drawable.pref_font_small);
                    
                else if (list.getValue().equals("1"))
                    list.setIcon(R.drawable.pref_font_normal);
                
                else if (list.getValue().equals("2"))
                    list.setIcon(R.drawable.pref_font_large);
                
            }
        }
    }
}
