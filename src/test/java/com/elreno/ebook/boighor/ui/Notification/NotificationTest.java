/*
 * Drives the notifications screen under Robolectric. Opened from the home screen's bell, it shows
 * an empty-state view until delivered messages fill its list, newest first. Once destroyed, it
 * must ignore messages that arrive later. Each check polls the main looper through the shared
 * AppTest helpers rather than assuming the list fills at once.
 */
package com.elreno.ebook.boighor.ui.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elreno.ebook.boighor.AppTest;
import com.elreno.ebook.boighor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NotificationTest extends AppTest {

    /** Home's bell opens the list of notifications kept on the device. */
    private static NotificationActivity openFromBell() {
        // The bell is the frameLayout view on home. Clicking it starts the notifications screen by
        // intent, which openStarted then hands back for inspection.
        startHome().findViewById(R.id.frameLayout).performClick();
        return openStarted(NotificationActivity.class);
    }

    // The notifications list from the local database, with its empty state
    @Test
    public void emptyThenListsDeliveredMessagesNewestFirst() throws Exception {
        NotificationActivity empty = openFromBell();
        // With nothing delivered yet, the empty-state view appears and the list stays hidden. The
        // back button then finishes the screen.
        waitFor(() -> empty.findViewById(R.id.no_noti).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.notification_recycler).getVisibility());
        empty.findViewById(R.id.back).performClick();
        assertTrue(empty.isFinishing());

        // The four strings are two messages given as title and body pairs, oldest first. The later
        // pair must land in row 0 to prove newest-first ordering.
        deliverMessages("পুরনো", "প্রথম", "নতুন বই", "এসেছে");
        NotificationActivity screen = openFromBell();
        View list = screen.findViewById(R.id.notification_recycler);
        waitForRowCount(list, 2);
        assertEquals(View.GONE, screen.findViewById(R.id.no_noti).getVisibility());
        View first = row(list, 0);
        assertEquals("নতুন বই", text(first, R.id.noti_title));
        assertEquals("এসেছে", text(first, R.id.noti_body));
        // Only non-emptiness is checked for the time, since its text depends on the clock at
        // delivery.
        assertFalse(text(first, R.id.noti_time).isEmpty());
        assertEquals("পুরনো", text(row(list, 1), R.id.noti_title));
    }

    // A refreshed list, once closed, no longer follows new messages
    @Test
    public void closedListStopsFollowingMessages() throws Exception {
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity closed = controller.get();
        // onRefresh is called directly so the screen subscribes again before it is torn down. The
        // destroy that follows must end that subscription as well.
        closed.onRefresh();
        waitFor(() -> closed.findViewById(R.id.no_noti).getVisibility() == View.VISIBLE);
        controller.pause().stop().destroy();

        deliverMessages("নতুন বই", "এসেছে");
        // A fresh screen showing the new message proves it was stored. The sleep and idle then
        // give any late update to the destroyed screen time to arrive, so its zero count means it
        // stopped listening.
        waitForRowCount(openFromBell().findViewById(R.id.notification_recycler), 1);
        Thread.sleep(300);
        idle();
        assertEquals(0, count(closed.findViewById(R.id.notification_recycler)));
    }
}
