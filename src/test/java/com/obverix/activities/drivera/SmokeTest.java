package com.obverix.activities.drivera;

import android.app.Activity;
import android.content.Intent;

import com.obverix.activities.*;
import com.obverix.activities.driver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmokeTest extends DriverTestBase {
    @Test
    public void screens() throws Exception {
        TransportActivity.needRefresh = true;
        Class<?>[] all = {CarClean1Activity.class, CleanRecordActivity.class, LoadingActivity.class, LoadingHistoryActivity.class,
            TransportActivity.class, TransportHistoryActivity.class, RecyclingActivity.class, RecyclingRecordActivity.class,
            InventoryActivity.class, InventoryRecordsActivity.class, MyCustomerActivity.class};
        for (Class<?> c : all) {
            try {
                Activity a = start((Class<Activity>) c);
                System.out.println("OK " + c.getSimpleName() + " toast=" + toast() + " dialog=" + dialogText() + "\n" + texts(a.getWindow().getDecorView()).replace('\n', '|'));
            } catch (Throwable t) {
                System.out.println("FAIL " + c.getSimpleName());
                t.printStackTrace(System.out);
            }
        }
        Intent i = new Intent(app(), TransportDetailActivity.class).putExtra("oid", "T001");
        try { Activity a = start(TransportDetailActivity.class, i); System.out.println("OK detail " + texts(a.getWindow().getDecorView()).replace('\n', '|')); } catch (Throwable t) { t.printStackTrace(System.out); }
        i = new Intent(app(), InitCustomerActivity.class).putExtra("oid", "T006").putExtra("name", "石路小厨").putExtra("istrans", true);
        try { Activity a = start(InitCustomerActivity.class, i); System.out.println("OK init " + texts(a.getWindow().getDecorView()).replace('\n', '|')); } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
