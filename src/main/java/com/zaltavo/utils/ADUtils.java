/*
 * Helpers for HTTP GET and POST, file download, network checks, Gson JSON binding, "yyyy-MM-dd"
 * dates and device or app info. The request methods only build the URL, body and content type;
 * connect opens the connection, writes any body and reads the whole reply as UTF-8, returning the
 * text or a flag string. Instance methods hold no state, so callers such as the fragment task
 * create a new ADUtils for each request.
 */
package com.zaltavo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zaltavo.config.ADConfig;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * @ClassName: ADUtils
 * @Description: 网络请求、JSON与Model绑定、日期及设备信息工具
 */
public class ADUtils {

	private static final String DATE = "yyyy-MM-dd";
	/**
	 * Each call uses Locale.ENGLISH and a new SimpleDateFormat, since SimpleDateFormat is not safe
	 * to share between threads.
	 */
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/* ---------------- 网络请求 ---------------- */

	/**
	 * GET 请求 url,返回应答文本
	 */
	public String ClientGet(String url) {
		// A null body makes connect skip the output step.
		return connect(url, "GET", null, null, ADConfig.HTTP_TIMEOUT_DELAY);
	}

	/**
	 * 以表单(application/x-www-form-urlencoded)POST 参数
	 */
	public String ClientPost(String url, ArrayList<NameValuePair> list) {
		StringBuilder sb = new StringBuilder();
		try {
			if (list != null) {
				for (NameValuePair pair : list) {
					if (sb.length() > 0)
						sb.append('&');
					// URLEncoder turns a space into "+", so "a b" is sent as "a+b"; a null value
					// is sent as the text "null".
					sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A null or empty list still sends a POST with an empty body.
		return connect(url, "POST", sb.toString(), "application/x-www-form-urlencoded; charset=utf-8",
				ADConfig.HTTP_TIMEOUT_DELAY);
	}

	public String ConnGet(String url, String queryString) {
		return ConnGet(url, queryString, ADConfig.HTTP_TIMEOUT_DELAY);
	}

	/**
	 * GET url?queryString; 参数值按UTF-8转码(服务端无法识别URL中的中文),参数名与 = & 保持不变
	 */
	public String ConnGet(String url, String queryString, int timeOut) {
		StringBuilder sb = new StringBuilder();
		try {
			// A limit of -1 keeps empty pieces, so "a=1&" keeps its trailing "&"; a null query
			// gives a URL ending in "?".
			String[] pairs = (queryString == null ? "" : queryString).split("&", -1);
			for (int i = 0; i < pairs.length; i++) {
				if (i > 0)
					sb.append('&');
				int index = pairs[i].indexOf('=');
				if (index < 0) {
					sb.append(pairs[i]);
				} else {
					// Only the text after the first "=" is encoded: "k=a=b" becomes "k=a%3Db",
					// "name=x y&page=1" becomes "name=x+y&page=1", and a piece without "=" is
					// copied as is.
					sb.append(pairs[i], 0, index + 1)
							.append(URLEncoder.encode(pairs[i].substring(index + 1), "UTF-8"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return connect(url + "?" + sb, "GET", null, null, timeOut);
	}

	public String ConnPost(String url, String queryString) {
		return ConnPost(url, queryString, ADConfig.HTTP_TIMEOUT_DELAY);
	}

	/**
	 * POST queryString(一般为JSON)到 url,UTF-8 编码
	 */
	public String ConnPost(String url, String queryString, int timeOut) {
		// A null body becomes an empty one, so the JSON content type is still sent.
		return connect(url, "POST", queryString == null ? "" : queryString,
				"application/json; charset=utf-8", timeOut);
	}

	/**
	 * 返回应答文本; 超时返回 "timeout",404 返回 "filenotfound",其他异常返回 null
	 */
	private String connect(String url, String method, String body, String contentType, int timeOut) {
		ADDebugger.LogDeb(method + " " + url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setHostnameVerifier(new NullHostNameVerifier());
			}
			// timeOut, in milliseconds, limits the connection and, separately, each wait for data.
			conn.setConnectTimeout(timeOut);
			conn.setReadTimeout(timeOut);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			return readText(conn.getInputStream());
		} catch (SocketTimeoutException e) {
			return ADConfig.FLAG_TIMEOUT_EXCEPTION;
		} catch (FileNotFoundException e) {
			return ADConfig.FLAG_FILENOTFOUND_EXCEPTION;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static String readText(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		// The reply is decoded as UTF-8 whatever charset the server declares.
		return out.toString("UTF-8");
	}

	/**
	 * 下载 uri 到文件,成功返回 true
	 */
	public static boolean download(File file, String uri) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// A file with no parent throws here, and the method returns false.
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(ADConfig.HTTP_TIMEOUT_DELAY);
			conn.setReadTimeout(ADConfig.HTTP_TIMEOUT_DELAY);
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(out);
			closeQuietly(in);
			// The partial file is deleted on any failure, so a truncated download is not kept.
			file.delete();
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// False when there is no connectivity service, no active network, or the network is not
		// connected.
		return info != null && info.isConnected();
	}

	/* ---------------- JSON 与 Model 绑定 ---------------- */

	/**
	 * 把应答 {"code","msg","data"} 的各字段放入 Map: 字符串/数字为其文本,对象/数组的 toString() 为原JSON文本。
	 * 无法解析时返回 null
	 */
	public static Map<?, ?> bindDataToModel(String json) {
		try {
			// Text that is not an object, such as an array, throws in getAsJsonObject and returns
			// null.
			JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
			Map<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
				JsonElement value = entry.getValue();
				// {"code":1,"msg":"ok","data":{"a":2}} gives code "1", msg "ok" and data a
				// JsonObject printing {"a":2}; JSON null is not primitive and stays as an element
				// printing null.
				map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value);
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * JSON(String 或 JSONObject)绑定为 clazz 实例,字段名即JSON键名
	 */
	public static <T> T bindData(Object json, Class<T> clazz) {
		// String.valueOf lets a JSONObject pass as its JSON text; fields are matched to JSON keys
		// by name.
		return new Gson().fromJson(String.valueOf(json), clazz);
	}

	/**
	 * JSON数组(String 或 JSONArray)绑定为 ArrayList&lt;clazz&gt;
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> bindDataList(Object json, Class<T> clazz) {
		// The parameterised type makes Gson build clazz instances for the elements instead of
		// generic maps.
		return (ArrayList<T>) new Gson().fromJson(String.valueOf(json),
				TypeToken.getParameterized(ArrayList.class, clazz).getType());
	}

	public static String getJsonArray(List<?> list) {
		return new Gson().toJson(list);
	}

	public static String getJsonObject(Object model) {
		return new Gson().toJson(model);
	}

	public static class ModelReflector {
		/** 字段名 -> getter 名,如 ActualQty -> getActualQty **/
		public static String getGetterName(String fieldName) {
			// The name is not capitalised: "actualQty" gives "getactualQty".
			return "get" + fieldName;
		}
	}

	/* ---------------- 日期 ---------------- */

	public static String getCurrentDate() {
		return new SimpleDateFormat(DATE, Locale.ENGLISH).format(new Date());
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(new Date());
	}

	/** 今天加 day 天 **/
	public static String getDateByDay(int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar carries over months: the last day of a month plus 1 gives the first of the
		// next, and a negative day goes back.
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return new SimpleDateFormat(DATE, Locale.ENGLISH).format(calendar.getTime());
	}

	public static String convertStamptoDate(long stamp) {
		return new SimpleDateFormat(DATE, Locale.ENGLISH).format(new Date(stamp));
	}

	/** "yyyy-MM-dd" -> 毫秒,无法解析时为 0 **/
	public static long convertDateToStamp(String date) {
		try {
			// The result is midnight in the local time zone; null or unparseable text gives 0.
			return new SimpleDateFormat(DATE, Locale.ENGLISH).parse(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** "yyyy-MM-dd HH:mm:ss"(也接受 T 分隔或只有日期) -> 毫秒 **/
	public static long convertDateTimeToStamp(String dateTime) {
		try {
			// Replacing T lets "yyyy-MM-ddTHH:mm:ss" parse. On failure, for example date-only
			// text, the date parse is tried, and 0 results if that fails too.
			return new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).parse(dateTime.replace('T', ' ')).getTime();
		} catch (Exception e) {
			return convertDateToStamp(dateTime);
		}
	}

	/** 服务端日期文本 -> "yyyy-MM-dd" **/
	public static String formatDataString(String date) {
		if (date == null)
			return "";
		// Keeps the first 10 characters, the date part of "yyyy-MM-dd HH:mm:ss" or the T form;
		// shorter text is returned unchanged.
		return date.length() > 10 ? date.substring(0, 10) : date;
	}

	/** 开始日期不晚于结束日期时为 true **/
	public static boolean isCorrectTimeQuantum(String start, String end) {
		// Equal dates count as correct. Unparseable text counts as 0, so an unparseable start
		// passes against any valid end.
		return convertDateToStamp(start) <= convertDateToStamp(end);
	}

	/* ---------------- 设备信息 ---------------- */

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			// Any exception, such as a SecurityException without the phone-state permission, gives
			// "".
			return "";
		}
	}

	/** 总运行内存 **/
	public static String getRamMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return Formatter.formatFileSize(context, info.totalMem);
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Drawables without an intrinsic size, such as ColorDrawable, report -1; clamping to 1
		// gives a 1x1 bitmap instead of a createBitmap failure.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
