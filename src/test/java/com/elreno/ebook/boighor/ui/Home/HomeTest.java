package com.elreno.ebook.boighor.ui.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Book.BookActivity;
import com.elreno.ebook.boighor.ui.Book.MyBookActivity;
import com.elreno.ebook.boighor.ui.Exam.ExamActivity;
import com.elreno.ebook.boighor.ui.Product.E_CommerceActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void startsAsGuestWithGenderChoiceAndNotificationBadge() {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO notification (title, body, time, image) VALUES ('a', 'b', 'c', ''), ('d', 'e', 'f', '')");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> "2".contentEquals(((TextView) home.findViewById(R.id.cart_badge)).getText()));
        assertEquals("", OptionsUtils.getStringPrefs(context, "USER_ID", ""));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.checkbox_female).performClick();
        assertEquals(true, ((CheckBox) dialog.findViewById(R.id.checkbox_female)).isChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("female", OptionsUtils.getStringPrefs(context, "GENDER", ""));
        assertFalse(OptionsUtils.getBooleanPref(context, "KEY_HOME_FIRST", true));
    }

    @Test
    public void bottomNavigationOpensEachTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] items = {R.id.ic_book, R.id.ic_my_book, R.id.ic_exam, R.id.ic_shop};
        Class<?>[] screens = {BookActivity.class, MyBookActivity.class, ExamActivity.class, E_CommerceActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }
}
