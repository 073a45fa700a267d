package com.norneto.schools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.server.SchoolServer;
import com.norneto.schools.server.SchoolState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part of running an app under Robolectric: the school server stand-in on a free
 * port with the app pointed at it, the launcher started, the activities it starts followed, and
 * what the screen shows read back as text or a PNG.
 */
public class AppHost {
    public final SchoolState school;
    public final SchoolServer server;
    private ActivityController<? extends Activity> current;

    private AppHost(SchoolState school, SchoolServer server) {
        this.school = school;
        this.server = server;
    }

    /** Starts the server and points the app's school_base_url at it. */
    public static AppHost start() throws Exception {
        SchoolState school = SchoolServer.loadSeed();
        SchoolServer server = new SchoolServer(school);
        int port = server.start(0);
        Field baseUrl = AppContext.class.getDeclaredField("SCHOOL_BASE_URL");
        baseUrl.setAccessible(true);
        baseUrl.set(null, "http://127.0.0.1:" + port);
        return new AppHost(school, server);
    }

    public void stop() {
        server.stop();
    }

    /** Starts the app from its launcher, as the home screen would, and follows what it opens. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        return open(Class.forName(target).asSubclass(Activity.class), intent);
    }

    public Activity open(Class<? extends Activity> type, Intent intent) {
        current = Robolectric.buildActivity(type, intent).setup();
        return follow();
    }

    /** Lets the app run until it settles, opening each activity it starts. */
    public Activity follow() {
        for (int round = 0; round < 10; round++) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            try {
                current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return current.get();
    }

    /**
     * Runs the main looper and gives background work (HTTP calls, tasks) time to finish: until
     * three seconds of app time (past the apps' 2 s message delays) have passed with no AsyncTask
     * running; slow machines wait longer.
     */
    public void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0, quiet = 0; quiet < 30 && i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(25);
            quiet = tasks.getActiveCount() + tasks.getQueue().size() > 0 ? 0 : quiet + 1;
        }
    }

    /** Waits up to ten seconds for a condition, running the app meanwhile. */
    public boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
        return condition.getAsBoolean();
    }

    public Activity current() {
        return current.get();
    }

    /** The text a person sees on the screen, one view a line. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() == 0 && view instanceof EditText ? textView.getHint() : textView.getText();
            if (shown != null && shown.toString().trim().length() > 0) {
                text.append(shown.toString().trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /**
     * Taps the shown view whose text is the given one (or the row holding it), as a person would,
     * and follows what opens.
     */
    public Activity click(String text) {
        return tap(current().getWindow().getDecorView(), text);
    }

    /** Opens the drawer menu of the main screen (without its slide animation); returns what it shows. */
    public String openMenu() {
        ((DrawerLayout) current().findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        settle();
        StringBuilder text = new StringBuilder();
        collect(current().findViewById(R.id.navigation_view), text);
        return text.toString();
    }

    /** Opens the drawer menu and taps its item with the given text. */
    public Activity clickMenu(String text) {
        openMenu();
        return tap(current().findViewById(R.id.navigation_view), text);
    }

    private Activity tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + current().getClass().getSimpleName() + ":\n" + screenText(current()));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return follow();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fills the log-in form (R.id.username, R.id.password) and taps Login. */
    public Activity logIn(String username, String password) {
        type(R.id.username, username);
        type(R.id.password, password);
        return click("Login");
    }

    /** Types into the field with the given id. */
    public void type(int id, String text) {
        ((TextView) current().findViewById(id)).setText(text);
    }

    /** Draws the screen into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Asks the server stand-in directly, as another user's app would (e.g. the parent app while a
     * school-user test runs): method, path under /rest/api/v1, the token (or null), a JSON body
     * (or null) and header name / value pairs. Returns the reply's JSON.
     */
    public com.google.gson.JsonObject call(String method, String path, String token, String body, String... headers) throws IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                AppContext.getSchoolBaseUrl() + "/rest/api/v1" + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) {
            connection.setRequestProperty("x-norneto-jwt", token);
        }
        for (int i = 0; i < headers.length; i += 2) {
            connection.setRequestProperty(headers[i], headers[i + 1]);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return com.norneto.schools.parent.utils.GsonUtil.buildGson().fromJson(
                    new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), com.google.gson.JsonObject.class);
        }
    }

    /** Logs in over the server's log-in route of an app ("parent" or "schooluser"); returns the reply with its token. */
    public com.google.gson.JsonObject callLogIn(String app, String userType, String loginId, String password) throws IOException {
        return call("GET", "/" + app + "/login.json?schoolUrl=" + school.schoolCode() + "&x-norneto-login-user=" + userType, null, null,
                "x-norneto-login-id", loginId, "x-norneto-password", com.norneto.schools.parent.utils.EncryptionUtil.encrypt3des(password));
    }

    /** The shown view whose text is the given one, for a tap that opens another app (nothing to follow). */
    public View shown(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + current().getClass().getSimpleName() + ":\n" + screenText(current()));
        }
        return view;
    }

    /**
     * Hands back the result that another app (a gallery, a camera) gives to the activity the
     * current screen last started for a result, and follows what the app does with it.
     */
    public Activity handBack(int resultCode, Intent data) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("Nothing was started for a result on " + current().getClass().getSimpleName());
        }
        shadowOf(current()).receiveResult(started.intent, resultCode, data);
        settle();
        return current();
    }

    /**
     * Runs the activity of this app (e.g. the cropper) that the current screen last started for a
     * result, hands its result back and follows what the app does with it.
     */
    public Activity runForResult() throws ClassNotFoundException {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("Nothing was started for a result on " + current().getClass().getSimpleName());
        }
        Activity opened = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                started.intent).setup().get();
        shadowOf(current()).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        settle();
        return current();
    }

    /**
     * Taps the field with the given id and picks the entry with the given text in the list dialog
     * it opens, then OK where the dialog has one (a multiple choice); follows what opens.
     */
    public Activity choose(int fieldId, String entry) {
        current().findViewById(fieldId).performClick();
        settle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.getListView();
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (entry.equals(String.valueOf(list.getAdapter().getItem(position)))) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
                android.widget.Button ok = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
                if (dialog.isShowing() && ok != null && ok.getVisibility() == View.VISIBLE) {
                    ok.performClick();
                }
                return follow();
            }
        }
        throw new AssertionError("The dialog offers no \"" + entry + "\"");
    }
}
