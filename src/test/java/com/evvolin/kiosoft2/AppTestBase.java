/*
 * Base class for every app test: JUnit runs it under Robolectric, and one ApiServer on port 8089
 * serves all tests in the JVM. Its static helpers drive screens by clicking views and reading
 * their text as a user would. Server replies arrive on OkHttp threads while Robolectric's main
 * looper runs only when told, so every wait goes through waitFor, which advances the looper while
 * polling. The @Before methods give each test a signed package, a validated network, a stored
 * version and emptied static buses. The @After method cancels leftover requests.
 */
package com.evvolin.kiosoft2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvolin.kiosoft2.activity.SignInActivityV8;
import com.evvolin.kiosoft2.activity.SrcActivityV8;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/** Starts the stand-in server once and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so it is created and started once per JVM; every test class shares its users,
     * balances and records.
     */
    protected static final ApiServer SERVER = new ApiServer();

    static {
        try {
            // If the port can't be bound, class loading fails and so does every test.
            SERVER.start(8089);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server cannot start on 8089", e);
        }
        // No test stops the server, so it is stopped when the JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(SERVER::stop));
        // On a device Retrofit hands replies to the main thread (the app's LiveData.setValue calls rely on it);
        // it tells a device by the VM name, so it is shown a device's name while it sets itself up.
        String vm = System.getProperty("java.vm.name");
        try {
            System.setProperty("java.vm.name", "Dalvik");
            // With initialize set to true, Platform's static setup runs while the property names a
            // device VM. The finally block restores the real name even if loading fails.
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** An installed app is signed (the splash logs the hash of each signature), and its network is validated. */
    @Before
    public void signPackage() {
        // Sends Robolectric's log output to standard output.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Installs a single fixed signature so the splash has one to hash.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        // This machine's network counts as validated, as a phone's working connection does.
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attaches the validated capabilities to whatever network the shadow reports as active.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // The splash stores the app's version on every start; a test that begins past it has the version of an app
        // started before, so the home sees no newer version on the server.
        com.evvolin.kiosoft2.config.ConfigManager.saveCurrentVersion(com.evvolin.kiosoft2.utils.Utils.getCurrentVersion(app));
    }

    /** Each test is a fresh process: no loading dialog, and no screen of an earlier test on the event bus or the LiveData bus. */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        // A loading dialog kept from an earlier test would otherwise still be excluded by
        // nextDialog, or shown as a stale one.
        com.evvolin.kiosoft2.utils.ProgressDialogLoading.dialog = null;
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, the next EventBus.getDefault() builds a new bus, dropping
        // subscribers from earlier tests' activities.
        bus.set(null, null);
        java.lang.reflect.Field channels = com.evvolin.kiosoft2.bus.LiveDataBus.class.getDeclaredField("bus");
        channels.setAccessible(true);
        ((java.util.Map<?, ?>) channels.get(com.evvolin.kiosoft2.bus.LiveDataBus.INSTANCE)).clear();
    }

    /** Requests still running end with their test, so their replies reach no screen of the next test. */
    @After
    public void endRequests() throws ReflectiveOperationException {
        okhttp3.Dispatcher dispatcher = dispatcher();
        // Null when no request has been made in this JVM yet, so there is nothing to cancel.
        if (dispatcher == null) return;
        dispatcher.cancelAll();
        // Cancelled calls still end on their own threads. Waiting for none to run, then idling the
        // looper, delivers their callbacks now, within this test.
        waitFor(() -> dispatcher.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static okhttp3.Dispatcher dispatcher() throws ReflectiveOperationException {
        java.lang.reflect.Field field = com.evvolin.kiosoft2.modules.WbApiModule.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        retrofit2.Retrofit retrofit = (retrofit2.Retrofit) field.get(null);
        // Reads WbApiModule's static retrofit field and reaches the OkHttpClient behind it; the
        // cast holds only when its call factory is an OkHttpClient.
        return retrofit == null ? null : ((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher();
    }

    /** Waits until no request runs and the main looper has handled every reply, and what the replies asked for. */
    protected static void waitForReplies() throws ReflectiveOperationException {
        okhttp3.Dispatcher dispatcher = dispatcher();
        // Both must hold at once, because a handled reply can start another request or post more
        // work.
        waitFor(() -> dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper (and its clock) until the condition holds; server replies arrive on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 20 s real-time deadline, after which the test fails instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Each pass advances the looper's clock by 100 ms and runs what is due, so delayed
            // posts fire. The 15 ms real sleep lets network threads progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so repeated calls return starts in order.
        // The array lets the lambda hand the intent out.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps this entry of the screen's drawer and returns what it starts. */
    protected static Intent fromDrawer(Activity screen, int itemId) {
        ((com.evvolin.kiosoft2.activity.BaseActivityV8) screen).mNavigationView.getMenu().performIdentifierAction(itemId, 0);
        return nextStarted(screen);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start and resume to a visible window, using
            // the started intent.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts sign-ins in this JVM so each new user gets a different phone number.
     */
    private static int users;

    /** Signs a new user of the location in as a user would: location code, then email and password; returns home. */
    protected static Activity signIn(String src, String uln) {
        // For example, the third sign-in uses user3_<nanoTime>@example.com and phone 5550103. The
        // nanoTime part keeps emails apart even against users already on the shared server.
        String email = "user" + (++users) + "_" + System.nanoTime() + "@example.com";
        SERVER.addUser(email, "secret123", "555010" + users, uln);
        SrcActivityV8 srcScreen = Robolectric.buildActivity(SrcActivityV8.class).setup().get();
        ((EditText) srcScreen.findViewById(R.id.edt_src)).setText(src);
        srcScreen.findViewById(R.id.tv_src_commit).performClick();
        SignInActivityV8 signInScreen = open(nextStarted(srcScreen));
        ((EditText) signInScreen.findViewById(R.id.signin_email)).setText(email);
        ((EditText) signInScreen.findViewById(R.id.signin_password)).setText("secret123");
        signInScreen.findViewById(R.id.signin_signin_btn).performClick();
        // Sign-in starts home, which is built and returned.
        return open(nextStarted(signInScreen));
    }

    /** What the screen shows: the text of every visible TextView (buttons and fields included). */
    protected static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** Types the location code on location entry as a user would; returns what that screen starts (sign-in). */
    protected static Intent enterLocation(String src) {
        SrcActivityV8 srcScreen = Robolectric.buildActivity(SrcActivityV8.class).setup().get();
        ((EditText) srcScreen.findViewById(R.id.edt_src)).setText(src);
        srcScreen.findViewById(R.id.tv_src_commit).performClick();
        return nextStarted(srcScreen);
    }

    /** Waits for a dialog other than `old` and the loading one to show; returns it. */
    protected static android.app.Dialog nextDialog(android.app.Dialog old) {
        android.app.Dialog[] d = new android.app.Dialog[1];
        // Only the latest dialog is checked. It must be showing, differ from the one just handled,
        // and not be the loading dialog.
        waitFor(() -> (d[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && d[0] != old && d[0].isShowing()
                && d[0] != com.evvolin.kiosoft2.utils.ProgressDialogLoading.dialog);
        return d[0];
    }

    /** Waits for a showing dialog whose text contains this (a dialog left from an earlier step doesn't count). */
    protected static android.app.Dialog dialogWith(String text) {
        android.app.Dialog[] d = new android.app.Dialog[1];
        // No old dialog is skipped here; the text match alone tells a new dialog from a leftover
        // one.
        waitFor(() -> (d[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && dialogText(d[0]).contains(text));
        return d[0];
    }

    /** What a dialog shows: the text of its visible TextViews. */
    protected static String dialogText(android.app.Dialog d) {
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field contributes its hint. Each piece ends with a newline, which is why
            // assertions join lines with "\n".
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) sb.append(s).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth first, in child order, so the text follows the layout's order.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** The camera can't scan here: hands the scan the activity started the QR contents, as zxing's capture screen does. */
    protected static void scanned(Activity activity, String contents) {
        Intent[] scan = new Intent[1];
        waitFor(() -> (scan[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Answers the scan request with the extras a capture screen returns, marked RESULT_OK.
        shadowOf(activity).receiveResult(scan[0], Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
    }
}
