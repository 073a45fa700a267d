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
     * Taps the item with the given title in the options menu (toolbar and overflow) of the main
     * screen's page, as a person would, and follows what opens.
     */
    public Activity clickOption(String title) {
        Activity activity = current();
        android.support.v7.view.menu.MenuBuilder menu = new android.support.v7.view.menu.MenuBuilder(activity);
        activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            android.view.MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
                return follow();
            }
            titles.append(item.getTitle()).append('\n');
        }
        throw new AssertionError("No option \"" + title + "\" on " + activity.getClass().getSimpleName() + ":\n" + titles);
    }

    /** Long-presses the shown view with the given text (or the row holding it) and lets the app settle. */
    public Activity longClick(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + current().getClass().getSimpleName() + ":\n" + screenText(current()));
        }
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        return follow();
    }

    /** Taps the field with the given id (e.g. one that opens a picker dialog) and lets the app settle. */
    public Activity tap(int id) {
        current().findViewById(id).performClick();
        return follow();
    }

    /**
     * In the dialog on screen, taps each listed entry (a single choice closes it), then presses the
     * dialog's positive button if it is still open (OK of a multiple choice or a confirmation).
     */
    public Activity answerDialog(String... entries) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("No dialog on screen");
        }
        for (String entry : entries) {
            android.widget.ListView list = dialog.getListView();
            int index = -1;
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (entry.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    index = i;
                }
            }
            if (index < 0) {
                throw new AssertionError("The dialog offers no \"" + entry + "\"");
            }
            shadowOf(dialog).clickOnItem(index);
            settle();
        }
        if (dialog.isShowing() && dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE) != null
                && dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE) {
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return follow();
    }

    /** The error message the field with the given id shows, or null. */
    public String errorOf(int id) {
        CharSequence error = ((TextView) current().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
