package com.elreno.ebook.boighor.ui.Setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingTest extends AppTest {

    /** Home's popup menu opens the settings. */
    private static SettingActivity openFrom(HomeActivity home) {
        home.findViewById(R.id.create_note_options_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.setting).performClick();
        return open(SettingActivity.class, nextStarted());
    }

    private static String language(HomeActivity home) {
        return home.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void languageAndGenderChoicesTakeEffectOnHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("bn", language(home));

        SettingActivity setting = openFrom(home);
        setting.findViewById(R.id.language_en).performClick();
        Intent restart = nextStarted();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(true, setting.isFinishing());
        home = open(HomeActivity.class, restart);
        assertEquals("en", language(home));

        setting = openFrom(home);
        setting.findViewById(R.id.gender_male).performClick();
        open(HomeActivity.class, nextStarted());
        assertEquals("male", OptionsUtils.getStringPrefs(home, "GENDER", ""));
        assertEquals(false, OptionsUtils.getBooleanPref(home, "KEY_HOME_FIRST", true));
        // the choice made is shown checked when the settings open again
        setting = openFrom(home);
        assertEquals(R.id.gender_male, ((RadioGroup) setting.findViewById(R.id.gender)).getCheckedRadioButtonId());
    }
}
