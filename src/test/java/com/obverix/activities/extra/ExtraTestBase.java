package com.obverix.activities.extra;

import com.obverix.activities.AppTestBase;
import com.obverix.activities.LoginActivity;
import com.obverix.db.DBHelper;

import org.junit.Before;

import java.io.File;

/** The screens of this area open after a login (their session); the splash would have made the database folder. */
public abstract class ExtraTestBase extends AppTestBase {

    @Before
    public void makeDatabaseFolder() {
        new File(DBHelper.dbName).getParentFile().mkdirs();
    }

    /** Logs in as the seeded admin (driver of route R001, car C001); the main tabs it opens are left aside. */
    protected static void loginAdmin() throws InterruptedException {
        LoginActivity a = login("001", "admin", "123456");
        while (nextStarted(a) != null) { }
    }
}
