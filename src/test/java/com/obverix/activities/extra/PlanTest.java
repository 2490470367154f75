/*
 * Tests how weekly delivery plans feed the forecast that the server returns for the current date.
 * The report list opens the forecast screen, whose groups are restaurants and whose children are
 * dated product lines. The week-plan screen changes one day's quantity, and the customer detail
 * screen switches off every delivery day and saves. The forecast helper queries GetDailyQuery for
 * ADUtils.getCurrentDate(), so the adjusted quantity and the removed restaurant are checked
 * against the same day the screens use.
 */
package com.obverix.activities.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.obverix.activities.MyCustomerDetailActivity;
import com.obverix.activities.R;
import com.obverix.activities.ReportActivity;
import com.obverix.activities.ReportForecastActivity;
import com.obverix.activities.WeekPlanActivity;
import com.obverix.config.Config;
import com.obverix.models.Restaurant;
import com.zaltavo.utils.ADUtils;
import com.zaltavo.widgets.ADStepper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A restaurant's weekly plan and day adjustments give the delivery forecast. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest extends ExtraTestBase {

    /**
     * Returns the raw reply text for today's forecast; the tests search it for exact JSON
     * fragments, so field order and quoting in the reply matter.
     */
    private static String forecast() throws Exception {
        return call("/api/Driver/GetDailyQuery?UserToken=" + Config.USERTOKEN + "&date=" + ADUtils.getCurrentDate(), null);
    }

    @Test
    public void reportListOpensTheForecastOfTheDriversRestaurants() throws Exception {
        loginAdmin();
        ReportActivity reports = start(ReportActivity.class);
        ListView lv = reports.findViewById(R.id.list_main);
        assertEquals(4, lv.getAdapter().getCount()); // plans are enabled: 日常预测量 is offered
        // Row 2 is the forecast entry; the click is checked through the intent the report screen
        // started, and that intent then opens ReportForecastActivity.
        View row = lv.getAdapter().getView(2, null, lv);
        lv.performItemClick(row, 2, 2);
        Intent it = nextStarted(reports);
        assertEquals(ReportForecastActivity.class.getName(), it.getComponent().getClassName());

        ReportForecastActivity rf = start(ReportForecastActivity.class, it);
        ExpandableListView list = rf.findViewById(R.id.list_main);
        // At least two groups rather than an exact count, because a third restaurant appears only
        // while it has delivery days, and saveARestaurantsWeeklyPlan removes them.
        assertTrue(list.getExpandableListAdapter().getGroupCount() >= 2); // 得月楼, 松鹤楼 (同得兴面馆 while it has delivery days)
        assertTrue(texts(list.getExpandableListAdapter().getGroupView(0, true, null, list)).contains("得月楼"));
        String first = texts(list.getExpandableListAdapter().getChildView(0, 0, false, null, list));
        assertTrue(first, first.contains(ADUtils.getCurrentDate()) && first.contains("消毒餐具四件套"));
    }

    @Test
    public void adjustADayOfTheWeekPlan() throws Exception {
        loginAdmin();
        WeekPlanActivity wp = start(WeekPlanActivity.class);
        Spinner spin = wp.findViewById(R.id.spin_customer);
        assertEquals(4, spin.getCount());
        assertEquals(0, spin.getSelectedItemPosition()); // 得月楼: 四件套 40, 周转筐 2 every day
        ListView lv = wp.findViewById(R.id.list_main);
        assertEquals(7, lv.getAdapter().getCount());
        // Row 0 of the seven-day list is today; its first product row's stepper goes from 40 to
        // 55, so the forecast must then show PlanQty 55 for today's date and that product.
        LinearLayout today = lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_weekplan);
        ((ADStepper) today.getChildAt(0).findViewById(R.id.stepper_weekplan_adjustvalue)).setValue(55);
        wp.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("操作成功!", toast());
        assertTrue(forecast().contains("{\"DeliveryDate\":\"" + ADUtils.getCurrentDate() + "\",\"DeliveryType\":\"0\",\"ProductName\":\"消毒餐具四件套\",\"PlanQty\":\"55\"}"));
    }

    @Test
    public void saveARestaurantsWeeklyPlan() throws Exception {
        loginAdmin();
        // Only the OId and the route OId are set on the Restaurant passed in the intent; the
        // detail screen lays out one child per weekday under root_view, seven in all.
        Restaurant r = new Restaurant();
        r.setOId("T003");
        r.setRouteOid("R001");
        MyCustomerDetailActivity d = start(MyCustomerDetailActivity.class,
                new Intent(app(), MyCustomerDetailActivity.class).putExtra("Restaurant", r));
        LinearLayout days = d.findViewById(R.id.root_view);
        assertEquals(7, days.getChildCount());
        // a delivery day opens with its products showing: drawn for a while, its panel keeps its rows' height
        View decor = d.getWindow().getDecorView();
        // Drawing the decor view into an offscreen bitmap while the main looper advances 16 ms per
        // frame, 60 frames or about one second, lets layout and any expand animation run, so
        // panel_items has its real height when measured.
        Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int f = 0; f < 60; f++) {
            decor.draw(screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View sent = null;
        // Keeps the last weekday whose switch is on; if none is on, sent stays null and the next
        // line fails with a NullPointerException.
        for (int i = 0; i < 7; i++) if (((Switch) days.getChildAt(i).findViewById(R.id.swh_show)).isChecked()) sent = days.getChildAt(i);
        assertTrue(sent.findViewById(R.id.panel_items).getHeight() > 1);
        // Switching every day off and saving must finish the screen and leave a plan with no
        // IsSend true entry, which takes this restaurant out of the forecast.
        for (int i = 0; i < 7; i++) ((Switch) days.getChildAt(i).findViewById(R.id.swh_show)).setChecked(false);
        d.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("操作成功!", toast());
        assertTrue(d.isFinishing());
        String plan = call("/api/Driver/GetDeliveryPlan?UserToken=" + Config.USERTOKEN + "&routeOid=R001&customerOid=T003", null);
        assertTrue(plan, plan.contains("\"WeekDay\":\"0\"") && !plan.contains("\"IsSend\":true"));
        assertTrue(!forecast().contains("同得兴面馆")); // no delivery day left: out of the forecast
    }
}
