package com.obverix.activities.extra;

import com.obverix.activities.AppTestBase;
import com.obverix.db.DBHelper;

import org.junit.Before;

import java.io.File;

/** The screens of this area open after a login (their session); the splash would have made the database folder. */
public abstract class ExtraTestBase extends AppTestBase {

    @Before
    public void makeDatabaseFolder() {
        new File(DBHelper.dbName).getParentFile().mkdirs();
    }

    /** Logs in as the seeded admin (driver of route R001, car C001). */
    protected static void loginAdmin() throws InterruptedException {
        login("001", "admin", "123456");
    }
}
