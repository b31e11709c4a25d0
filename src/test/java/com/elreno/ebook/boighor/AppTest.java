package com.elreno.ebook.boighor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import com.elreno.ebook.boighor.Database.AppDatabase;
import com.elreno.ebook.boighor.utils.OptionsUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/** Base of the app's tests: the server stand-in runs, screens are driven as a person would. */
@RunWith(AppTestRunner.class)
// the server stand-in shares the JVM: Robolectric's Conscrypt provider can't serve its TLS
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    protected static BackendServer server;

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
    }

    /** A new account in the server stand-in, signed in on the device as LoginActivity leaves it. */
    protected static Store.Account signIn() {
        Store.Account account = server.store().newAccount(null);
        account.name = "Test Reader";
        account.email = "reader" + account.id + "@example.com";
        account.password = "secret1";
        account.verified = true;
        android.content.Context context = RuntimeEnvironment.getApplication();
        OptionsUtils.savePrefs(context, "USER_ID", account.id);
        OptionsUtils.savePrefs(context, "NAME", account.name);
        OptionsUtils.savePrefs(context, "IMAGE", account.image);
        OptionsUtils.savePrefs(context, "", account.account);
        OptionsUtils.savePrefs(context, "FROM", "parent");
        OptionsUtils.savePrefs(context, "KEY_FROM_BOIGHOR", true);
        return account;
    }

    /** Idles the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next screen the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts, as the system would, the screen of an intent the app sent. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
