package game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import org.cocos2dx.lua.UserSDKManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the game under Robolectric, its host here: starts the SDK from GameActivity, then calls
 * UserSDKManager's functions one a line, as the game's Lua script would (`name arg arg ...`, the
 * last argument takes the rest of the line), and prints each Lua callback and the screen on top.
 * The lines come from the file named by -Dexample.script, or from standard input.
 * Without -Dixriza.server the replacement server is started in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    public static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    public static GameActivity game;
    private static final Map<Activity, Integer> requestCodes = new HashMap<>();

    /** Points the SDK at the server and creates the game's activity. */
    public static GameActivity start() throws Exception {
        if (System.getProperty("ixriza.server") == null) {
            System.setProperty("ixriza.server", StubServer.start(0));
        }
        screens.clear();
        requestCodes.clear();
        // As a device would, the package manager knows the app's signing certificate.
        PackageInfo app = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        app.signatures = new Signature[]{new Signature(app.packageName.getBytes("UTF-8"))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        screens.add(controller);
        game = controller.get();
        settle();
        return game;
    }

    /** Calls the UserSDKManager function named first on the line with the words after it. */
    public static void call(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        for (Method m : UserSDKManager.class.getMethods()) {
            if (!m.getName().equals(words[0])) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            String[] given = types.length == 0 ? new String[0] : words[1].trim().split("\\s+", types.length);
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == int.class ? Integer.valueOf(given[i])
                        : types[i] == boolean.class ? Boolean.valueOf(given[i]) : given[i];
            }
            m.invoke(null, args);
            settle();
            return;
        }
        throw new IllegalArgumentException("no such function: " + words[0]);
    }

    /**
     * Runs the main looper until the SDK settles: no message is left, no started activity waits to
     * be created, and nothing has come back from the server's threads for a while.
     */
    public static void settle() {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 800) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= requestsRunning();
            busy |= createStarted();
            busy |= returnResults();
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Whether a request of the SDK's HTTP clients, an upload or a download is still on its way. */
    private static boolean requestsRunning() {
        // Uploads and downloads go through okhttp's calls, named after their URL while they run,
        // and the xUtils stand-in's threads.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HttpUtils") || thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        try {
            for (Class<?> http : new Class<?>[]{com.ixriza.sdk.social.http.ApiHttpClient.class,
                    com.ixriza.sdk.support.http.ApiHttpClient.class}) {
                Field client = http.getDeclaredField("client");
                client.setAccessible(true);
                if (((ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool()).getActiveCount() > 0) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates each activity the SDK started, as the system would. */
    private static boolean createStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return intent != null;
        }
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
        } while (started != null && !started.intent.filterEquals(intent));
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.add(screen);
            requestCodes.put(screen.get(), started == null ? -1 : started.requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Hands a finished activity's result to the one below it, and drops finished screens. */
    private static boolean returnResults() {
        boolean changed = false;
        for (int i = screens.size() - 1; i > 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Only a screen started for a result hands one back.
            Integer requestCode = requestCodes.remove(activity);
            if (requestCode != null && requestCode >= 0) {
                shadowOf(screens.get(i - 1).get()).receiveResult(activity.getIntent(),
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            screens.remove(i).pause().stop().destroy();
            changed = true;
        }
        return changed;
    }

    /** The activity on top. */
    public static Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** The showing dialog, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void printScreen() {
        Dialog dialog = dialog();
        System.out.println("SCREEN " + top().getClass().getSimpleName()
                + (dialog == null ? "" : " DIALOG " + dialog.getClass().getSimpleName()));
    }

    @Test
    public void run() throws Exception {
        start();
        printScreen();
        String script = System.getProperty("example.script");
        BufferedReader in = new BufferedReader(script == null
                ? new InputStreamReader(System.in) : new FileReader(script));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            call(line);
            printScreen();
        }
    }
}
