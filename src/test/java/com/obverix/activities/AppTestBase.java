package com.obverix.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obverix.config.Config;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

/** Starts the stub server (stubs/server) for a test class and points the app at it through its ip_url setting. */
public abstract class AppTestBase {

    protected static Process server;
    protected static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("node", "stubs/server/server.js", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        serverUrl = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1).trim();
        Thread drain = new Thread(() -> {
            try { while (out.readLine() != null) { } } catch (Exception ignored) { }
        });
        drain.setDaemon(true);
        drain.start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void pointAtServer() {
        // the database folder the splash makes once the permissions are granted
        new java.io.File(com.obverix.db.DBHelper.dbName).getParentFile().mkdirs();
        app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE).edit().putString("ip_url", serverUrl).commit();
        Config.IP_ADDRESS = serverUrl;
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE);
        ShadowToast.reset();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits for the app's requests to be answered and runs what they post to the main thread. */
    protected static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) quiet = 0; else quiet++;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) throws InterruptedException {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    protected static <T extends Activity> T start(Class<T> cls) throws InterruptedException {
        return start(cls, new Intent(app(), cls));
    }

    /** Logs in through the login screen as a person does; returns the screen. */
    protected static LoginActivity login(String code, String user, String pwd) throws InterruptedException {
        LoginActivity a = start(LoginActivity.class);
        ((TextView) a.findViewById(R.id.edt_company_no)).setText(code);
        ((TextView) a.findViewById(R.id.edt_username)).setText(user);
        ((TextView) a.findViewById(R.id.edt_pwd)).setText(pwd);
        a.findViewById(R.id.btn_login_confirm).performClick();
        settle();
        return a;
    }

    protected static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The dialog on top: the last shown one still showing (a request's progress dialog may come later), or null. */
    protected static Dialog openDialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** All texts of the open dialog, or null. */
    protected static String dialogText() {
        Dialog d = openDialog();
        return d == null ? null : texts(d.getWindow().getDecorView());
    }

    /** Clicks the view showing exactly this text in the open dialog, then waits for the requests it makes. */
    protected static void clickInDialog(String text) throws InterruptedException {
        Dialog d = openDialog();
        if (d == null) throw new AssertionError("no dialog open for '" + text + "'");
        View v = findText(d.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' in dialog: " + dialogText());
        v.performClick();
        settle();
    }

    /** The visible view showing exactly this text, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The view showing this text, or the nearest one above it that handles clicks. */
    protected static View findText(View v, String text) {
        View f = find(v, text);
        for (View p = f; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) return p;
        }
        return f;
    }

    protected static android.widget.ListView findList(View v) {
        if (v instanceof android.widget.ListView) return (android.widget.ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView f = findList(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Calls the stub server directly (to read what it stored); returns the reply text. */
    protected static String call(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) { o.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** What the paired printer has received through its Bluetooth socket (drained on its own thread). */
    protected static final java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
    private static java.io.PipedInputStream printerSink;

    /**
     * Pairs a printer, chooses it as 打印设置 does (蓝牙打印 on, its address saved) and connects the
     * screen's printer to it as the driver tab does; from then on {@link #printed} gets what it is sent.
     */
    protected static void connectPrinter(com.obverix.base.BaseActivity screen) throws Exception {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(adapter).setBondedDevices(java.util.Collections.singleton(printer));
        Config.BLUESCANSERVICESTART = true;
        app().getSharedPreferences("share_obverix", Context.MODE_PRIVATE).edit().putString("printaddress", printer.getAddress()).commit();
        printed.reset();
        com.obverix.base.BaseActivity.mPrintClass = null;
        screen.initXDBlueToothDevice();
        screen.doXDBlueConnect();
        for (int i = 0; i < 250 && com.obverix.base.BaseActivity.mPrintClass.getState() != 3; i++) Thread.sleep(20);
        settle();
        printerSink = shadowOf((android.bluetooth.BluetoothSocket) org.robolectric.util.ReflectionHelpers
                .getField(com.obverix.base.BaseActivity.mPrintClass, "mSocket")).getOutputStreamSink();
        drain(printerSink, printed);
    }

    /** Reads what a printer's socket receives into {@code into}, on its own thread (the socket's pipe holds 1 KB). */
    public static void drain(java.io.InputStream sink, java.io.ByteArrayOutputStream into) {
        Thread drain = new Thread(() -> {
            byte[] b = new byte[4096];
            try {
                for (int n = sink.read(b); n >= 0; n = sink.read(b)) synchronized (into) { into.write(b, 0, n); }
            } catch (java.io.IOException e) {
                // the socket is closed
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /** What the printer has received once its socket is drained, as text (the app sends text in GBK). */
    protected static String receivedText() throws InterruptedException {
        try {
            for (int size = -1; size != printed.size() || printerSink.available() > 0; Thread.sleep(100)) size = printed.size();
        } catch (java.io.IOException e) {
            // the socket is closed: all it got is in
        }
        synchronized (printed) { return new String(printed.toByteArray(), java.nio.charset.Charset.forName("GBK")); }
    }
}
