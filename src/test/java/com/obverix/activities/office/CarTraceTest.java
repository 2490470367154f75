/*
 * Steps through the car trail screen. Searching before a car is chosen shows a prompt; a touch on
 * the search field opens a drop-down of cars; after a car is picked, a search fills the list, and
 * on the map tab it places overlays. The overlays appear asynchronously, so the test polls for
 * them instead of asserting right after the tab click.
 */
package com.obverix.activities.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.obverix.activities.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 车辆踪迹 lists a car's trail and marks it on the map. */
@RunWith(RobolectricTestRunner.class)
public class CarTraceTest extends OfficeTestBase {

    @Test
    public void trailOfACar() throws Exception {
        loginAdmin();
        CarTraceActivity a = start(CarTraceActivity.class);
        setText(a, R.id.txt_start_date, "2024-05-01");
        setText(a, R.id.txt_end_date, "2024-05-31");
        click(a, R.id.btn_search);
        // Searching with dates but no car chosen shows the prompt, and the list stays unqueried.
        assertTrue(dialogText().contains("请选择车辆"));
        clickInDialog("确定");

        // The car drop-down opens on a touch-down on the search field rather than on a click, so
        // the event is sent directly.
        a.findViewById(R.id.edit_search).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pickPopupRow(0);
        assertEquals("苏E·A1234", ((TextView) a.findViewById(R.id.edit_search)).getText().toString());
        click(a, R.id.btn_search);
        ListView list = a.findViewById(R.id.list_main);
        // The chosen car's trail in the date range has three rows.
        assertEquals(3, list.getAdapter().getCount());

        click(a, R.id.rb_map);
        MapView map = a.findViewById(R.id.id_bmapView);
        assertEquals(View.VISIBLE, map.getVisibility());
        BaiduMap m = map.getMap();
        long end = System.currentTimeMillis() + 5000;
        while (m.overlays.size() < 3 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(3, m.overlays.size());
    }
}
