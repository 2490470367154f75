/*
 * Static helpers with no state. They cover day-format date parsing and comparison, number and
 * label text formatting, looking up a value in a list of model objects by reflection, colored text
 * spans, dp and pixel conversion, a device-maker check, permission checks, and image downsampling
 * plus Base64 conversion.
 */
package com.obverix.commonutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;

import com.zaltavo.utils.ADUtils;
import com.obverix.activities.R;
import com.obverix.printer.miroad.PrintHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：日期、数字文本、图片等
 */
public class CommonUtil {

	/** 缩略图最长边（像素） */
	private static final int SMALL_PIC_SIZE = 480;

	/** 选择图片后的回调 */
	public interface AfterPickPic {
		void doAfterPickByUri(Uri uri);
	}

	// ---------------- 日期 ----------------

	private static SimpleDateFormat dayFormat() {
		// A new formatter is made on each call, because SimpleDateFormat instances are not safe to
		// share between threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}

	/** Date -> "yyyy-MM-dd" */
	public static String getDate(Date date) {
		return dayFormat().format(date);
	}

	/** 今天加 n 天（n 可为负） */
	public static Date getMoveDay(int n) {
		Calendar c = Calendar.getInstance();
		// Calendar.add carries over into the month and year, so n = 1 on the last day of a month
		// gives the first day of the next month.
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}

	/** 比较两个 "yyyy-MM-dd" 日期：start 晚于 end 返回 1，相等 0，早于 -1；无法解析时 0 */
	public static int compareTime(String start, String end) {
		try {
			SimpleDateFormat df = dayFormat();
			// Text after the day part, such as a time, is ignored by parse. The format is lenient
			// by default, so month 13 rolls into the next year. signum turns Date.compareTo into
			// -1, 0 or 1.
			return Integer.signum(df.parse(start).compareTo(df.parse(end)));
		} catch (Exception e) {
			e.printStackTrace();
			// An unparsable date also returns 0, so callers cannot tell it apart from equal dates.
			return 0;
		}
	}

	/** 日期与今天比较：晚于今天 1，今天 0，早于今天 -1 */
	public static int compareNow(String date) {
		// Today is formatted the same way, so the time of day drops out of the comparison.
		return compareTime(date, getDate(new Date()));
	}

	/** 服务器日期时间（"yyyy-MM-ddTHH:mm:ss" 或 "yyyy-MM-dd HH:mm:ss"）取日期部分 */
	public static String spliteDate(String dateTime) {
		if (dateTime == null) {
			return "";
		}
		// Splits at the first "T" or space; a value with neither comes back whole, and an empty
		// string comes back empty.
		return dateTime.split("[T ]")[0];
	}

	/** 显示用日期：无日期（空或 0001 开头）显示"暂无" */
	public static String getTimeStr(String dateTime) {
		if (dateTime == null || dateTime.isEmpty() || dateTime.startsWith("0001")) {
			return "暂无";
		}
		return spliteDate(dateTime);
	}

	// ---------------- 数字、文本 ----------------

	/** 数字文本保留 n 位小数，如 (2,"3") -> "3.00"；不是数字时原样返回 */
	public static String getDecimalN(int n, String value) {
		try {
			// Rounds half up: (1,"2.45") gives "2.5". toPlainString avoids exponent form, so
			// (2,"1E+3") gives "1000.00". A null value fails inside the try and returns null.
			return new BigDecimal(value.trim()).setScale(n, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return value;
		}
	}

	/** 金额显示，最多两位小数：1.5 -> "1.5"，2.0 -> "2" */
	public static String Float2String(float value) {
		// "0.##" drops trailing zeros and keeps at most two decimals, so 1.256 becomes "1.26".
		return new DecimalFormat("0.##").format(value);
	}

	/** 字符串是否整体匹配正则 */
	public static boolean checkRule(String rule, String str) {
		// matches needs the whole string to fit the pattern; the pattern is compiled again on
		// every call.
		return str != null && Pattern.compile(rule).matcher(str).matches();
	}

	/** 超过 len 个字的标签截断加"…" */
	public static String getLengthString(String str, int len) {
		if (str == null || str.length() <= len) {
			return str;
		}
		// Counts UTF-16 chars: ("abcdef", 3) gives "abc…".
		return str.substring(0, len) + "…";
	}

	/** 在对象列表里按 keyField 的值找出 valueField 的值，没有时返回 "" */
	public static String findListValue(String key, ArrayList<?> list, String keyField, String valueField) {
		if (key == null || list == null) {
			return "";
		}
		try {
			for (Object item : list) {
				// Each getter name comes from ADUtils.ModelReflector. The key is compared with
				// String.equals, so a getter that returns a non-String never matches. The first
				// match wins, and any reflection failure or null item ends the search with "".
				Object k = item.getClass().getMethod(ADUtils.ModelReflector.getGetterName(keyField)).invoke(item);
				if (key.equals(k)) {
					Object v = item.getClass().getMethod(ADUtils.ModelReflector.getGetterName(valueField)).invoke(item);
					return v == null ? "" : v.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 列表中是否有某字段不为 "0" 的项（同 PrintHelper.isDataEffective） */
	public static <T> boolean isDataEffective(ArrayList<T> source, String fieldname) {
		return PrintHelper.isDataEffective(source, fieldname);
	}

	/** 给文字着色 */
	public static SpannableString appendString(String str, int colorRes, Activity activity) {
		SpannableString ss = new SpannableString(str);
		// colorRes is a color resource id, and the span covers the whole text.
		ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(colorRes)), 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** 产品名后的单位："(单位)"，灰色小字 */
	public static SpannableString getUnitName(String unit, Activity activity) {
		return getUnitName(unit, R.color.app_color_gray, activity);
	}

	/** 产品名后的单位："(单位)"，指定颜色的小字 */
	public static SpannableString getUnitName(String unit, int colorRes, Activity activity) {
		SpannableString ss = appendString("(" + unit + ")", colorRes, activity);
		// The unit text is drawn at 0.8 times the surrounding text size.
		ss.setSpan(new RelativeSizeSpan(0.8f), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	// ---------------- 尺寸 ----------------

	public static int dip2px(Context context, int dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5
		// instead of 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float px2dip(Context context, int px) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	// ---------------- 设备、权限 ----------------

	/** 是否运行在 tormerix POS 终端上（同 LocationApplication 的判断） */
	public static boolean isTormeRix() {
		// Case-sensitive substring check on the device manufacturer string.
		return Build.MANUFACTURER.contains("tormerix");
	}

	public static boolean isHasPermission(Activity activity, String permission) {
		// checkCallingOrSelfPermission also counts permissions held by this app itself.
		return activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	// ---------------- 图片 ----------------

	/** 拍照用的临时目录（不存在则创建） */
	public static String getTmpDirectoryPath(Activity activity) {
		File dir = new File(activity.getExternalCacheDir(), "tmp");
		// mkdirs does nothing when the folder already exists.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 相册选图返回后取图片 Uri 交给回调 */
	public static void getPickPic(Intent data, Activity activity, AfterPickPic afterPickPic) {
		// With no Uri in the result, the callback is not called.
		Uri uri = data.getData();
		if (uri != null) {
			afterPickPic.doAfterPickByUri(uri);
		}
	}

	/** 按文件路径取缩略图 */
	public static Bitmap makeSmallPic(String path, Activity activity) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the image size; the second decodes pixels at the sample size
		// chosen from that size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 按 Uri 取缩略图 */
	public static Bitmap makeSmallPic(Uri uri, Activity activity) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = sampleSize(opts);
			opts.inJustDecodeBounds = false;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static int sampleSize(BitmapFactory.Options opts) {
		int size = 1;
		// Example: for 2000x1500, size goes 1 to 2 (1000 ≥ 480), then 2 to 4 (500 ≥ 480), then
		// stops because 250 < 480; the result is about 500x375. An unknown size (-1) keeps size at
		// 1.
		while (Math.max(opts.outWidth, opts.outHeight) / (size * 2) >= SMALL_PIC_SIZE) {
			size *= 2;
		}
		return size;
	}

	/** 照片 -> Base64（JPEG） */
	public static String BitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90 loses some detail; the PNG path below ignores the quality value,
		// keeps every pixel and keeps transparency.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// NO_WRAP writes the Base64 text without line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** 签名 -> Base64（PNG） */
	public static String convertBitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Base64（可带 "data:image/..;base64," 前缀） -> Bitmap，无法解码时 null */
	public static Bitmap StringToBitmap(String str) {
		try {
			// Without a comma, indexOf returns -1 and the whole string is decoded. A null string
			// or bad Base64 is caught and gives null, and bytes that are not an image also give
			// null.
			byte[] bytes = Base64.decode(str.substring(str.indexOf(',') + 1), Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
