package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.android.volley.Network;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixsavan.trive.Application;
import com.ixsavan.trive.data.connections.OkHttpStack;
import com.ixsavan.trive.data.storage.UserStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a phone would: the backend replacement on loopback with the
 * app's two address settings pointing at it, activities started from the intents the app itself
 * sends, and the main looper and the app's requests driven until the screen rests. The start
 * command and the job tests use it.
 */
public final class AppDriver {

    private static final Map<RequestQueue, AtomicInteger> IN_FLIGHT = new WeakHashMap<>();

    private AppDriver() {
    }

    /**
     * Starts the backend replacement once per JVM (Robolectric may load this class in more than
     * one sandbox; the settings are JVM-wide, so the first server stays the only one).
     */
    public static synchronized String backend() {
        if (System.getProperty("trive.api.url") == null) {
            BackendServer server = BackendServer.start(0);
            System.setProperty("trive.api.url", server.apiUrl());
            System.setProperty("trive.web.url", server.webUrl());
        }
        return System.getProperty("trive.web.url");
    }

    /**
     * Calls one of the backend replacement's debug routes (e.g. "POST", "/debug/reset" to restore
     * its seed data, "GET", "/debug/state") and returns its JSON reply.
     */
    public static JsonObject debug(String method, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(backend() + path).openConnection();
            connection.setRequestMethod(method);
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs an account up on the backend replacement, as another device would; the app's own state
     * is left as it is.
     */
    public static void createAccount(String email, String password) {
        postAccount("/accounts", email, password);
    }

    /**
     * GETs an API path (e.g. "/account") of the backend replacement as the user whose token the
     * app stored, and returns the JSON reply: what a job changed on the server, read back.
     */
    public static JsonElement apiGet(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty("trive.api.url") + path).openConnection();
            connection.setRequestProperty("Authorization",
                    "Token api_key=YOUR_API_KEY, access_token=" + UserStorage.getUserToken());
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The backend replacement's record (GET /debug/state) of the account with this email, or null. */
    public static JsonObject serverUser(String email) {
        for (JsonElement user : debug("GET", "/debug/state").getAsJsonArray("users")) {
            if (email.equals(user.getAsJsonObject().get("email").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Puts the app in the state an earlier sign-in of this account left: walkthrough seen, the
     * token the backend's login gives stored where the app's own login stores it.
     */
    public static void signIn(String email, String password) {
        JsonObject reply = postAccount("/accounts/sign_in", email, password);
        UserStorage.saveFirstUse(false);
        UserStorage.saveLoggedIn(true);
        UserStorage.saveEmail(email);
        UserStorage.saveUserToken(reply.get("access_token").getAsString());
        UserStorage.saveUserId(reply.get("id").getAsString());
    }

    /** POSTs an account form to an API path of the backend replacement; its JSON reply. */
    private static JsonObject postAccount(String path, String email, String password) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    System.getProperty("trive.api.url") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "Token api_key=YOUR_API_KEY");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("account%5Bemail%5D=" + URLEncoder.encode(email, "UTF-8")
                        + "&account%5Bpassword%5D=" + URLEncoder.encode(password, "UTF-8"))
                        .getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException(path + " refused: " + connection.getResponseCode());
            }
            try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * From now on the app's requests whose address contains {@code part} fail as on a phone whose
     * connection is gone, with the socket's message; the others still reach the backend ("" cuts
     * every request off, null none).
     */
    public static void cutOff(String part) {
        Network network = new BasicNetwork(new OkHttpStack(null));
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            if (part != null && request.getUrl().contains(part)) {
                throw new NoConnectionError(new ConnectException("Failed to connect to " + request.getUrl()));
            }
            return network.performRequest(request);
        });
        queue.start();
        try {
            Field field = Application.class.getDeclaredField("mRequestQueue");
            field.setAccessible(true);
            field.set(RuntimeEnvironment.getApplication(), queue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        inFlight();
    }

    /** Starts the activity that the manifest names as launcher and follows the app to rest. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return follow(start(main));
    }

    /** Creates, starts, resumes and shows the activity the intent names, then settles. */
    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app asked for since the last call, started; null if none. */
    public static Activity next() {
        Intent intent = shadowOf((android.app.Application) RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /**
     * Runs each service the app asked to start since the last call, as the system would (an
     * IntentService's work runs here, on this thread), then settles. A push message reaches the
     * app the same way: start the listener service with the message as extras, then call this.
     */
    public static void services() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                intent = shadowOf(app).getNextStartedService()) {
            try {
                Class<?> type = Class.forName(intent.getComponent().getClassName());
                if (android.app.IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService(type.asSubclass(android.app.IntentService.class), intent)
                            .create().handleIntent().destroy();
                } else {
                    Robolectric.buildService(type.asSubclass(android.app.Service.class), intent)
                            .create().startCommand(0, 1).destroy();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        settle();
    }

    /** Starts every activity the app opens, one after the other, until it opens no more. */
    public static Activity follow(Activity current) {
        for (Activity next = next(); next != null; next = next()) {
            current = next;
        }
        return current;
    }

    /**
     * Runs what is due on the main looper, lets the clock move on, and waits for the app's
     * requests, until nothing has happened for a while.
     */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        AtomicInteger inFlight = inFlight();
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            boolean busy = inFlight.get() > 0 || !main.isIdle();
            main.idleFor(Duration.ofMillis(50));
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            sleep(10);
        }
    }

    private static synchronized AtomicInteger inFlight() {
        RequestQueue queue = ((Application) RuntimeEnvironment.getApplication()).getRequestQueue();
        AtomicInteger count = IN_FLIGHT.get(queue);
        if (count == null) {
            AtomicInteger created = new AtomicInteger();
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    created.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    created.decrementAndGet();
                }
            });
            IN_FLIGHT.put(queue, created);
            count = created;
        }
        return count;
    }

    /** Taps the view with this id and settles. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("no view " + activity.getResources().getResourceName(id));
        }
        view.performClick();
        settle();
    }

    /**
     * Taps the navigation (menu) button of a drawer screen's toolbar and lets the drawer slide
     * open. A drawer entry's screen starts once the drawer has closed again: click the entry, then
     * {@link #slide(Activity)}.
     */
    public static void openDrawer(Activity activity) {
        ViewGroup toolbar = activity.findViewById(com.ixsavan.trive.R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
                break;
            }
        }
        slide(activity);
    }

    /**
     * Plays the screen's drawer slide to its end, then settles: Robolectric draws no frames, and a
     * DrawerLayout moves only when a frame calls its computeScroll.
     */
    public static void slide(Activity activity) {
        View drawer = activity.findViewById(com.ixsavan.trive.R.id.drawer_layout);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            main.idleFor(Duration.ofMillis(16));
        }
        settle();
    }

    /** Taps the navigation button (back arrow or close) of the screen's toolbar and settles. */
    public static void tapUp(Activity activity) {
        ViewGroup toolbar = activity.findViewById(com.ixsavan.trive.R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle();
    }

    /** Taps the item with this id in the screen's toolbar menu, as a person does, and settles. */
    public static void tapMenuItem(Activity activity, int id) {
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(com.ixsavan.trive.R.id.toolbar);
        if (!toolbar.getMenu().performIdentifierAction(id, 0)) {
            throw new IllegalStateException("no menu item " + activity.getResources().getResourceName(id));
        }
        settle();
    }

    /**
     * Taps the shown view under {@code root} that shows exactly this text (or the nearest
     * clickable view holding it) and settles.
     */
    public static void clickText(View root, String text) {
        View view = shownText(root, text);
        if (view == null) {
            throw new IllegalStateException("nothing shows " + text);
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /**
     * Opens a drawer screen's navigation drawer with the toolbar's menu button, taps the entry
     * showing this text and settles once the drawer has closed again.
     */
    public static void drawer(Activity activity, String entry) {
        openDrawer(activity);
        clickText(activity.findViewById(com.ixsavan.trive.R.id.nav_view), entry);
        slide(activity);
    }

    private static View shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the text view with this id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts a person sees: the screen's text views on screen, then a dialog's, then a toast. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.add(ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file (needs native graphics mode). */
    public static void snapshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
