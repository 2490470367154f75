/*
 * Global static state: server base addresses, ad type codes, session values set after login,
 * cached lookup lists, preference key names with their loaded values, file locations and input
 * patterns. Every field is a mutable static, so a value one screen sets is what every later reader
 * sees until it is set again. isDebug starts from the build's DEBUG flag.
 */
package com.obverix.config;

import com.zaltavo.config.ADConfig;
import com.obverix.activities.BuildConfig;
import com.obverix.models.BaiduLocationInfo;
import com.obverix.models.BaseType;
import com.obverix.models.Car;
import com.obverix.models.Configuration;
import com.obverix.models.CxCashierAndFinancial;
import com.obverix.models.ProductType;
import com.obverix.models.RouteType;
import com.obverix.models.UserList;

import java.io.File;
import java.util.ArrayList;

/**
 * 全局配置及会话状态（只有静态成员）。地址均不带结尾的"/"，调用处拼接 "/api/..."、"/page/..."。
 */
public class Config {

	/** 调试模式：为 true 时服务器地址取自偏好 "ip_url"（见 FlashActivity、LoginActivity、DebugCfgActivity） */
	public static boolean isDebug = BuildConfig.DEBUG;

	// ---------------- 服务器及页面地址 ----------------
	/** 接口地址 */
	public static String IP_ADDRESS = "https://api.example";
	/** H5 页面地址 */
	public static String WEB_PAGE_URL = "https://web.example";
	/** 商城地址 */
	public static String MALL_ADDRESS = "https://mall.example";
	/** 商城订单页面地址 */
	public static String CX_MALL_ORDER_ADDRESS = "https://mallorder.example";
	/** 餐厅二维码内容 */
	public static String SHARE_REST_ADDRESS = "https://share.example/restaurant";
	/** 车辆二维码内容 */
	public static String SHARE_CAR_ADDRESS = "https://share.example/car";

	// ---------------- 广告类型 ----------------
	public static String DRIVERAD = "1";
	public static String OFFICEAD = "2";
	public static String ENTERPRISEAD = "3";

	// ---------------- 会话状态 ----------------
	/** 登录后的配置（登录返回） */
	public static Configuration CONFIG;
	/**
	 * Like CAR below, this stays null until code assigns it.
	 */
	public static String USERTOKEN;
	public static Car CAR;
	/** 登录时输入的企业代码 */
	public static String COMPANYCODE;
	/** 最近一次定位 */
	public static BaiduLocationInfo LOCATIONINFO;
	/** 车辆未认证 */
	public static boolean ISUNCERTIFIED = false;
	/** 游客（随便看看）模式 */
	public static boolean isJustHaveLook = false;
	/** 新增餐厅是否自动确认 */
	public static boolean isRestaurantAutoConfirme = false;
	/** [0] 生产商 [1] 机型 */
	public static String[] DEVICE_INFO = new String[2];
	/**
	 * These are separate fields from DEVICE_INFO, whose two entries start as null.
	 */
	public static String DEVICE_FACTORY;
	public static String DEVICE_TYPE;

	// ---------------- 缓存列表 ----------------
	public static ArrayList<BaseType> ACCOUNT_GROUP = new ArrayList<BaseType>();
	public static ArrayList<BaseType> SETTLEMENT_TYPES = new ArrayList<BaseType>();
	public static ArrayList<CxCashierAndFinancial> CASHIER_FINAN_LIST = new ArrayList<CxCashierAndFinancial>();
	public static ArrayList<ProductType> PRODUCT_TYPES = new ArrayList<ProductType>();
	public static ArrayList<RouteType> ROUTE_TYPES = new ArrayList<RouteType>();
	public static ArrayList<UserList> USER_LIST = new ArrayList<UserList>();

	// ---------------- 设置（share_obverix 中的键及其值） ----------------
	public static String SETTING_BLUETOOTHSCAN_ENABLE = "setting_bluetoothscan_enable";
	/**
	 * These strings are preference keys; the booleans and the int below hold the values loaded for
	 * them.
	 */
	public static String SETTING_PRINT_LARGE_FONT = "setting_print_large_font";
	public static String SETTING_HAS_RETURN = "setting_has_return";
	public static String SETTING_PRINT_STOCK = "setting_print_stock";
	public static String SETTING_SHOW_PIC_ENABLE = "setting_show_pic_enable";
	public static String SETTING_MAIN_PAGE_FONT = "setting_main_page_font";
	public static String SETTING_IS_NOT_SHOW_DELIVERYLIST = "setting_is_not_show_deliverylist";
	public static String SETTING_IS_NOT_SHOW_BUTTON_WITHOUT_MY_PWOER = "setting_is_not_show_button_without_my_power";

	/** 蓝牙打印开启 */
	public static boolean BLUESCANSERVICESTART = false;
	/** 大字体打印 */
	public static boolean USE_BIG_SIZE = false;
	/** 打印退货金额 */
	public static boolean HAS_RETURN = false;
	/** 打印店存 */
	public static boolean isPrintStock = false;
	/** 列表显示图片 */
	public static boolean isShowPic = false;
	/** 主页字体 0 小 1 中 2 大 */
	public static int MAIN_PAGE_FONT_SIZE = 1;
	/** 不显示送货列表 */
	public static boolean isNotShowDeliveryList = false;
	/** 不显示无权限的按钮 */
	public static boolean isNotShowButtonWithoutMyPower = true;

	// ---------------- 文件及目录 ----------------
	public static File FILE_DATABASE = new File(ADConfig.FILE_LOCAL, "database");
	/**
	 * These paths are computed once, when Config is first loaded; later changes to ADConfig paths
	 * do not move them.
	 */
	public static File FILE_LOG = new File(ADConfig.FILE_LOCAL, "log");
	/** 数据库目录，FlashActivity 建好 FILE_DATABASE 后改为其路径 */
	public static String DATABASE_PATH = FILE_DATABASE.getAbsolutePath();
	/** 网页缓存索引文件 */
	public static String FILE_CACHE = new File(ADConfig.FILE_CACHE, "urlcache").getAbsolutePath();

	// ---------------- 其他 ----------------
	/** 空 Guid：未选择 */
	public static String NullString = "00000000-0000-0000-0000-000000000000";
	/** 资料编辑完成（与 DetailEditActivity 的结果码一致） */
	public static int REQUEST_EDIT_COMPLETED = 21;
	/** 手机号 */
	public static String PHONE_No_REG = "^1[3-9]\\d{9}$";
	/**
	 * PHONE_No_REG and PHONE_REG are the same pattern: eleven digits, where the first is 1 and the
	 * second is 3 to 9.
	 */
	public static String PHONE_REG = "^1[3-9]\\d{9}$";
	/** 固定电话 */
	public static String TEL_REG = "^(0\\d{2,3}-?)?\\d{7,8}$";
}
