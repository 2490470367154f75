/*
 * Checks that one request path sends each kind of reply to its own handler, using the login and
 * password reset screens as the observers. Real replies come from the shared stub server; a broken
 * connection and a silent one come from small local sockets that pointAt makes the app use. The
 * cases run in one method in a fixed order because the reset Intent obtained early is reused for
 * the timeout case at the end.
 */
package com.obverix.activities.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.obverix.activities.LoginActivity;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.R;
import com.obverix.activities.mine.ResetPasswordActivity;
import com.obverix.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * How ADBaseActivity.MyAsyncTask routes a reply, seen on the login screen: success, a refusal with
 * its msg, a BizCode inside the data, a broken connection; and, on the password reset screen (the
 * login waits 60 s), a reply that never comes.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRoutingTest extends StartTestBase {

    /** A local socket that either drops each connection at once or holds it without a word. */
    private static ServerSocket socket(boolean drop, List<Socket> held) throws Exception {
        // Binds any free port on loopback with a backlog of 5; the daemon accept loop ends when
        // the socket is closed and accept throws.
        ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = ss.accept();
                    // Dropping closes each connection at once so the request fails immediately;
                    // holding keeps it open with no reply so the request can only time out.
                    if (drop) s.close(); else held.add(s);
                }
            } catch (Exception ignored) { }
        });
        t.setDaemon(true);
        t.start();
        return ss;
    }

    private static void pointAt(ServerSocket ss) {
        // The address goes both into Config.IP_ADDRESS and into the ip_url preference, so the app
        // reaches the socket from either source.
        Config.IP_ADDRESS = "http://" + ss.getInetAddress().getHostAddress() + ":" + ss.getLocalPort();
        prefs().edit().putString("ip_url", Config.IP_ADDRESS).commit();
    }

    @Test
    public void repliesReachTheirHandlers() throws Exception {
        LoginActivity ok = login("001", "admin", "123456");
        assertEquals(MainTabActivity.class.getName(), nextStarted(ok).getComponent().getClassName());
        assertTrue(Config.USERTOKEN != null && !Config.USERTOKEN.isEmpty());

        LoginActivity refused = login("009", "admin", "123456");
        assertTrue(dialogText().contains("企业代码不存在"));
        assertNull(nextStarted(refused));

        // This account must change its password, so login answers with the reset screen; its
        // Intent is kept for the timeout case below.
        Intent reset = nextStarted(login("001", "zhaolei", "888888"));
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());

        // Closing the server socket at the end of the block stops its accept loop; the test only
        // asserts the error toast and that login stays open.
        try (ServerSocket dropping = socket(true, null)) {
            pointAt(dropping);
            LoginActivity broken = login("001", "admin", "123456");
            assertEquals("获取数据出错,请检查网络或重试!", toast());
            assertFalse(broken.isFinishing());
        }

        List<Socket> held = new ArrayList<>();
        try (ServerSocket silent = socket(false, held)) {
            pointAt(silent);
            // The reset screen is chosen for the silent case because it waits less than the 60 s
            // login timeout.
            ResetPasswordActivity r = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
            type(r, R.id.txt_resetpassword_password, "666666");
            type(r, R.id.txt_resetpassword_check, "666666");
            r.findViewById(R.id.btn_confirm).performClick();
            settle();
            assertEquals(app().getString(R.string.msg_network_timeout), toast());
            assertFalse(r.isFinishing());
        } finally {
            // Closing the listening socket does not close sockets it already accepted, so the held
            // ones are closed here.
            for (Socket s : held) s.close();
        }
    }
}
