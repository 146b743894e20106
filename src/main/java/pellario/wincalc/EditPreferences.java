/*
 * Builds the settings screen from R.layout.preferences; PreferenceActivity stores each change
 * itself, so this class writes no values.
 */
package pellario.wincalc;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings list, stored in the default shared preferences that WinCalc reads when this
 * activity returns.
 */
public class EditPreferences extends PreferenceActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.preferences);
    }
}
