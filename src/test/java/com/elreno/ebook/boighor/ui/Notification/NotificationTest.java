package com.elreno.ebook.boighor.ui.Notification;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.R;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationTest extends AppTest {

    /** Home's bell opens the list of notifications kept on the device. */
    private static NotificationActivity openFromBell() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.frameLayout).performClick();
        return open(NotificationActivity.class, nextStarted());
    }

    @Test
    public void bellListsStoredNotificationsNewestFirst() {
        AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO notification (title, body, time, image) VALUES (?, ?, ?, ''), (?, ?, ?, '')",
                        new Object[]{"পুরনো", "প্রথম", "সকাল", "নতুন বই", "এসেছে", "বিকেল"});
        NotificationActivity screen = openFromBell();
        RecyclerView list = screen.findViewById(R.id.notification_recycler);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.no_noti).getVisibility());
        View first = list.getChildAt(0);
        assertEquals("নতুন বই", ((TextView) first.findViewById(R.id.noti_title)).getText().toString());
        assertEquals("এসেছে", ((TextView) first.findViewById(R.id.noti_body)).getText().toString());
        assertEquals("বিকেল", ((TextView) first.findViewById(R.id.noti_time)).getText().toString());
        screen.findViewById(R.id.back).performClick();
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void emptyListSaysSo() {
        NotificationActivity screen = openFromBell();
        waitFor(() -> screen.findViewById(R.id.no_noti).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.notification_recycler).getVisibility());
    }
}
