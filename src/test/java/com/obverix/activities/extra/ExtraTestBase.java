package com.obverix.activities.extra;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.LoginActivity;

/** The screens of this area open after a login (their session). */
public abstract class ExtraTestBase extends AppTestBase {

    /** Logs in as the seeded admin (driver of route R001, car C001); the main tabs it opens are left aside. */
    protected static void loginAdmin() throws InterruptedException {
        LoginActivity a = login("001", "admin", "123456");
        while (nextStarted(a) != null) { }
    }
}
