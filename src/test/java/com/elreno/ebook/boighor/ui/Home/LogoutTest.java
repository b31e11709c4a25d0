package com.elreno.ebook.boighor.ui.Home;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Login.LoginActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends AppTest {

    @Test
    public void logsOutFromTheDrawer() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(dev.shreyaspatil.MaterialDialog.R.id.button_positive).performClick();
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", OptionsUtils.getStringPrefs(context, "USER_ID", "x"));
        assertEquals("", OptionsUtils.getStringPrefs(context, "NAME", "x"));
    }
}
