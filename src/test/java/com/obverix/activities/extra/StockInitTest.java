/*
 * Tests route initialisation: the initialisation screen opens for a route from its intent extras,
 * the car-stock screen it starts saves quantities for one product, and ending the initialisation
 * succeeds only when the route's restaurants and its car have stock. The first test seeds the one
 * remaining restaurant's stock by calling the server directly before it ends the initialisation.
 * The second uses a route whose car has no stock and expects a warning with no screen started.
 */
package com.obverix.activities.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.obverix.activities.InitCarActivity;
import com.obverix.activities.InitializationActivity;
import com.obverix.activities.MainTabActivity;
import com.obverix.activities.R;
import com.obverix.config.Config;
import com.zaltavo.widgets.ADStepper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car's initial stock is saved; ending the initialisation needs restaurant and car stock. */
@RunWith(RobolectricTestRunner.class)
public class StockInitTest extends ExtraTestBase {

    /**
     * Supplies the extras the screen reads: the route id, the route name shown in its header, and
     * the car name that the car-stock screen opened from it must display.
     */
    private static InitializationActivity open(String routeOid, String routeName) throws InterruptedException {
        Intent it = new Intent(app(), InitializationActivity.class)
                .putExtra("routeId", routeOid).putExtra("routeName", routeName).putExtra("carName", "苏E·A1234");
        return start(InitializationActivity.class, it);
    }

    @Test
    public void saveCarStockThenEndTheInitialisation() throws Exception {
        loginAdmin();
        InitializationActivity init = open("R001", "姑苏线");
        assertEquals("姑苏线", texts(init.findViewById(R.id.txt_initialization_route)).trim());

        init.findViewById(R.id.btn_initialization_car).performClick();
        InitCarActivity car = start(InitCarActivity.class, nextStarted(init));
        assertEquals("苏E·A1234", texts(car.findViewById(R.id.txt_initcar_carname)).trim());
        ListView lv = car.findViewById(R.id.list_main);
        assertEquals(4, lv.getAdapter().getCount());
        // Row 3 is the product with no car stock yet; its unused and used steppers are set to 25
        // and 4, which the server must store as WillDeliveryQty 25 and WillWashQty 4.
        android.view.View row = lv.getAdapter().getView(3, null, lv); // 湿巾, none on the car yet
        ((ADStepper) row.findViewById(R.id.stepper_initcustomer_unused)).setValue(25);
        ((ADStepper) row.findViewById(R.id.stepper_initcustomer_used)).setValue(4);
        car.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertTrue(dialogText().contains("初始化操作成功"));
        String stock = call("/api/Driver/GetCarStockInit?UserToken=" + Config.USERTOKEN, null);
        assertTrue(stock, stock.contains("\"ProductOid\":\"P004\",\"ProductName\":\"湿巾\",\"ProductUnit\":\"包\",\"WillDeliveryQty\":\"25\",\"WillWashQty\":\"4\""));

        // the route's one restaurant not yet initialised (T006) gets its stock as InitCustomerActivity sends it
        call("/api/Driver/PutCustomerStockInit?UserToken=" + Config.USERTOKEN + "&customerOid=T006",
                "{\"ProDetails\":[{\"ProductOid\":\"P001\",\"InitiQty\":\"10\"}]}");
        // With car stock saved and the last restaurant initialised, ending must show the success
        // toast and start MainTabActivity.
        init.findViewById(R.id.btn_initialization_end).performClick();
        settle();
        assertEquals("结束初始化成功!", toast());
        assertEquals(MainTabActivity.class.getName(), nextStarted(init).getComponent().getClassName());
    }

    @Test
    public void endingARouteWhoseCarHasNoStockAsksForTheCar() throws Exception {
        loginAdmin();
        InitializationActivity init = open("R003", "园区线");
        init.findViewById(R.id.btn_initialization_end).performClick();
        settle();
        assertTrue(dialogText().contains("请初始化车辆库存！"));
        // Beyond the warning, ending must start no activity here, so nextStarted returns null.
        assertEquals(null, nextStarted(init));
    }
}
