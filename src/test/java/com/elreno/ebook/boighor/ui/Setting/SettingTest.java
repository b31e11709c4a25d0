package com.elreno.ebook.boighor.ui.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import org.junit.Test;

public class SettingTest extends AppTest {

    /** Home's popup menu opens the settings. */
    private static SettingActivity openFrom(HomeActivity home) {
        home.findViewById(R.id.create_note_options_menu).performClick();
        latestPopup().findViewById(R.id.setting).performClick();
        return openStarted(SettingActivity.class);
    }

    private static String language(HomeActivity home) {
        return home.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    // J5
    @Test
    public void languageAndGenderChoicesTakeEffectOnHome() {
        HomeActivity home = startHome();
        assertEquals("bn", language(home));

        SettingActivity setting = openFrom(home);
        setting.findViewById(R.id.language_en).performClick();
        assertTrue(setting.isFinishing());
        home = openStarted(HomeActivity.class);
        assertEquals("en", language(home));

        openFrom(home).findViewById(R.id.gender_male).performClick();
        home = openStarted(HomeActivity.class);
        assertEquals("male", OptionsUtils.getStringPrefs(context, "GENDER", ""));
        assertEquals(false, OptionsUtils.getBooleanPref(context, "KEY_HOME_FIRST", true));
        // the choice made is shown checked when the settings open again
        setting = openFrom(home);
        assertEquals(R.id.gender_male, ((RadioGroup) setting.findViewById(R.id.gender)).getCheckedRadioButtonId());
    }
}
