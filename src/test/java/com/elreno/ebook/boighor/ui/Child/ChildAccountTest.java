/*
 * Drives a signed-in parent's Home screen through the account switcher dialog to create a child
 * account, then switches to that child. It checks the new account in the server store, in the
 * switcher's list, in the stored preferences and on the rebuilt Home screen. The switcher helper
 * is called twice because each avatar tap opens a new dialog, and the second one lists the child
 * created in between.
 */
package com.elreno.ebook.boighor.ui.Child;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import backend.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ChildAccountTest extends AppTest {

    /** The avatar on Home opens the account switcher. */
    private static View switcher(HomeActivity home) {
        home.findViewById(R.id.circleImageView).performClick();
        // Returns the root view of the newest dialog, so callers can look up the switcher's rows
        // and buttons with findViewById.
        return latestDialog().getWindow().getDecorView();
    }

    @Test
    public void createsChildAccountAndSwitchesToIt() {
        Store.Account parent = signIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        View dialog = switcher(home);
        // The switcher's header shows the signed-in parent's name and account before any child
        // exists.
        assertEquals(parent.name, text(dialog, R.id.name));
        assertEquals(parent.account, text(dialog, R.id.p_account));
        dialog.findViewById(R.id.create_account).performClick();

        AccountCreationActivity create = openStarted(AccountCreationActivity.class);
        type(create, R.id.et_name, "Chhoto Reader");
        ((Spinner) create.findViewById(R.id.spinner_class)).setSelection(2);
        create.findViewById(R.id.btn_create).performClick();
        waitFor(create::isFinishing);
        // Reads the child back from the server store under its parent; get(0) relies on this being
        // the parent's only child.
        Store.Account child = server.store().children(parent).get(0);
        assertEquals("Chhoto Reader", child.name);
        // The spinner row picked at position 2 is stored as class id "3", so the stored id is one
        // more than the zero-based position.
        assertEquals("3", child.classId);

        // Reopens the switcher because the dialog opened earlier was shown before the child
        // existed.
        View list = switcher(home).findViewById(R.id.recyclerView);
        View row = row(list, 0);
        assertEquals("Chhoto Reader", text(row, R.id.c_name));
        assertEquals(child.account, text(row, R.id.c_account));
        row.performClick();
        // Tapping the child's row records the child's id and the "child" origin in the shared
        // preferences.
        assertEquals(child.id, OptionsUtils.getStringPrefs(context, "USER_ID", ""));
        assertEquals("child", OptionsUtils.getStringPrefs(context, "FROM", ""));
        // the switch rebuilds Home for the chosen account
        waitFor(() -> controller.get() != home);
        // Reads the name from the controller's current activity, not from home, because Home has
        // been recreated for the child.
        assertEquals("Chhoto Reader", text(controller.get(), R.id.txtDisplayName));
    }
}
