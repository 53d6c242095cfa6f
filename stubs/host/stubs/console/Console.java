package stubs.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.umeng.message.PushAgent;
import com.yuntongxun.ecsdk.ECDevice;

import stubs.server.ApiServer;

/**
 * The app's start command: starts the server stand-in, then the app from its manifest under
 * Robolectric, and does the device's part while reading commands from standard input, one a line:
 *   show | tap ID [N] | type ID TEXT | row LISTID N | back | wait MS | push KEY=VALUE... [TEXT]
 *   | im FROM TEXT [KEY=VALUE...] | shot FILE.png | photo FILE | quit
 * (tap's N picks the N-th shown view with that id, from 0, e.g. a button inside list rows; row on a ViewPager
 * turns to page N; photo puts a picture file on the device, where the gallery, camera and cropper screens that
 * the console stands in for take the newest one.)
 * Run: mvn -q test-compile exec:java   (main runs this class as a single Robolectric test)
 * Tests drive the app the same way: Console.launch() inside a Robolectric test, then step(line) per command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Console.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An open screen: its controller, the intent that opened it, the request code and the screen that asked. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Screen caller;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Screen caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private Toast lastToast;
    private PrintStream out = System.out;
    private ByteArrayOutputStream screen;

    /** For tests: starts the app from its launcher inside the running Robolectric test; screens print nowhere. */
    public static Console launch() {
        Console console = new Console();
        console.screen = new ByteArrayOutputStream();
        console.out = new PrintStream(console.screen, true);
        console.app = RuntimeEnvironment.getApplication();
        console.device();
        console.open(console.app.getPackageManager().getLaunchIntentForPackage(console.app.getPackageName()), -1);
        console.step("show");
        return console;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        device();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line = "show";
        do {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                step(line.trim());
            }
            line = in.readLine();
            if (echo && line != null) {
                System.out.println("> " + line);
            }
        } while (line != null && !line.trim().equals("quit"));
    }

    /** One command, then the app runs until quiet, then the screen is printed; returns what was printed. */
    public String step(String line) {
        if (screen != null) {
            screen.reset();
        }
        try {
            command(line, line.split("\\s+", 3));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println("error: " + e.getMessage());
        } catch (Throwable e) {
            out.println("error: " + e);
            e.printStackTrace(out);
        }
        try {
            settle();
            follow();
        } catch (Throwable e) {
            out.println("error: " + e);
            e.printStackTrace(out);
        }
        print();
        return screen != null ? screen.toString() : "";
    }

    private void command(String line, String[] w) throws Exception {
        switch (w[0]) {
            case "show":
                break;
            case "tap":
                find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0).performClick();
                break;
            case "type":
                ((TextView) find(w[1], 0)).setText(w.length > 2 ? w[2] : "");
                break;
            case "row": {
                int n = Integer.parseInt(w[2]);
                if (find(w[1], 0) instanceof ViewPager) {
                    // a pager's rows are its pages: the user swipes to page N
                    ((ViewPager) find(w[1], 0)).setCurrentItem(n, false);
                    break;
                }
                AdapterView<?> list = (AdapterView<?>) find(w[1], 0);
                View row = list.getChildAt(n - list.getFirstVisiblePosition());
                if (row == null) {
                    row = list.getAdapter().getView(n, null, list);
                }
                list.performItemClick(row, n, list.getAdapter().getItemId(n));
                break;
            }
            case "back": {
                // the device's back key, down then up, to the window in front: a shown dialog, else the screen
                Window.Callback front = dialog() != null ? dialog() : top();
                if (front != null) {
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                }
                break;
            }
            case "wait":
                for (long end = System.currentTimeMillis() + Long.parseLong(w[1]); System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    Thread.sleep(10);
                }
                break;
            case "push": {
                // a push arrives (KEY=VALUE words: its fields, other words: its text), then the user taps it
                Map<String, String> extra = new LinkedHashMap<>();
                List<String> text = new ArrayList<>();
                for (String pair : line.substring(4).trim().split("\\s+")) {
                    if (pair.contains("=")) {
                        extra.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    } else if (!pair.isEmpty()) {
                        text.add(pair);
                    }
                }
                PushAgent.deliverMessage(app, String.join(" ", text), extra);
                settle();
                PushAgent.deliverClick(app, String.join(" ", text), extra);
                break;
            }
            case "im": {
                // trailing KEY=VALUE words are the message's user data, e.g. business_id=1 (a consultation)
                List<String> words = new ArrayList<>(Arrays.asList((w.length > 2 ? w[2] : "").split("\\s+")));
                org.json.JSONObject userData = new org.json.JSONObject();
                while (words.size() > 1 && words.get(words.size() - 1).contains("=")) {
                    String pair = words.remove(words.size() - 1);
                    userData.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
                ECDevice.deliverText(w[1], null, String.join(" ", words), userData.length() > 0 ? userData.toString() : null);
                break;
            }
            case "shot":
                shot(w[1]);
                break;
            case "photo":
                photo(line.substring(6).trim());
                break;
            default:
                out.println("commands: show | tap ID [N] | type ID TEXT | row LISTID N | back | wait MS"
                        + " | push KEY=VALUE... [TEXT] | im FROM TEXT [KEY=VALUE...] | shot FILE.png | photo FILE | quit");
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (!(owner instanceof Activity) || owner == top())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The device plays media: a recording is taken as 30 minutes long. */
    private void device() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1800000, 0));
        // the graphics natives look up their buffer classes on first use; that is done here, on one thread,
        // before two image loads at once can race over it and abort the process
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    /** Lets the main looper and the app's worker threads run until they have been quiet for 300 ms. */
    private void settle() throws InterruptedException {
        long quiet = System.currentTimeMillis(), end = quiet + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            long now = System.currentTimeMillis();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // busy: messages queued, or one running (e.g. waiting for the server)
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()
                        && (!shadowOf(looper).isIdle() || looper.getThread().getState() == Thread.State.RUNNABLE)) {
                    quiet = now;
                }
            }
            if (now - quiet >= 300 || now > end) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Opens the activities the app started and closes the ones that finished, until nothing changes. */
    private void follow() throws InterruptedException {
        for (int round = 0, changed = 1; changed > 0 && round < 20; round++) {
            changed = 0;
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                started.add(0, r);
            }
            shadowOf(app).clearNextStartedActivities();
            for (IntentForResult r : started) {
                open(r.intent, r.requestCode);
                changed++;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).controller.get().isFinishing()) {
                    close(i, true);
                    changed++;
                }
            }
            if (changed > 0) {
                settle();
            }
        }
    }

    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        Class<? extends Activity> cls = null;
        try {
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                cls = Class.forName(component.getClassName(), false, app.getClassLoader()).asSubclass(Activity.class);
            }
        } catch (ClassNotFoundException e) {
            // not a screen of the app
        }
        if (cls == null && requestCode >= 0 && !stack.isEmpty() && PHOTO_ACTIONS.contains(intent.getAction())) {
            Intent result = device(intent);
            // Unlike the system gallery, camera and cropper, which show screens of their own, the
            // result here goes to the top screen at once, with no choice by the user.
            shadowOf(top()).receiveResult(intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
            out.println("-- device: " + intent.getAction() + (result == null ? " cancelled (no photo: see photo FILE)" : " done"));
            return;
        }
        if (cls == null) {
            out.println("-- not opened (no screen of the app for it): " + intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.size() - 1, false);
            }
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == cls) {
                    while (stack.size() > i) {
                        close(stack.size() - 1, false);
                    }
                    break;
                }
            }
        }
        Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (caller != null && caller.resumed) {
            caller.controller.pause();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(cls, new Intent(intent).setComponent(new ComponentName(app, cls))).setup();
        stack.add(new Screen(controller, intent, requestCode, caller));
        if (caller != null && caller.resumed) {
            caller.controller.stop();
            caller.resumed = false;
        }
    }

    /** The system screens for photos: the gallery picks, the camera takes and the cropper crops the newest photo. */
    private static final List<String> PHOTO_ACTIONS = Arrays.asList(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT,
            MediaStore.ACTION_IMAGE_CAPTURE, "com.android.camera.action.CROP");

    /** `photo FILE`: the file becomes the newest photo on the device, in its MediaStore. */
    private void photo(String file) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(file).getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + (file.endsWith(".png") ? "png" : "jpeg"));
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera/");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File saved = new File(path(uri));
        saved.getParentFile().mkdirs();
        Files.copy(new File(file).toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
        out.println("-- photo " + uri);
    }

    private String path(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** What a photo screen hands back (null: cancelled, there is no photo). */
    private Intent device(Intent intent) {
        Uri newest = null;
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media._ID + " DESC")) {
            if (c != null && c.moveToFirst()) {
                newest = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
            }
        }
        // A crop request hands back the picture it was given uncropped, copied byte for byte to
        // the output, where the system cropper would write a cropped image.
        Uri from = "com.android.camera.action.CROP".equals(intent.getAction()) ? intent.getData() : newest;
        if (from == null) {
            return null;
        }
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            // Without EXTRA_OUTPUT the picture's content URI comes back as the data; in that case
            // the system camera returns a small thumbnail bitmap in the data extra instead.
            return new Intent().setData(from);
        }
        new File(output.getPath()).getParentFile().mkdirs();
        try {
            Files.copy(new File(path(from)).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Intent().setData(output);
    }

    /** Closes stack entry i; when it was on top and reveal is set, the screen below comes back. */
    private void close(int i, boolean reveal) {
        Screen screen = stack.remove(i);
        Screen below = reveal && i == stack.size() && i > 0 && !stack.get(i - 1).resumed ? stack.get(i - 1) : null;
        if (screen.resumed) {
            screen.controller.pause();
        }
        if (below != null) {
            below.controller.restart();
        }
        if (screen.requestCode >= 0 && stack.contains(screen.caller)) {
            ShadowActivity finished = shadowOf(screen.controller.get());
            shadowOf(screen.caller.controller.get())
                    .receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
        }
        if (below != null) {
            below.controller.resume();
            below.resumed = true;
        }
        if (screen.resumed) {
            screen.controller.stop();
        }
        screen.controller.destroy();
    }

    public View find(String id, int n) {
        List<View> found = new ArrayList<>();
        if (dialog() != null) {
            collect(dialog().getWindow().getDecorView(), id, found);
        }
        if (top() != null) {
            collect(top().getWindow().getDecorView(), id, found);
        }
        if (found.size() <= n) {
            throw new IllegalArgumentException("no shown view " + id + (n > 0 ? " #" + n : ""));
        }
        return found.get(n);
    }

    private void collect(View view, String id, List<View> found) {
        if (id.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (shown(view, child)) {
                    collect(child, id, found);
                }
            }
        }
    }

    /** Visible, and for a ViewPager's pages only the page on screen. */
    private static boolean shown(View parent, View child) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        return !(parent instanceof ViewPager) || parent.getWidth() == 0
                || child.getRight() > parent.getScrollX() && child.getLeft() < parent.getScrollX() + parent.getWidth();
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() >>> 24 == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void print() {
        Activity activity = top();
        out.println("== " + (activity == null ? "(no screen: the app has closed)" : activity.getClass().getSimpleName()));
        if (activity != null) {
            dump(activity.getWindow().getDecorView(), 1);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            out.println("-- dialog " + dialog.getClass().getSimpleName());
            dump(dialog.getWindow().getDecorView(), 1);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            String text = ShadowToast.getTextOfLatestToast();
            out.println("-- toast: " + (text != null ? text : toast.getView() != null ? texts(toast.getView()) : ""));
        }
        out.println();
    }

    private void dump(View view, int level) {
        String id = idName(view);
        String about = about(view);
        boolean printed = id != null || !about.isEmpty();
        if (printed) {
            out.println("  ".repeat(level) + (id != null ? id : "-") + "  " + name(view) + about);
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            out.println("  ".repeat(level + 1) + count + " rows");
            for (int i = 0; i < count && i < 100; i++) {
                out.println("  ".repeat(level + 1) + "[" + i + "] " + texts(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (shown(view, child)) {
                    dump(child, printed ? level + 1 : level);
                }
            }
        }
    }

    private static String name(View view) {
        String name = view.getClass().getSimpleName();
        return name.isEmpty() ? view.getClass().getSuperclass().getSimpleName() : name;
    }

    /** The text, hint and state of a view, each with a leading space; empty for a plain view. */
    private static String about(View view) {
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText(), hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                s.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            }
            if (hint != null && hint.length() > 0) {
                s.append(" hint=\"").append(hint.toString().replace("\n", "\\n")).append('"');
            }
        }
        if (view instanceof Checkable) {
            s.append(((Checkable) view).isChecked() ? " [x]" : " [ ]");
        }
        if (!view.isEnabled()) {
            s.append(" (disabled)");
        }
        return s.toString();
    }

    /** A list row in one line: the texts of its visible views, and the ids of its clickable ones. */
    private String texts(View view) {
        StringBuilder s = new StringBuilder();
        String id = idName(view);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            s.append(id != null ? id + "=" : "").append('"')
                    .append(((TextView) view).getText().toString().replace("\n", "\\n")).append("\" ");
        } else if (id != null && view.isClickable()) {
            s.append(id).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    s.append(texts(child));
                }
            }
        }
        return s.toString();
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog() != null) {
            View dialogRoot = dialog().getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - dialogRoot.getWidth()) / 2f, (bitmap.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        out.println("-- saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
