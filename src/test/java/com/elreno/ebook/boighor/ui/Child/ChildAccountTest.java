package com.elreno.ebook.boighor.ui.Child;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ChildAccountTest extends AppTest {

    /** The avatar on Home opens the account switcher. */
    private static AlertDialog switcher(HomeActivity home) {
        home.findViewById(R.id.circleImageView).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void createsChildAccountAndSwitchesToIt() {
        Store.Account parent = signIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        AlertDialog dialog = switcher(home);
        assertEquals(parent.name, text(dialog.getWindow().getDecorView(), R.id.name));
        assertEquals(parent.account, text(dialog.getWindow().getDecorView(), R.id.p_account));
        dialog.findViewById(R.id.create_account).performClick();

        AccountCreationActivity create = open(AccountCreationActivity.class, nextStarted());
        ((EditText) create.findViewById(R.id.et_name)).setText("Chhoto Reader");
        ((Spinner) create.findViewById(R.id.spinner_class)).setSelection(2);
        create.findViewById(R.id.btn_create).performClick();
        waitFor(create::isFinishing);
        Store.Account child = server.store().children(parent).get(0);
        assertEquals("Chhoto Reader", child.name);
        assertEquals("3", child.classId);

        RecyclerView list = switcher(home).findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Chhoto Reader", text(list.getChildAt(0), R.id.c_name));
        assertEquals(child.account, text(list.getChildAt(0), R.id.c_account));
        list.getChildAt(0).performClick();
        assertEquals(child.id, OptionsUtils.getStringPrefs(home, "USER_ID", ""));
        assertEquals("child", OptionsUtils.getStringPrefs(home, "FROM", ""));
        // the switch rebuilds Home for the chosen account
        waitFor(() -> controller.get() != home);
        assertEquals("Chhoto Reader", text(controller.get().getWindow().getDecorView(), R.id.txtDisplayName));
    }
}
