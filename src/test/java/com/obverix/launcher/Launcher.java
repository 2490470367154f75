package com.obverix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obverix.activities.AppTestBase;
import com.obverix.base.BaseActivity;
import com.obverix.printer.miroad.BtService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app's start under Robolectric, for a person to use it (README "Start"): starts the manifest's
 * launcher activity, follows each activity the app starts, prints every screen and takes the steps
 * given in -Dlauncher.steps, separated by ';':
 * type:ID=TEXT, click:ID|TEXT, drag:ID|TEXT=DX,DY, ime:ID, row:N (or row:ID=N), back, wait, wait:MS, tab:TAG,
 * shot:NAME. It runs on a phone-sized screen, 360x640 dp. -Dlauncher.server is written to the app's own setting
 * ip_url (share_obverix); -Dlauncher.printer=ADDRESS pairs a Bluetooth printer at that address and prints what
 * it receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> tabChild = new HashMap<>();
    /** an activity started for a result: who asked, with which request code */
    private final Map<Activity, Object[]> forResult = new HashMap<>();
    /** activities stopped under a full-screen one, restarted when it closes */
    private final Set<Activity> stopped = new HashSet<>();
    private Application app;
    private int toasts;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String server = System.getProperty("launcher.server", "");
        if (!server.isEmpty()) {
            app.getSharedPreferences("share_obverix", Context.MODE_PRIVATE).edit().putString("ip_url", server).commit();
        }
        String printer = System.getProperty("launcher.printer", "");
        if (!printer.isEmpty()) {
            pairPrinter(printer);
            followPrinter();
        }
        // the permissions the app asks for, granted as a person grants them at first start
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) shadowOf(app).grantPermissions(info.requestedPermissions);

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest has no MAIN/LAUNCHER activity");
        main.setClassName(app, found.get(0).activityInfo.name);
        start(main);
        settle(3000);
        print();
        String steps = System.getProperty("launcher.steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("\n>>> " + step);
            if (stack.isEmpty()) { System.out.println("(the app is closed)"); break; }
            doStep(step);
            settle(step.startsWith("wait") ? waitMs(step) : 0);
            print();
        }
    }

    private static long waitMs(String step) {
        return step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : 15000;
    }

    private void doStep(String step) throws Exception {
        int c = step.indexOf(':');
        String verb = c < 0 ? step : step.substring(0, c);
        String arg = c < 0 ? "" : step.substring(c + 1);
        switch (verb) {
            case "type": {
                int e = arg.indexOf('=');
                View v = find(arg.substring(0, e));
                if (!(v instanceof TextView)) throw new IllegalArgumentException("no text field " + arg);
                ((TextView) v).setText(arg.substring(e + 1));
                break;
            }
            case "click": {
                View v = find(arg);
                if (v != null) v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true); // scrolled into sight first
                shadowOf(Looper.getMainLooper()).idle();
                Rect shows = new Rect();
                if (v == null || !shows(v, shows)) throw new IllegalArgumentException("nothing to click: " + arg);
                touch(v, shows, 0, 0);
                break;
            }
            case "drag": {
                int e = arg.lastIndexOf('=');
                View v = find(arg.substring(0, e));
                Rect shows = new Rect();
                if (v == null || !shows(v, shows)) throw new IllegalArgumentException("nothing to drag: " + arg);
                String[] by = arg.substring(e + 1).split(",");
                float dp = app.getResources().getDisplayMetrics().density;
                touch(v, shows, Float.parseFloat(by[0]) * dp, Float.parseFloat(by[1]) * dp);
                break;
            }
            case "ime": {
                View v = find(arg);
                if (!(v instanceof TextView)) throw new IllegalArgumentException("no text field " + arg);
                int action = ((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                ((TextView) v).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                break;
            }
            case "row": {
                int e = arg.indexOf('=');
                View list = e < 0 ? firstList(roots()) : find(arg.substring(0, e));
                int pos = Integer.parseInt(e < 0 ? arg : arg.substring(e + 1));
                AdapterView<?> av = (AdapterView<?>) list;
                View row = av.getChildAt(pos - av.getFirstVisiblePosition());
                av.performItemClick(row, pos, av.getAdapter().getItemId(pos));
                break;
            }
            case "back": {
                Dialog d = dialog();
                if (popup() != null) popup().dismiss();
                else if (d != null) d.onBackPressed();
                else key(current(), KeyEvent.KEYCODE_BACK);
                break;
            }
            case "tab": {
                TabHost host = ((TabActivity) top().get()).getTabHost();
                host.setCurrentTabByTag(arg);
                break;
            }
            case "shot": {
                View root = roots().get(0);
                Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new android.graphics.Canvas(bm));
                File dir = new File(System.getProperty("launcher.out", "target/launcher"));
                dir.mkdirs();
                File f = new File(dir, arg.endsWith(".png") ? arg : arg + ".png");
                try (FileOutputStream out = new FileOutputStream(f)) { bm.compress(Bitmap.CompressFormat.PNG, 100, out); }
                System.out.println("screenshot " + f.getAbsolutePath());
                break;
            }
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    // ---- the activities the app starts and finishes

    private ActivityController<? extends Activity> top() { return stack.get(stack.size() - 1); }

    /** the screen the person sees: the shown tab's activity inside a tab host, else the top activity */
    private Activity current() {
        ActivityController<? extends Activity> child = tabChild.get(top().get());
        return child != null ? child.get() : top().get();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : top();
        ActivityController<? extends Activity> belowTab = below == null ? null : tabChild.get(below.get());
        if (belowTab != null) belowTab.pause();
        if (below != null) below.pause();
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(cls, intent);
        stack.add(ac);
        ac.setup();
        TypedArray window = ac.get().getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        boolean fullScreen = !window.getBoolean(0, false) && !ac.get().getWindow().isFloating();
        window.recycle();
        if (below != null && fullScreen) { // as on a phone, the screen below (and its shown tab) stops
            if (belowTab != null) { belowTab.stop(); stopped.add(belowTab.get()); }
            below.stop();
            stopped.add(below.get());
        }
        return ac;
    }

    /** runs the main looper and the app's requests until both are quiet (a request is given up to 15 s, however
     *  slow the machine), following started and finished activities; a wait (waitMs over 1 s) also lets the
     *  app's clock run on, for a request that starts from a delayed message */
    private void settle(long waitMs) throws Exception {
        long end = System.currentTimeMillis() + Math.max(waitMs, 15000);
        boolean changed = true;
        while (changed || (busy() && System.currentTimeMillis() < end)) {
            shadowOf(Looper.getMainLooper()).idle();
            drawWindows();
            changed = follow();
            if (busy()) Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (!changed && waitMs > 1000 && System.currentTimeMillis() < end && !busy()) {
                // a request may start from a delayed message: let time pass as on a device
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                changed = follow();
                if (!changed && !busy()) break;
            }
        }
    }

    private android.graphics.Canvas frameCanvas;

    /** draws each shown window, frame by frame while the app asks for frames (up to 60), as a phone does: page
     *  slides and scrolls that the app starts play out */
    private void drawWindows() {
        if (frameCanvas == null) {
            android.util.DisplayMetrics m = app.getResources().getDisplayMetrics();
            frameCanvas = new android.graphics.Canvas(Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888));
        }
        for (int frame = 0; frame < 60 && !stack.isEmpty(); frame++) {
            for (View root : roots()) root.draw(frameCanvas);
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > SystemClock.uptimeMillis() + 16) break;
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    /** a request runs from when the app hands it on: AsyncTask's serial executor holds it as mActive until it ends
     *  (the pool's active count misses a task handed to an idle thread that hasn't started it yet) */
    private static boolean busy() {
        synchronized (AsyncTask.SERIAL_EXECUTOR) {
            if (ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null) return true;
        }
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                || !((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getQueue().isEmpty()
                || (BaseActivity.mPrintClass != null && BaseActivity.mPrintClass.getState() == 2); // the printer connecting
    }

    private boolean follow() throws Exception {
        boolean changed = false;
        for (int i = 0; i < stack.size(); i++) {
            Activity a = stack.get(i).get();
            Intent next = shadowOf(a).getNextStartedActivity();
            ActivityController<? extends Activity> child = tabChild.get(a);
            if (next == null && child != null) next = shadowOf(child.get()).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && isOurs(next)) {
                System.out.println("--- started " + next.getComponent().getShortClassName());
                // Robolectric keeps one app-wide list: the asker is the screen the person is on
                Object[] request = null;
                Activity who = current();
                org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(who).peekNextStartedActivityForResult();
                if (r != null && r.intent.filterEquals(next)) {
                    shadowOf(who).getNextStartedActivityForResult();
                    request = (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0
                            ? forResult.remove(who) // the asker's own caller gets this one's result
                            : new Object[] {who, r.requestCode};
                }
                ActivityController<? extends Activity> started = start(next);
                if (request != null) forResult.put(started.get(), request);
                changed = true;
            } else if (next != null) {
                System.out.println("--- outside intent " + next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ac = stack.get(i);
            ActivityController<? extends Activity> child = tabChild.get(ac.get());
            if (ac.get().isFinishing() || (child != null && child.get().isFinishing() && ac == top())) {
                System.out.println("--- finished " + ac.get().getClass().getSimpleName());
                stack.remove(i);
                if (child != null) end(child);
                end(ac);
                Object[] request = forResult.remove(ac.get());
                if (request != null) {
                    shadowOf((Activity) request[0]).callOnActivityResult((Integer) request[1],
                            shadowOf(ac.get()).getResultCode(), shadowOf(ac.get()).getResultIntent());
                }
                if (i == stack.size() && !stack.isEmpty()) { // the screen below comes back: restarted (it reloads in onStart) if it had stopped
                    for (ActivityController<? extends Activity> back : Arrays.asList(top(), tabChild.get(top().get()))) {
                        if (back == null) continue;
                        if (stopped.remove(back.get())) back.restart();
                        back.resume();
                    }
                }
                changed = true;
            }
        }
        if (!stack.isEmpty() && top().get() instanceof TabActivity) changed |= showTab((TabActivity) top().get());
        return changed;
    }

    private void end(ActivityController<? extends Activity> ac) {
        if (!stopped.remove(ac.get())) ac.pause().stop();
        ac.destroy();
    }

    private boolean isOurs(Intent i) {
        return app.getPackageName().equals(i.getComponent().getPackageName());
    }

    /** Robolectric's TabHost starts no child activity: start the current tab's one as the tab's content */
    @SuppressWarnings("unchecked")
    private boolean showTab(TabActivity tabs) throws Exception {
        TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getCurrentTabSpec();
        if (spec == null) return false;
        Intent intent = shadowOf(spec).getContentAsIntent();
        ActivityController<? extends Activity> shown = tabChild.get(tabs);
        if (intent == null || (shown != null && shown.getIntent().filterEquals(intent)
                && shown.get().getClass().getName().equals(intent.getComponent().getClassName()))) return false;
        if (shown != null) shown.pause();
        System.out.println("--- tab " + spec.getTag());
        ActivityController<? extends Activity> ac = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        tabChild.put(tabs, ac);
        shadowOf(ac.get()).setParent(tabs);
        ac.setup();
        return true;
    }

    // ---- a paired Bluetooth printer (-Dlauncher.printer=ADDRESS)

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile BluetoothSocket printerSocket;

    private static void pairPrinter(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(address);
        shadowOf(printer).setName("Printer");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    /** watches, on its own thread, for a socket the app's printer connection opens, and drains it into {@link #received} */
    private void followPrinter() {
        Thread watch = new Thread(() -> {
            for (BluetoothSocket drained = null; ; ) {
                try { Thread.sleep(20); } catch (InterruptedException e) { return; }
                BluetoothSocket socket = BaseActivity.mPrintClass instanceof BtService
                        ? (BluetoothSocket) ReflectionHelpers.getField(BaseActivity.mPrintClass, "mSocket") : null;
                if (socket != null && socket != drained) {
                    printerSocket = drained = socket;
                    AppTestBase.drain(shadowOf(socket).getOutputStreamSink(), received);
                }
            }
        });
        watch.setDaemon(true);
        watch.start();
    }

    /** what the printer printed: its text (GBK, as the app sends it), ESC/POS commands left out, an image as [图片] */
    private String printedText() {
        byte[] b;
        synchronized (received) { b = received.toByteArray(); received.reset(); }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == 0x1D && i + 7 < b.length && b[i + 1] == 0x76) { // GS v 0: a raster image
                i += 7 + ((b[i + 4] & 0xFF) | (b[i + 5] & 0xFF) << 8) * ((b[i + 6] & 0xFF) | (b[i + 7] & 0xFF) << 8);
                byte[] image = "[图片]".getBytes(Charset.forName("GBK"));
                text.write(image, 0, image.length);
            } else if (b[i] == 0x1B || b[i] == 0x1D) {
                i += i + 1 < b.length && (b[i + 1] == '@' || b[i + 1] == '+') ? 1 : 2; // ESC @, ESC +; ESC a n, ESC d n, GS ! n
            } else {
                text.write(b[i]);
            }
        }
        return new String(text.toByteArray(), Charset.forName("GBK"));
    }

    // ---- reading the screen

    private android.widget.PopupWindow popup() {
        android.widget.PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** the newest dialog still showing */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private List<View> roots() {
        List<View> r = new ArrayList<>();
        if (popup() != null) r.add(popup().getContentView());
        Dialog d = dialog();
        if (d != null) r.add(d.getWindow().getDecorView());
        r.add(current().getWindow().getDecorView());
        if (current() != top().get()) r.add(top().get().getWindow().getDecorView());
        return r;
    }

    /** the first view with that id name or text that shows, else the first one that is visible (it may be scrolled
     *  into sight); in an open popup first, and while a dialog is open only in it */
    private View find(String key) {
        int id = app.getResources().getIdentifier(key, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        Dialog d = dialog();
        for (View root : roots()) {
            matching(root, id, key, found);
            if (d != null && root == d.getWindow().getDecorView()) break; // a modal dialog takes the touches: nothing beneath it is reached
        }
        for (View v : found) if (shows(v, new Rect())) return v;
        return found.isEmpty() ? null : found.get(0);
    }

    private static void matching(View v, int id, String text, List<View> found) {
        if (!v.isShown()) return;
        if ((id != 0 && v.getId() == id) || (v instanceof TextView && text.contentEquals(((TextView) v).getText()))) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) matching(g.getChildAt(i), id, text, found);
        }
    }

    /** whether a part of the view shows on its window; that part, in window coordinates, goes into r */
    private static boolean shows(View v, Rect r) {
        return v.isShown() && v.getGlobalVisibleRect(r);
    }

    private static View firstList(List<View> roots) {
        for (View r : roots) {
            View f = firstList(r);
            if (f != null) return f;
        }
        return null;
    }

    private static View firstList(View v) {
        if (!v.isShown()) return null;
        if (v instanceof AbsListView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstList(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    private void print() throws InterruptedException {
        for (int size = -1; printerSocket != null && size != received.size(); Thread.sleep(100)) size = received.size();
        String printed = printedText();
        if (!printed.trim().isEmpty()) System.out.print("--- the printer printed:\n" + printed.replaceAll("(?m)^", "  # ") + "\n");
        if (stack.isEmpty()) { System.out.println("=== the app is closed"); return; }
        Activity a = top().get();
        System.out.println("=== " + a.getClass().getName() + (a.getTitle() != null ? "  [" + a.getTitle() + "]" : ""));
        StringBuilder sb = new StringBuilder();
        if (current() != a) {
            sb.append("  tab content: ").append(current().getClass().getName()).append('\n');
            texts(current().getWindow().getDecorView(), sb, "  ");
        }
        texts(a.getWindow().getDecorView(), sb, "  ");
        System.out.print(sb);
        if (popup() != null) {
            StringBuilder ps = new StringBuilder();
            texts(popup().getContentView(), ps, "  | ");
            System.out.print("  popup:\n" + ps);
        }
        Dialog d = dialog();
        if (d != null) {
            StringBuilder ds = new StringBuilder();
            texts(d.getWindow().getDecorView(), ds, "  | ");
            System.out.print("  dialog:\n" + ds);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void texts(View v, StringBuilder sb, String indent) {
        if (!shows(v, new Rect())) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String name = v.getId() > 0 ? idName(v.getId()) : null;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint() != null ? "(" + t.getHint() + ")" : "";
            if (v instanceof android.widget.CompoundButton) s = s + (((android.widget.CompoundButton) v).isChecked() ? " [on]" : " [off]");
            if (s.length() > 0 || name != null) sb.append(indent).append(name != null ? name + ": " : "").append(s).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb, indent);
        }
    }

    private String idName(int id) {
        try { return app.getResources().getResourceEntryName(id); } catch (Exception e) { return null; }
    }

    /** a finger on the view: down at the centre of the part that shows (r), moved by dx,dy px in several
     *  moves, then up; through its window, so touch listeners run and the view (or the nearest ancestor
     *  that handles it) takes it, as a finger's would */
    private static void touch(View v, Rect r, float dx, float dy) {
        float x = r.exactCenterX(), y = r.exactCenterY();
        long down = SystemClock.uptimeMillis();
        send(v, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            send(v, down, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        send(v, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        // a list clicks its row once the pressed state has shown
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 10));
    }

    private static void send(View v, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    private static void key(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }
}
