/*
 * Helpers shared by the app's Robolectric tests, with static state that lives for the whole JVM
 * run: one stub server reused by every test, a flag so the fixed hosts start once, and the network
 * saved while offline. Tests call useStubServer in setUp, before any screen reads server_url. They
 * block on background work through waitUntil, which alternates idling the main looper with polling
 * a condition. clearSession and setOnline reset or change process-wide state that the tests depend
 * on.
 */
package com.lornero.xmf.xmfp100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.ui.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Shared by the app's tests: the stub server, the app's server setting, and waiting on the app's threads. */
public final class TestSupport {
    /**
     * A static field, so it is started by the first test and reused by all later ones.
     */
    private static StubServer server;
    private static boolean fixedHosts;
    /**
     * Holds the active network captured by setOnline(false), which setOnline(true) restores. It
     * stays null until the device first goes offline, so going online before that leaves no active
     * network.
     */
    private static NetworkInfo network;

    private TestSupport() {
    }

    /** Starts the stub server once for the test run and points the app's server setting at it. */
    public static StubServer useStubServer() {
        if (server == null) {
            try {
                // The URL below is built from getPort, so it follows whatever port the server
                // listens on.
                server = StubServer.start(0);
            } catch (Exception e) {
                // Wraps the checked exception, so callers need no throws clause for it.
                throw new IllegalStateException(e);
            }
        }
        // Saved on every call, not only on first start, because each test's preferences begin
        // empty.
        ImageUtils.saveStringPreference(RuntimeEnvironment.getApplication(), "server_name", "stub");
        ImageUtils.saveStringPreference(RuntimeEnvironment.getApplication(), "server_url",
                "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /** Also serves the two host names that the code names (update check, server lookup) on this machine. */
    public static void useFixedHosts() throws Exception {
        if (!fixedHosts) {
            useStubServer().startFixedHosts();
            fixedHosts = true;
        }
    }

    /** Runs the main looper until the condition holds: the app's tasks run on their own threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 30 seconds from the first call.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling runs main-thread work that background threads have posted, such as UI updates
            // after a reply, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that becomes true at
            // the last moment still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep gives the app's own threads time to progress between polls.
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent waitForStarted(final Activity activity) throws Exception {
        // A one-slot array, because the anonymous Callable can only capture a final local but must
        // hand back the intent it found.
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent from Robolectric's queue, so it is
                // stored here and not asked for a second time.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** The app ignores a second tap within a second of the last one (ImageUtils.isFastClick). */
    public static void pauseBetweenTaps() throws InterruptedException {
        // 1100 ms is 100 ms more than the one-second window, so a tap after this pause counts as a
        // new tap.
        Thread.sleep(1100);
    }

    /** Logs in through the login screen as a user does and returns the hub it opens. */
    public static MainActivity login(String account, String password) throws Exception {
        // This follows the same steps as StartLoginTest.typeAndLogin without any pause before the
        // tap. It then builds the main screen from the intent that login started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.al_et_account)).setText(account);
        ((EditText) login.findViewById(R.id.al_et_password)).setText(password);
        login.findViewById(R.id.al_btn_login).performClick();
        return Robolectric.buildActivity(MainActivity.class, waitForStarted(login)).setup().get();
    }

    /**
     * A mounted storage card with room: the downloads check both. It is where the app's paths were fixed by the run's
     * first test, and FileProvider maps its root afresh.
     */
    public static void useStorageCard() throws Exception {
        // Points external storage at the app's fixed sdcardPath, so paths computed earlier in the
        // run still lie under it.
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.sdcardPath).toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers equal total, free and available block counts, so the storage looks empty and
        // roomy to space checks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Clears FileProvider's private static cache of path strategies through reflection. The
        // next URI is then built against the new storage root, not one cached by an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map) cache.get(null)).clear();
    }

    /** Prints the texts the screen shows, as a user reads them from the top. */
    public static void show(Activity activity) {
        // Prints a header line with the activity's class name, then walks the window's view tree.
        System.out.println("== " + activity.getClass().getSimpleName());
        show(activity.getWindow().getDecorView());
    }

    private static void show(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so they print too. An empty field prints its hint
        // in parentheses, for example "(Account)".
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        // Children are visited in order, depth first, so the output follows the layout's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Forgets the logged-in session between tests (the session is a process-wide singleton). */
    /** An ACTION_VIEW that another app can follow: a FileProvider URI, readable by it, for this file. */
    public static void assertOpensFile(Intent view, File file) {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A content scheme means the URI is served by a provider, not a bare file path.
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Queries the URI through the content resolver, as a receiving app would, and expects a
        // row with the file's name and byte length.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(view.getData(), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(file.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(file.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        cursor.close();
    }

    /** Takes the device off the network, or back onto the network it had. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves only a non-null network, so calling setOnline(false) twice does not replace the
        // saved network with null.
        if (!online && cm.getActiveNetworkInfo() != null) {
            network = cm.getActiveNetworkInfo();
        }
        // Going online restores the saved network, or clears it if none was ever saved.
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * Resets only the submitted flag, the user id and the count text; any other session state is
     * left as it was.
     */
    public static void clearSession() {
        AssignmentSession.getInstance().setSubmitted(false);
        AssignmentSession.getInstance().setUserId("");
        AssignmentSession.getInstance().setCountText("");
    }
}
