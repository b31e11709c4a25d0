package com.elreno.ebook.boighor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.ui.Home.HomeActivity;
import com.elreno.ebook.boighor.utils.OptionsUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.Offline;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import billing.Paid;

/** Base of the app's tests: the server stand-in runs, screens are driven as a person would. */
@RunWith(AppTestRunner.class)
// the server stand-in shares the JVM: Robolectric's Conscrypt provider can't serve its TLS
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    protected static BackendServer server;
    protected final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    /** The system starts the manifest's content providers (Picasso's, for Picasso.get()); Robolectric doesn't. */
    @Before
    public void startProviders() {
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.elreno.ebook.boighor.com.squareup.picasso");
    }

    /** Each test gets a new device: the app's database singleton must not outlive it. */
    @After
    public void closeDatabase() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        AppDatabase database = (AppDatabase) instance.get(null);
        if (database != null) database.close();
        instance.set(null, null);
        // and none of the last one's sticky events (a process's EventBus)
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        // and the billing stand-in answers unpaid again, the messaging stand-in is online, and the
        // server takes the app's key again
        Paid.set(false);
        Offline.set(false);
        server.authKey = "YOUR_AUTH_KEY";
    }

    /** A new account in the server stand-in, signed in on the device as LoginActivity leaves it. */
    protected static Store.Account signIn() {
        Store.Account account = server.store().newAccount(null);
        account.name = "Test Reader";
        account.email = "reader" + account.id + "@example.com";
        account.password = "secret1";
        account.verified = true;
        Context context = RuntimeEnvironment.getApplication();
        OptionsUtils.savePrefs(context, "USER_ID", account.id);
        OptionsUtils.savePrefs(context, "NAME", account.name);
        OptionsUtils.savePrefs(context, "IMAGE", account.image);
        OptionsUtils.savePrefs(context, "", account.account);
        OptionsUtils.savePrefs(context, "FROM", "parent");
        OptionsUtils.savePrefs(context, "KEY_FROM_BOIGHOR", true);
        return account;
    }

    /**
     * Delivers messages (title, body, title, body, ...) one after another, as the push service does:
     * to the service that the manifest registers for Firebase's messaging event.
     */
    protected static void deliverMessages(String... titlesAndBodies) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo registered = context.getPackageManager().resolveService(event, 0);
        ServiceController<? extends Service> service = Robolectric.buildService(
                Class.forName(registered.serviceInfo.name).asSubclass(Service.class), event).create();
        for (int i = 0; i < titlesAndBodies.length; i += 2) {
            service.withIntent(new Intent(event).putExtra("title", titlesAndBodies[i]).putExtra("body", titlesAndBodies[i + 1]))
                    .startCommand(0, i / 2 + 1);
        }
    }

    /** The app's start: its launcher, Home. */
    protected static HomeActivity startHome() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds. Network answers and database results arrive
     * from other threads, and the clock moves on meanwhile, so delayed posts (a screen opened after a
     * pause, a layout pass) run as they would on a device.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs what the main looper has due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start its next screen, which must be of the given class. */
    protected static Intent nextStarted(Class<?> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Starts, as the system would, the screen of an intent the app sent. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the app to start its next screen, of the given class, and opens it. */
    protected static <T extends Activity> T openStarted(Class<T> screen) {
        return open(screen, nextStarted(screen));
    }

    /** The number of rows a RecyclerView's adapter holds, or -1 before it has one. */
    protected static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Waits until a RecyclerView holds this many rows. */
    protected static void waitForRowCount(View list, int rows) {
        try {
            waitFor(() -> count(list) == rows);
        } catch (AssertionError e) {
            throw new AssertionError("expected " + rows + " rows, saw " + count(list));
        }
    }

    /** The view of a RecyclerView's row, once the list holds it; the list scrolls to it and lays it out. */
    protected static View row(View list, int position) {
        RecyclerView recyclerView = (RecyclerView) list;
        waitFor(() -> count(recyclerView) > position);
        recyclerView.scrollToPosition(position);
        waitFor(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Types into a field (an EditText, or the one a TextInputLayout holds). */
    protected static void type(View root, int field, String text) {
        View view = root.findViewById(field);
        ((EditText) (view instanceof TextInputLayout ? ((TextInputLayout) view).getEditText() : view)).setText(text);
        idle();
    }

    protected static void type(Activity screen, int field, String text) {
        type(screen.getWindow().getDecorView(), field, text);
    }

    /**
     * Picks a dropdown's entry as a person taps it, once the dropdown's list holds it. (The tap goes
     * to the row of the shown list without laying the popup out: under Robolectric that costs
     * seconds, for the outline of its Material background.)
     */
    protected static void pick(View root, int dropdown, String entry) {
        AutoCompleteTextView field = root.findViewById(dropdown);
        int[] position = {-1};
        waitFor(() -> {
            ListAdapter entries = field.getAdapter();
            for (int i = 0; entries != null && i < entries.getCount(); i++) {
                if (entries.getItem(i).toString().equals(entry)) position[0] = i;
            }
            return position[0] >= 0;
        });
        field.showDropDown();
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        list.performItemClick(list.getAdapter().getView(position[0], null, list), position[0], list.getAdapter().getItemId(position[0]));
        idle();
    }

    protected static void pick(Activity screen, int dropdown, String entry) {
        pick(screen.getWindow().getDecorView(), dropdown, entry);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T latestDialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog's positive button: a MaterialDialog's, or an AlertDialog's (pickers too). */
    protected static void pressPositive(Dialog dialog) {
        View materialButton = dialog.findViewById(dev.shreyaspatil.MaterialDialog.R.id.button_positive);
        if (materialButton != null) {
            materialButton.performClick();
        } else if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** The content of the popup window shown last. */
    protected static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitForToast(int text) {
        waitForToast(RuntimeEnvironment.getApplication().getString(text));
    }
}
