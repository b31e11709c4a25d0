/*
 * Checks that the gender chosen in the settings, reached from home's popup menu, decides home's
 * main picture and is shown checked when the settings open again. Pictures are compared by the
 * solid colour of their GradientDrawable, so the checks tell girl from boy only while those two
 * drawables differ in colour.
 */
package com.elreno.ebook.boighor.ui.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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

    private static int colour(Drawable picture) {
        // The cast is unchecked, so a drawable that is not a GradientDrawable throws
        // ClassCastException. getDefaultColor reads the colour of the default state.
        return ((GradientDrawable) picture).getColor().getDefaultColor();
    }

    @Test
    public void genderChoiceChangesHomesPicture() {
        OptionsUtils.savePrefs(context, "GENDER", "female");
        OptionsUtils.savePrefs(context, "KEY_HOME_FIRST", false);
        HomeActivity home = startHome();
        assertEquals(colour(context.getDrawable(R.drawable.ic_homepage_girl)), colour(home.findViewById(R.id.boighor_main_image).getBackground()));

        SettingActivity setting = openFrom(home);
        assertEquals(R.id.gender_female, ((RadioGroup) setting.findViewById(R.id.gender)).getCheckedRadioButtonId());
        // Choosing male finishes the settings and starts a fresh home. That new home is taken from
        // the started activities, since the old one still shows the earlier picture.
        setting.findViewById(R.id.gender_male).performClick();
        assertTrue(setting.isFinishing());
        home = openStarted(HomeActivity.class);
        assertEquals(colour(context.getDrawable(R.drawable.ic_homepage_boy)), colour(home.findViewById(R.id.boighor_main_image).getBackground()));
        // the choice made is shown checked when the settings open again
        setting = openFrom(home);
        assertEquals(R.id.gender_male, ((RadioGroup) setting.findViewById(R.id.gender)).getCheckedRadioButtonId());
    }
}
