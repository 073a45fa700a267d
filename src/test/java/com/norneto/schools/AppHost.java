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
        newProcess();
        // FileProvider, too, keeps the folders that it serves in a static map; each test has new ones.
        Field fileProviderRoots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((java.util.Map<?, ?>) fileProviderRoots.get(null)).clear();
        Field baseUrl = AppContext.class.getDeclaredField("SCHOOL_BASE_URL");
        baseUrl.setAccessible(true);
        baseUrl.set(null, "http://127.0.0.1:" + port);
        school.mqttBrokerUrl = mqttBroker();
        Field brokerUrl = com.norneto.schools.framework.utils.MQTTUtil.class.getDeclaredField("MQTT_BROKER_URL");
        brokerUrl.setAccessible(true);
        brokerUrl.set(null, school.mqttBrokerUrl);
        return new AppHost(school, server);
    }

    /**
     * Robolectric keeps a class's static fields from one test to the next; an app starts in a new
     * process, so what AppContext remembers in memory (selected child, tokens, profiles …) is
     * cleared, all but the context and app type that the Application set for this test.
     */
    private static void newProcess() throws IllegalAccessException {
        for (Field field : AppContext.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)
                    && (!field.getType().isPrimitive() || field.getType() == boolean.class)
                    && !field.getName().equals("context") && !field.getName().equals("APP_TYPE")) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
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
        return screenText(activity.getWindow().getDecorView());
    }

    /** The text a person sees in the view and the views in it, one view a line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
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
        return screenText(current().findViewById(R.id.navigation_view));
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
        return findView(view, shown -> shown.isShown() && shown instanceof TextView && text.contentEquals(((TextView) shown).getText()));
    }

    /** The first view, the given one or one in it in drawing order, that the test accepts; null if none. */
    public static View findView(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type, the given one or one in it; null if none. */
    public static <T extends View> T findView(View view, Class<T> type) {
        return type.cast(findView(view, type::isInstance));
    }

    /** The first text view, the given one or one in it, whose text is the given one (shown or not); null if none. */
    public static TextView findText(View view, String text) {
        return (TextView) findView(view, found -> found instanceof TextView && text.contentEquals(((TextView) found).getText()));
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
     * Taps the shown view with the given text, as click does, but opens nothing: for a tap that
     * starts another app (browser, viewer, picker) or an activity for a result. Returns the
     * intent started, or null.
     */
    public Intent clickForIntent(String text) {
        View view = find(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + current().getClass().getSimpleName() + ":\n" + screenText(current()));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Taps the item with this title among the main screen's toolbar actions and overflow. Opens
     * nothing: returns the intent started, or null (pages of the main screen show in place).
     */
    public Intent clickOptionsItem(String title) {
        performOption(title);
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the toolbar or overflow item with this title and follows what opens. */
    public Activity clickOption(String title) {
        performOption(title);
        return follow();
    }

    private void performOption(String title) {
        current().invalidateOptionsMenu();
        settle();
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) current().findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                return;
            }
        }
        throw new AssertionError("No menu item \"" + title + "\" on " + current().getClass().getSimpleName());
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

    /** Long-presses the shown view with the given text (or the card holding it) and follows what opens. */
    public Activity longPress(String text) {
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

    /** Picks the entry with this text in the dialog now showing (a list, single choice or button). */
    public Activity choose(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            android.app.AlertDialog alert = (android.app.AlertDialog) dialog;
            android.widget.ListView list = alert.getListView();
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (text.contentEquals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                    return follow();
                }
            }
            for (int which : new int[]{android.content.DialogInterface.BUTTON_POSITIVE, android.content.DialogInterface.BUTTON_NEGATIVE}) {
                android.widget.Button button = alert.getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    return follow();
                }
            }
        }
        throw new AssertionError("No dialog entry \"" + text + "\"");
    }

    /**
     * The MQTT broker of live chat, started in this process on a free port the first time a test
     * needs it and then kept (and shared by every app's tests) until the test run ends.
     */
    public static synchronized String mqttBroker() throws IOException {
        String url = System.getProperty("schools.test.mqtt");
        if (url == null) {
            url = new com.norneto.schools.server.MqttBroker().start(0);
            System.setProperty("schools.test.mqtt", url);
        }
        return url;
    }

    /** Taps the list row (a RecyclerView item) that shows the text, as a finger would, and follows what opens. */
    public Activity tapRow(String text) {
        return touchRow(text, false);
    }

    /** Presses and holds the list row that shows the text (a long press). */
    public Activity longPressRow(String text) {
        return touchRow(text, true);
    }

    private Activity touchRow(String text, boolean hold) {
        View row = find(current().getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + current().getClass().getSimpleName() + ":\n" + screenText(current()));
        }
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        return follow();
    }

    /** Taps the screen's options (toolbar) menu item with the given id and follows what opens. */
    public Activity clickOption(int itemId) {
        shadowOf(current()).clickMenuItem(itemId);
        return follow();
    }

    /** Taps the positive button of the dialog showing now and follows what opens. */
    public Activity confirmDialog() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        return follow();
    }

    /** Taps the link (a clickable underlined part of a card's text) that reads the given text. */
    public Activity clickLink(String text) {
        TextView link = findLink(current().getWindow().getDecorView(), text);
        if (link == null) {
            throw new AssertionError("No link \"" + text + "\" on " + current().getClass().getSimpleName() + ":\n" + screenText(current()));
        }
        android.text.Spanned spanned = (android.text.Spanned) link.getText();
        for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
            if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                span.onClick(link);
                break;
            }
        }
        return follow();
    }

    private static TextView findLink(View view, String text) {
        return (TextView) findView(view, shown -> shown.isShown() && shown instanceof TextView && hasLink((TextView) shown, text));
    }

    private static boolean hasLink(TextView view, String text) {
        if (view.getText() instanceof android.text.Spanned) {
            android.text.Spanned spanned = (android.text.Spanned) view.getText();
            for (android.text.style.ClickableSpan span : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The titles of the options menu (the action bar items) that the screen offers now. */
    public String optionsMenu() {
        android.view.Menu menu = createOptionsMenu();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.append(menu.getItem(i).getTitle()).append('\n');
            }
        }
        return titles.toString();
    }

    /**
     * Taps the options-menu item with the given title, as the action bar would, and lets the app
     * settle (an activity it starts for a result stays pending for the caller to answer).
     */
    public Activity selectOption(String title) {
        android.view.Menu menu = createOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle()) && menu.getItem(i).isVisible()) {
                current().onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                settle();
                return current();
            }
        }
        throw new AssertionError("No option \"" + title + "\" on " + current().getClass().getSimpleName() + ":\n" + optionsMenu());
    }

    private android.view.Menu createOptionsMenu() {
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(current());
        current().onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
        current().onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /** Presses and holds the shown view whose text holds the given text (or the card holding it). */
    public Activity longClick(String text) {
        View view = findContaining(current().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("Nothing shows \"" + text + "\" on " + current().getClass().getSimpleName() + ":\n" + screenText(current()));
        }
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        settle();
        return current();
    }

    private static View findContaining(View view, String text) {
        return findView(view, shown -> shown.isShown() && shown instanceof TextView && ((TextView) shown).getText().toString().contains(text));
    }

    /**
     * Answers the photo picker (me.iwf.photopicker stand-in) that the current activity started for
     * a result: the picker's gallery request gets the files back as a gallery app gives them
     * (content the picker copies), and the picker's result goes back to the activity.
     */
    public Activity pickPhotos(File... photos) {
        Activity activity = current();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        if (pick == null) {
            throw new AssertionError("No picker was started by " + activity.getClass().getSimpleName());
        }
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<? extends Activity> picker;
        try {
            picker = Robolectric.buildActivity(Class.forName(pick.intent.getComponent().getClassName()).asSubclass(Activity.class), pick.intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(picker.get()).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent chosen = new Intent();
        chosen.setData(android.net.Uri.fromFile(photos[0]));
        if (photos.length > 1) {
            android.content.ClipData clip = android.content.ClipData.newRawUri("photos", android.net.Uri.fromFile(photos[0]));
            for (int i = 1; i < photos.length; i++) {
                clip.addItem(new android.content.ClipData.Item(android.net.Uri.fromFile(photos[i])));
            }
            chosen.setClipData(clip);
        }
        shadowOf(picker.get()).receiveResult(gallery.intent, Activity.RESULT_OK, chosen);
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        settle();
        return current();
    }

    /**
     * Taps, in the dialog on show, the list item or the button with the given text (an item of a
     * multi-choice list toggles), and lets the app settle.
     */
    public Activity clickDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("No dialog on show to tap \"" + text + "\"");
        }
        View root = dialog.getWindow().getDecorView();
        android.widget.ListView list = findList(root);
        if (list != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getAdapter().getItemId(i));
                    settle();
                    return current();
                }
            }
        }
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("The dialog shows no \"" + text + "\":\n" + screenText(root));
        }
        view.performClick();
        return follow();
    }

    private static android.widget.ListView findList(View view) {
        return (android.widget.ListView) findView(view, shown -> shown instanceof android.widget.ListView && shown.isShown());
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

    /** Taps the picture (thumbnail) of the card that shows the given text and follows what opens. */
    public Activity tapPicture(String text) {
        View view = shown(text);
        while (!(view instanceof it.gmariotti.cardslib.library.view.CardView)) {
            view = (View) view.getParent();
        }
        view.findViewById(R.id.card_thumbnail_image).performClick();
        return follow();
    }

    /** Sets the date picker dialog on show to the given day (month counted from 0) and taps OK. */
    public Activity pickDate(int year, int month, int day) {
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getDatePicker().updateDate(year, month, day);
        return clickDialog("OK");
    }

    /** Taps the field with the given id (e.g. one that opens a picker dialog) and lets the app settle. */
    public Activity tap(int id) {
        current().findViewById(id).performClick();
        return follow();
    }

    /** The error message the field with the given id shows, or null. */
    public String errorOf(int id) {
        CharSequence error = ((TextView) current().findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The PDF file that the last download opened in a viewer, as text. */
    public String downloadedPdf() throws IOException {
        settle();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(Intent.ACTION_VIEW, view.getAction());
        org.junit.Assert.assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        org.junit.Assert.assertTrue(view.getData().getPath().endsWith(".pdf"));
        String pdf = viewed(view, java.nio.charset.StandardCharsets.ISO_8859_1);
        org.junit.Assert.assertTrue(pdf.startsWith("%PDF"));
        return pdf;
    }

    /** The file that a viewer is handed, read as the viewer reads it: through the content URI that the app grants. */
    public static String viewed(Intent view, java.nio.charset.Charset charset) throws IOException {
        org.junit.Assert.assertEquals("content", view.getData().getScheme());
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(view.getData())) {
            return new String(in.readAllBytes(), charset);
        }
    }

    /** Adds the shown views with the text (trimmed), in the order drawn. */
    public static void findAll(View view, String text, java.util.List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findAll(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
