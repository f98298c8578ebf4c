/*
 * Static helpers shared across the app: text, account and link checks, Gson parsing, an image
 * cache on external storage and bitmap decoding, relative time text, date dialogs that save to the
 * server, sharing, chat polling and send-receipt timeouts, group member requests, logout, and
 * cached chat cards. Server calls go through HttpHelper with the user id from AceApplication, and
 * results are applied inside its listener callbacks, off the caller's flow. State shared between
 * calls lives in static fields: the one chatTimer handle, the Gson instance, temMap and the
 * compiled patterns.
 */
package synenia.util;

import synenia.android.xmpp.ChatXmpp;
import synenia.android.AceApplication;
import synenia.android.AceToast;
import synenia.android.LoginActivity;
import synenia.android.R;
import synenia.android.chat.ChatDeleteMenberInterface;
import synenia.android.chat.ChatIntentService;
import synenia.android.register.RegisterParentActivity;
import synenia.android.xmpp.XmppGetInfoAsyTask;
import synenia.entity.AceSpace;
import synenia.entity.AceUser;
import synenia.entity.EventInfo;
import synenia.entity.NewGroupInfo;
import synenia.entity.RedPackageInfo;
import synenia.library.database_model.GroupMember;
import synenia.library.database_model.MessagelistInfo;
import synenia.library.database_model.MsgContentInfo;
import synenia.util.ImageArray.ImageArray;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：公共工具类
 */
public class AceUtil
{
	/**
	 * 行业图标，下标与R.array.array_industry_name的行一致
	 */
	public static int[] industryArray = { R.drawable.ic_industry_1, R.drawable.ic_industry_2, R.drawable.ic_industry_3,
			R.drawable.ic_industry_4, R.drawable.ic_industry_5, R.drawable.ic_industry_6, R.drawable.ic_industry_7,
			R.drawable.ic_industry_8, R.drawable.ic_industry_9, R.drawable.ic_industry_10, R.drawable.ic_industry_11,
			R.drawable.ic_industry_12, R.drawable.ic_industry_13, R.drawable.ic_industry_14 };

	/**
	 * 正在发送的聊天消息，key为消息ID（图片为临时文件名）
	 */
	public static Map<String, MsgContentInfo> temMap;

	/** 聊天轮询的间隔 */
	private static final long CHAT_POLL_PERIOD = 30 * 1000;
	/** 消息发出后等待回执的时间，超时仍未回执则记为发送失败 */
	private static final long MSG_RECEIPT_TIMEOUT = 30 * 1000;

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * One listed ASCII or full-width punctuation mark, a backslash, a double quote or any
	 * whitespace is enough; letters, digits, '-' and '_' are not in the set.
	 */
	private static final Pattern SPECIAL_CHAR = Pattern
			.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"\\s]");
	/**
	 * Optional http, https or ftp scheme, a dotted host whose last label has two or more letters,
	 * an optional port and an optional path; a single-word host with no dot does not match.
	 */
	private static final Pattern URL = Pattern
			.compile("^((https?|ftp)://)?([\\w-]+\\.)+[a-zA-Z]{2,}(:\\d+)?(/[\\w\\-./?%&=#~+:,;@!]*)?$");

	/**
	 * Holds the timer made by pollChatService; closeTimer cancels it and sets it back to null.
	 */
	private static Timer chatTimer;

	private AceUtil()
	{
		new Exception("该类不可实例化");
	}

	/**
	 * 判断字符串是否为空（null或只有空格）
	 * @param str
	 * @return 为空返回true
	 */
	public static boolean judgeStr(String str)
	{
		// The text "null" is a value here; callers test for it themselves.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 信息提示
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg)
	{
		// A null context or message shows nothing instead of throwing.
		if (context != null && msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/** 实体里挂的控件和图片（如AceUser.slideView、FriendInfo.bit）不从json读 */
	private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			// Fields declared as a View or Bitmap, or a subclass of either, are left out when this
			// Gson reads or writes.
			return View.class.isAssignableFrom(f.getDeclaredClass()) || Bitmap.class.isAssignableFrom(f.getDeclaredClass());
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			return false;
		}
	}).create();

	/**
	 * json转对象
	 * @param json
	 * @param cls
	 * @return 格式不对时返回null
	 */
	public static <T> T convert(String json, Class<T> cls)
	{
		try {
			// A type mismatch, such as text where a number is expected, throws
			// JsonSyntaxException, a subclass of JsonParseException, so it also ends in null.
			return GSON.fromJson(json, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 根据行业ID获取行业下标（industryArray和R.array.array_industry_name的下标）
	 * @param industryId
	 * @return
	 */
	public static int getIndustry(Integer industryId)
	{
		int index = 0;
		if (industryId != null) {
			// Stored ids are 100 + row (1-based), with 104 and 109 swapped (see IndustryFragment).
			int row = industryId >= 100 ? industryId - 100 : industryId;
			if (row == 4) {
				row = 9;
			} else if (row == 9) {
				row = 4;
			}
			// e.g. 104 gives row 4, swapped to 9, index 8; 109 gives index 3; 100 gives row 0 and
			// index -1, which is reset to 0 below.
			index = row - 1;
		}
		// null and out-of-range ids fall back to index 0, so industryArray lookups stay in bounds.
		if (index < 0 || index >= industryArray.length) {
			index = 0;
		}
		return index;
	}

	/**
	 * 众筹接口返回码不是"0000"时的提示
	 * @param resultCode
	 * @param context
	 */
	public static void showErrorMsg(String resultCode, Context context)
	{
		showToast(context, "操作失败，错误码：" + resultCode);
	}

	/**
	 * 创建网络请求的加载框
	 * @param title 为null时不显示标题
	 * @param context
	 * @return
	 */
	public static AceToast createProgressToast(String title, Context context)
	{
		return new AceToast(context, title);
	}

	/**
	 * 微信分享网页
	 * @param context
	 * @param scene 0为好友会话，1为朋友圈
	 * @param title
	 * @param description
	 * @param webpageUrl
	 * @param thumb 缩略图，可为null
	 */
	public static void shareWeixin(Context context, int scene, String title, String description, String webpageUrl,
			Bitmap thumb)
	{
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpage;
		msg.title = title;
		msg.description = description;
		// A recycled thumb is skipped and the message goes without a thumbnail.
		if (thumb != null && !thumb.isRecycled()) {
			// The caller keeps its bitmap; only the scaled copy is recycled.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 100, 100, true);
			// createScaledBitmap can return the source itself when it is already 100 x 100, which
			// is why recycling depends on the two being different objects.
			msg.thumbData = Util.bmpToByteArray(thumbBmp, thumbBmp != thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes each transaction string differ from the one of an earlier call.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		// When AceConstant.api is null nothing is sent and the user only sees a failure toast.
		if (AceConstant.api != null) {
			AceConstant.api.sendReq(req);
		} else {
			showToast(context, "分享失败");
		}
	}

	/**
	 * 通过ShareSDK分享网页（新浪微博）
	 * @param context
	 * @param platformName
	 * @param title
	 * @param text
	 * @param image 没有图片链接时分享的图片
	 * @param comment 评论内容，微博没有单独的评论，不使用
	 * @param url
	 * @param imageUrl 图片链接，可为null
	 */
	public static void shareMethod(Context context, String platformName, String title, String text, Bitmap image,
			String comment, String url, String imageUrl)
	{
		Platform platform = ShareSDK.getPlatform(context, platformName);
		if (platform == null) {
			showToast(context, "分享失败");
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setShareType(4);// 网页
		params.setTitle(title);
		params.setText(text);
		params.setUrl(url);
		// A non-blank image link takes priority over the bitmap; with neither, only title, text
		// and url are shared.
		if (!judgeStr(imageUrl)) {
			params.setImageUrl(imageUrl);
		} else if (image != null) {
			params.setImageData(image);
		}
		platform.share(params);
	}

	/**
	 * 压缩图片到300K左右
	 * @param inputStream
	 * @param file 拍照时的图片文件
	 * @param requestCode 2为拍照，按照片角度旋转
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static ByteArrayInputStream compressBitmap(InputStream inputStream, File file, int requestCode)
	{
		return CompressUtil.getInstance().compress(inputStream, file, requestCode);
	}

	/**
	 * 保存到本地图片缓存目录
	 * @param data
	 * @param fileName
	 * @param type 1为图片
	 */
	public static void saveContentToSd(byte[] data, String fileName, int type)
	{
		// Every caller stores an image; GetImageTask, ImageArray and the chat screens read them
		// back from the same folder, so the type does not pick another one.
		File dir = getImageDir();
		// The folder tree is created on first save; if that fails, opening the file below throws
		// an IOException that is only logged.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			// A cached file with the same name is overwritten.
			out = new FileOutputStream(new File(dir, fileName));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取本地图片缓存
	 * @param fileName
	 * @return 文件不存在时返回null
	 */
	public static InputStream getFile(String fileName)
	{
		// The caller owns the returned stream and must close it.
		if (fileName == null) {
			return null;
		}
		File file = new File(getImageDir(), fileName);
		if (file.exists()) {
			try {
				return new FileInputStream(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 读取缓存的图片，先内存后本地文件
	 * @param key
	 * @return
	 */
	public static Bitmap getBitmapTemp(String key)
	{
		if (key == null) {
			return null;
		}
		// Memory is tried first; on a miss or a recycled bitmap the stale entry is dropped and the
		// file saved under the same key is decoded.
		Bitmap bit = ImageArray.image.get(key);
		// Adapters recycle the bitmaps they showed, so a recycled one is decoded again.
		if (bit == null || bit.isRecycled()) {
			ImageArray.deleteBitmap(key);
			bit = ImageArray.getSdBitmapTemp(key);
		}
		return bit;
	}

	/**
	 * 读取图片内容转为Base64
	 * @param fileName 保存时的文件名
	 * @param inputStream
	 * @param isSave 是否保存到本地图片缓存
	 * @param type
	 * @return 出错时返回null
	 */
	public static String getBase64String(String fileName, InputStream inputStream, boolean isSave, int type)
	{
		// The stream is read to its end but left open; closing it is the caller's job.
		if (inputStream == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		byte[] data = out.toByteArray();
		// With isSave the same bytes are written to the image cache under fileName, so fileName
		// must be non-null in that case.
		if (isSave) {
			saveContentToSd(data, fileName, type);
		}
		// The whole content is held in memory twice, as raw bytes and as the Base64 text, until
		// the method returns.
		return Base64.encodeToString(data, 0);
	}

	/**
	 * 按流的大小选择采样率读取图片
	 * @param inputStream
	 * @param opts
	 * @return
	 */
	public static Bitmap compressionSize(InputStream inputStream, BitmapFactory.Options opts)
	{
		try {
			// available() is taken as the whole size, which for file and byte-array streams is the
			// remaining length; e.g. 3,000,000 bytes falls in the under-4 MB band, so inSampleSize
			// is 4 and each side is decoded at a quarter.
			int size = inputStream.available();
			// Same bands as CompressUtil: under 1 MB 1, 2 MB 2, 4 MB 4, 8 MB 8, otherwise 16.
			if (size < 1024 * 1024) {
				opts.inSampleSize = 1;
			} else if (size < 2 * 1024 * 1024) {
				opts.inSampleSize = 2;
			} else if (size < 4 * 1024 * 1024) {
				opts.inSampleSize = 4;
			} else if (size < 8 * 1024 * 1024) {
				opts.inSampleSize = 8;
			} else {
				opts.inSampleSize = 16;
			}
			return BitmapFactory.decodeStream(inputStream, null, opts);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 显示网络图片，本地有缓存时直接显示
	 * @param context
	 * @param url
	 * @param imageView 其tag须为url
	 * @param defaultRes
	 */
	public static void showImage(Context context, String url, ImageView imageView, int defaultRes)
	{
		// Cached images are keyed by the MD5 of the url, so the same url always finds the same
		// entry.
		Bitmap bit = getBitmapTemp(MD5Util.encode(url));
		if (bit != null) {
			imageView.setImageBitmap(bit);
		} else {
			imageView.setImageResource(defaultRes);
			new GetImageTask(url, imageView, defaultRes).execute();
		}
	}

	/**
	 * 对话的key
	 * @param msgType 1个人，2群，3系统，4 Ace助手
	 * @param id 对方或群的ID
	 * @return
	 */
	public static String createMsgKey(int msgType, int id)
	{
		// The helper conversation is checked first; e.g. for user 7 type 4 gives G_7_system and a
		// personal chat with 12 gives P_7_12, while every type other than personal or system gets
		// the G prefix.
		if (msgType == 4) {
			return "G_" + AceApplication.userID + "_system";
		}
		String prefix;
		if (msgType == ChatXmpp.MSG_TYPE_PERSONAL) {
			prefix = "P";
		} else if (msgType == ChatXmpp.MSG_TYPE_SYSTEM) {
			prefix = "S";
		} else {
			prefix = "G";
		}
		return prefix + "_" + AceApplication.userID + "_" + id;
	}

	/**
	 * 进入聊天界面的对话信息，本地已有时用本地的
	 * @param context
	 * @param id
	 * @param msgType
	 * @param name
	 * @return
	 */
	public static MessagelistInfo getMsgListInfo(Context context, int id, int msgType, String name)
	{
		String msgKey = createMsgKey(msgType, id);
		MessagelistInfo info = null;
		DBUtil db = DBUtil.getInstance(context);
		if (db != null) {
			// A stored entry keeps all its fields; only uniId is overwritten below.
			info = db.getSiginMsgListInfo(msgKey);
		}
		if (info == null) {
			// The new entry exists only in memory; nothing here saves it to the database.
			info = new MessagelistInfo(AceApplication.userID, id, 0, msgKey, msgType, name, 0, null, null,
					System.currentTimeMillis() + "", 0);
		}
		// uniId is set on stored and new entries alike, as the id written in decimal.
		info.setUniId(id + "");
		return info;
	}

	/**
	 * 下拉刷新等的时间显示
	 * @param time
	 * @return
	 */
	public static String formatDateTime(long time)
	{
		return formatDay(new Date(time), "MM-dd HH:mm", "yyyy-MM-dd HH:mm");
	}

	/**
	 * 聊天消息的时间显示
	 * @param date
	 * @return
	 */
	public static String dateStrOf(Date date)
	{
		return formatDay(date, "MM月dd日 HH:mm", "yyyy年MM月dd日 HH:mm");
	}

	/**
	 * 今天只显示时间，昨天显示"昨天"，今年不显示年份
	 */
	private static String formatDay(Date date, String yearFormat, String fullFormat)
	{
		// Yesterday is tested before the year, so on the first day of a year a time from the day
		// before still shows 昨天 instead of the full format; other days of this year, earlier or
		// later, use yearFormat.
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String format;
		if (day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			format = "昨天 HH:mm";
		} else if (day.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
			format = fullFormat;
		} else if (day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			format = "HH:mm";
		} else {
			format = yearFormat;
		}
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 关闭软键盘
	 * @param activity
	 * @param windowToken
	 */
	public static void closeKeyBoard(Activity activity, IBinder windowToken)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * 点击空白处隐藏输入法面板
	 * @param activity
	 * @param view 页面根布局
	 */
	public static void TouchOnFocus(final Activity activity, View view)
	{
		// Touches that no child takes reach the root, which takes the focus from the input.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN acts, so the keyboard is closed once per gesture.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					closeKeyBoard(activity, v.getWindowToken());
					v.requestFocus();
				}
				// Returning false lets the root view's own touch handling run after this listener.
				return false;
			}
		});
	}

	/**
	 * 判断账号类型
	 * @param account
	 * @return 1邮箱，2手机号，0都不是
	 */
	public static short getLoginType(String account)
	{
		// The email check comes first; then any all-digit text counts as mobile, so '12345' gives
		// LOGIN_MOBILE and an empty or null account gives 0.
		if (isValidEmail(account)) {
			return AceConstant.LOGIN_EMAIL;
		}
		// The length of a mobile number is checked by the callers.
		if (account != null && account.matches("\\d+")) {
			return AceConstant.LOGIN_MOBILE;
		}
		return 0;
	}

	/**
	 * 是否是合法的邮箱
	 * @param email
	 * @return
	 */
	public static boolean isValidEmail(String email)
	{
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 是否包含特殊字符
	 * @param str
	 * @return 包含返回true
	 */
	public static boolean compileExChar(String str)
	{
		// find() searches anywhere in the text, so a single space in 'abc def' already gives true.
		return str != null && SPECIAL_CHAR.matcher(str).find();
	}

	/**
	 * 是否是网址（可以没有http://）
	 * @param url
	 * @return
	 */
	public static boolean isUrl(String url)
	{
		// Spaces around the text are trimmed before the whole string has to match.
		return url != null && URL.matcher(url.trim()).matches();
	}

	/**
	 * 城市名对应的城市ID（R.array.cityName中的行号，从1开始）
	 * @return 每次返回新的Map
	 */
	public static Map<String, Integer> getLocationMap()
	{
		String[] cityNames = AceApplication.context.getResources().getStringArray(R.array.cityName);
		Map<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < cityNames.length; i++) {
			// A name listed twice keeps the row of its last occurrence, because put replaces the
			// earlier value.
			map.put(cityNames[i], i + 1);
		}
		return map;
	}

	/**
	 * 选择日期
	 * @param inflater
	 * @param textView 显示日期的控件
	 * @param updateDay 选好后回调setUpdateValues(日期, type)
	 * @param params 不为null时同时提交到服务器
	 * @param type 1生日，2毕业时间
	 * @param date 当前日期yyyy-MM-dd，为空时为今天
	 */
	public static void setDate(LayoutInflater inflater, final TextView textView,
			final InterfaceUtil.InUpdateDay updateDay, final JSONObject params, final int type, String date)
	{
		final Context context = inflater.getContext();
		Calendar calendar = Calendar.getInstance();
		// A blank date, or one DateUtil returns null for, leaves the picker at today.
		if (!judgeStr(date)) {
			Date current = DateUtil.parseStringtoDate(date, "yyyy-MM-dd");
			if (current != null) {
				calendar.setTime(current);
			}
		}
		final DatePicker datePicker = new DatePicker(context);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(context).setTitle("选择日期").setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// getMonth is 0-based, hence the +1; month index 2 is written as 03 with
						// zero padding.
						final String value = String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth());
						// Without params the choice is only shown and reported, and no request is
						// made.
						if (params == null) {
							textView.setText(value);
							updateDay.setUpdateValues(value, type);
							return;
						}
						// Birthdays go to MODIFYUSERINFOBASE and type 2 switches to the graduation
						// URL and key; the caller's params object is filled in place.
						String url = HttpUtil.MODIFYUSERINFOBASE;
						try {
							params.put("userId", AceApplication.userID);
							if (type == 2) {
								url = HttpUtil.MODIFYUSERINFOGRADUATEDATE;
								params.put("graduateDate", value);
							} else {
								params.put("birthday", value);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						HttpHelper helper = new HttpHelper(url, params, context);
						helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
							@Override
							public void OnRequestCompleted(boolean state) {
								// The text and callback change only after the server accepts, so a
								// failed request leaves the old date shown.
								if (state) {
									textView.setText(value);
									updateDay.setUpdateValues(value, type);
								} else {
									showToast(context, "修改失败");
								}
							}
						});
						helper.loadSimpleData(true, null);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 屏幕宽度
	 * @param activity
	 * @return
	 */
	public static int getwidth(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 进入注册页面
	 * @param activity
	 * @param fragmentId
	 * @param title
	 * @param type 注册类型
	 * @param bundle 第三方登录的内容，可为null
	 */
	public static void skipIntoRegisterFragment(Activity activity, int fragmentId, String title, int type,
			Bundle bundle)
	{
		Intent intent = new Intent(activity, RegisterParentActivity.class);
		intent.putExtra("intentFragmentId", fragmentId);
		intent.putExtra("intentFragmentTitle", title);
		intent.putExtra(AceConstant.INTENTTEXT, type);
		if (bundle != null) {
			intent.putExtra(AceConstant.INTENTOBJECT, bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * 获取并保存群成员
	 * @param context
	 * @param groupId
	 * @param flag
	 */
	public static void getHttpGroupAndSava(final Context context, final int groupId, int flag)
	{
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupId", groupId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper(HttpUtil.CHATMEMBERLIST, params, context);
		helper.setOnJsonDataReturnListener(new HttpHelper.OnJsonDataReturnListener() {
			@Override
			public void OnJsonDataReturned(JSONObject json, String responseString) {
				// A reply other than opResult 1, or null json, leaves the stored members as they
				// were.
				if (json == null || json.optInt("opResult") != 1) {
					return;
				}
				try {
					// Reading the field with getString and parsing it again accepts the list
					// whether it is a JSON array or a string holding one.
					JSONArray array = new JSONArray(json.getString("chatMemberListExt"));
					List<GroupMember> members = new ArrayList<GroupMember>();
					for (int i = 0; i < array.length(); i++) {
						// Entries Gson cannot read are skipped; each kept member is stamped with
						// groupId before saving.
						GroupMember member = convert(array.getString(i), GroupMember.class);
						if (member != null) {
							member.setGroupId(groupId);
							members.add(member);
						}
					}
					DBUtil db = DBUtil.getInstance(context);
					// The group's old rows are deleted before the new list is saved, so the table
					// matches the latest reply.
					db.DeleteGroupMember(groupId);
					db.savaGroupMemberList(members);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		helper.loadJsonData();
	}

	/**
	 * 带样式的"标题 内容"文字，内容使用style
	 * @param context
	 * @param title
	 * @param value
	 * @param textView
	 * @param style
	 * @param sb 重复使用的缓存
	 */
	public static void setTextView(Context context, String title, String value, TextView textView, int style,
			StringBuffer sb)
	{
		// The buffer is emptied first so one StringBuffer can be reused for many rows.
		sb.setLength(0);
		sb.append(title).append(" ").append(value);
		SpannableString sp = new SpannableString(sb.toString());
		// The style starts after the title and its space; e.g. title '电话' (length 2) and value
		// '123' give the text '电话 123' styled from index 3 to 6.
		sp.setSpan(new TextAppearanceSpan(context, style), title.length() + 1, sp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sp, TextView.BufferType.SPANNABLE);
	}

	/**
	 * ImageLoader显示配置
	 * @param defaultRes 加载中和失败时的图片，0为不显示
	 * @param roundPx 圆角，0为不要圆角
	 * @return
	 */
	public static DisplayImageOptions createDisOptions(int defaultRes, int roundPx)
	{
		// RGB_565 uses two bytes per pixel and drops alpha; EXACTLY scales each image to the
		// target size.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565);
		// 0 or a negative radius keeps square corners.
		if (roundPx > 0) {
			builder.displayer(new RoundedBitmapDisplayer(roundPx));
		}
		return builder.build();
	}

	/**
	 * 读取保存的对象
	 * @param context
	 * @param fileName
	 * @return 没有时返回null
	 */
	public static Object getObjectInfo(Context context, String fileName)
	{
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(fileName));
			// A missing file, a read error or an unknown class all give null, so callers cannot
			// tell these cases apart.
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存对象到私有文件
	 * @param object 须可序列化
	 * @param context
	 * @param fileName
	 */
	public static void savaObjectInfo(Object object, Context context, String fileName)
	{
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any earlier contents of the file.
			out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
			out.writeObject(object);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 删除保存的对象
	 * @param context
	 * @param fileName
	 */
	public static void deletObjectFile(Context context, String fileName)
	{
		context.deleteFile(fileName);
	}

	/**
	 * 停止聊天轮询
	 */
	public static void closeTimer()
	{
		if (chatTimer != null) {
			// cancel stops future runs; a run already in progress still finishes.
			chatTimer.cancel();
			chatTimer = null;
		}
	}

	/**
	 * 开始聊天轮询，定时启动ChatIntentService拉取消息
	 * @param context
	 * @param isNow 是否立即拉取一次
	 */
	public static void pollChatService(Context context, boolean isNow)
	{
		// The application context is kept so the long-lived timer does not hold on to an activity.
		final Context appContext = context.getApplicationContext();
		chatTimer = new Timer();
		// With isNow the first run is immediate, otherwise after CHAT_POLL_PERIOD; after that each
		// period starts ChatIntentService again to fetch messages.
		chatTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(appContext, ChatIntentService.class);
				intent.setAction("synenia.android.chat.ChatIntentService");
				appContext.startService(intent);
			}
		}, isNow ? 0 : CHAT_POLL_PERIOD, CHAT_POLL_PERIOD);
	}

	/**
	 * 消息发出后等待回执，超时仍未回执的记为发送失败并通知聊天界面
	 * @param db
	 * @param info
	 * @param context
	 */
	public static void listenMsgIsSuccess(final DBUtil db, final MsgContentInfo info, Context context)
	{
		// Only the key and id are captured, so later changes to info do not affect the check.
		final Context appContext = context.getApplicationContext();
		final String msgKey = info.getMsg_key();
		final String messageId = info.getMessageId() + "";
		// Posted on the main looper, so the database check runs on the UI thread once
		// MSG_RECEIPT_TIMEOUT has passed.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only a row still at 0 (sending) is changed to 1 (failed).
				if (db.setMsgIsSuccess(msgKey, messageId)) {
					// When a row was changed, the chat list is flagged for refresh and the main
					// screen is told which message failed.
					PreferenceSetting.setBooleanValues(appContext, PreferenceSetting.ISCHATREFUSH, true);
					Intent intent = new Intent("acebirdge.android.mainActivity");
					intent.putExtra("MessageId", messageId);
					intent.putExtra("SUCCESS", 1);
					appContext.sendBroadcast(intent);
				}
			}
		}, MSG_RECEIPT_TIMEOUT);
	}

	/**
	 * 发短信
	 * @param context
	 * @param phone 可为null
	 * @param body
	 * @param userId
	 */
	public static void sendSms(Context context, String phone, String body, int userId)
	{
		// A null phone opens the message composer with no recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}

	/**
	 * 邀请短信内容
	 * @param userId
	 * @return
	 */
	public static String getMessage(int userId)
	{
		return AceConstant.getMessage(userId);
	}

	/**
	 * 按Integer属性排序
	 * @param list
	 * @param methodName 取值方法，如"getId"
	 * @param order "desc"为降序，其他为升序
	 */
	public static <T> void sortInteger(List<T> list, final String methodName, final String order)
	{
		// Collections.sort is stable, so items with equal values keep their original order.
		Collections.sort(list, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				// Values come from the named getter by reflection; a missing getter, a non-Integer
				// result or null counts as 0, so ids 3, null, 1 sort ascending as null, 1, 3.
				int result = getIntegerValue(a).compareTo(getIntegerValue(b));
				return "desc".equals(order) ? -result : result;
			}

			private Integer getIntegerValue(T object) {
				try {
					Method method = object.getClass().getMethod(methodName);
					Integer value = (Integer) method.invoke(object);
					return value == null ? 0 : value;
				} catch (Exception e) {
					return 0;
				}
			}
		});
	}

	/**
	 * 按子项高度设置ListView的高度（ListView嵌套在ScrollView等中时）
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Zero measure specs are UNSPECIFIED, so each row reports its natural height without a
			// width limit.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers lie only between rows: 3 rows of 100 px with a 2 px divider give 304.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 同意（1）或拒绝（2）新成员入群
	 * @param listviewPublic
	 * @param position
	 * @param data
	 * @param type
	 * @param groupId
	 */
	public static void delOrAgreeMember(final InterfaceUtil.InListviewPublic listviewPublic, final int position,
			final List<AceUser> data, int type, int groupId)
	{
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupId", groupId);
			params.put("targetUserId", data.get(position).getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Type 1 agrees and every other value takes the refusal URL.
		String url = type == 1 ? HttpUtil.AGREEGROPUMEMBER : HttpUtil.NOTAGREEGROUPMEMBER;
		HttpHelper<AceUser> helper = new HttpHelper<AceUser>(url, params, listviewPublic.getParentActivity());
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {
					// Removal is by index, so the position captured when the request started must
					// still point at the same user when the reply arrives.
					data.remove(position);
					// The list screen appends what it is given and then empties it; the row is
					// already gone from the shared list, so it only needs the refresh.
					listviewPublic.setNewList(new ArrayList<AceUser>());
				} else {
					showToast(listviewPublic.getParentActivity(), "请求失败");
				}
			}
		});
		helper.loadSimpleData(true, null);
	}

	/**
	 * 退出登录
	 * @param activity
	 * @param type 1为用户主动退出，通知服务器注销
	 */
	public static void quitLogin(final Activity activity, int type)
	{
		// Any type other than 1 clears the login at once with no server call.
		if (type != 1) {
			clearLogin(activity);
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper(HttpUtil.LOGOUT, params, activity);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				// The local login is cleared even when the server cannot be reached.
				clearLogin(activity);
			}
		});
		helper.loadSimpleData(true, null);
	}

	/**
	 * 账号在别处登录或登录失效，提示后重新登录
	 * @param context
	 */
	public static void allopatryLogin(Context context)
	{
		// Several requests can fail at once; only the first one logs out.
		if (!PreferenceSetting.getBooleanValues(context, "isLoginN")) {
			// The isLoginN flag is set to false by clearLogin, so later calls return here until
			// the next login.
			return;
		}
		showToast(context, "您的账号已在其他地方登录，请重新登录");
		clearLogin(context);
	}

	/**
	 * 清除登录信息并回到登录页
	 */
	private static void clearLogin(Context context)
	{
		// The chat timer stops before the user fields are cleared below.
		closeTimer();
		PreferenceSetting.setBooleanValues(context, "isLoginN", false);
		PreferenceSetting.setBooleanValues(context, "isAutoLogin", false);
		PreferenceSetting.setStringValues(context, PreferenceSetting.LOGINPWD, "");
		PreferenceSetting.setStringValues(context, "token", "");
		PreferenceSetting.setIntValues(context, "userId", 0);
		// The object file data.s is deleted along with the saved password, token and user id.
		deletObjectFile(context, "data.s");

		// The in-memory session on the application and its static fields is reset so screens
		// opened later see no logged-in user.
		AceApplication app = AceApplication.getAppManager();
		app.alreadyLogin = false;
		app.setChatXmpp(null);
		AceApplication.userID = 0;
		AceApplication.userInfo = null;
		AceApplication.token = null;
		AceApplication.userName = null;
		AceApplication.msginfo = null;

		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// All open activities are finished and the login screen starts with NEW_TASK, since the
		// context given may not be an activity.
		app.finishAllActivity();
		context.startActivity(intent);
	}

	/**
	 * 渠道号（AndroidManifest中meta-data的值）
	 * @param activity
	 * @param key
	 * @return 没有时为0
	 */
	public static int getChannelId(Activity activity, String key)
	{
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// getInt returns 0 when the key is missing or does not hold an int.
				return info.metaData.getInt(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 删除群聊成员
	 * @param adapter
	 * @param context
	 * @param lists
	 * @param member
	 * @param groupId
	 */
	public static void ChatDeleteMenber(final ChatDeleteMenberInterface adapter, final Context context,
			final List<GroupMember> lists, final GroupMember member, int groupId)
	{
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			params.put("groupId", groupId);
			params.put("targetUserId", member.getGroupMemberId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpHelper helper = new HttpHelper(HttpUtil.DELETECHATGROUPMEMBER, params, context);
		helper.setOnRequestCompleteListener(new HttpHelper.OnRequestCompleteListener() {
			@Override
			public void OnRequestCompleted(boolean state) {
				if (state) {
					// remove(Object) relies on GroupMember's equals; the avatars of the members
					// left are then joined, e.g. a,b,c.
					lists.remove(member);
					// The chat screen takes the new group portrait from this preference.
					StringBuffer sb = new StringBuffer();
					for (GroupMember m : lists) {
						sb.append(m.getUserAvatar()).append(",");
					}
					// The trailing comma is dropped; a group with no members left stores an empty
					// string.
					if (sb.length() > 0) {
						sb.deleteCharAt(sb.length() - 1);
					}
					PreferenceSetting.setStringValues(context, PreferenceSetting.CHATGROUPDELETEORADDMENBER,
							sb.toString());
					// The adapter gets the same list object that was just shortened.
					adapter.setListAdapter(lists);
				} else {
					showToast(context, "删除失败");
				}
			}
		});
		helper.loadSimpleData(true, null);
	}

	/**
	 * 新建群聊返回的成员头像保存到CHATGROUPDELETEORADDMENBER
	 * @param context
	 * @param json
	 */
	public static void analysisGroupJSON(Context context, JSONObject json)
	{
		StringBuffer sb = new StringBuffer();
		try {
			// A missing or malformed userListAvatar still stores what was joined before the error,
			// which may be an empty string.
			JSONArray array = new JSONArray(json.getString("userListAvatar"));
			for (int i = 0; i < array.length(); i++) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(array.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PreferenceSetting.setStringValues(context, PreferenceSetting.CHATGROUPDELETEORADDMENBER, sb.toString());
	}

	/**
	 * 表情代码对应的图片
	 * @param faces R.array.chat_faces
	 * @return
	 */
	public static Map<String, Integer> getFacePictureList(String[] faces)
	{
		Map<String, Integer> map = new HashMap<String, Integer>();
		// The map stops at the shorter of the two arrays, so extra codes or extra images are left
		// out.
		for (int i = 0; i < faces.length && i < AceConstant.facesImage.length; i++) {
			map.put(faces[i], AceConstant.facesImage[i]);
		}
		return map;
	}

	/**
	 * 释放表情图片
	 */
	public static void clearFace()
	{
		AceTools.cleanExpressionCache();
	}

	/**
	 * 按dip设置控件宽高
	 * @param context
	 * @param view
	 * @param width
	 * @param height
	 */
	public static void setDipforView(Context context, View view, int width, int height)
	{
		float density = context.getResources().getDisplayMetrics().density;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Adding 0.5 before truncation rounds to the nearest pixel: 48 dip at density 1.5 gives
		// 72, 10 dip at 1.33 gives 13; the view must already have LayoutParams.
		params.width = (int) (width * density + 0.5f);
		params.height = (int) (height * density + 0.5f);
		view.setLayoutParams(params);
	}

	/**
	 * 聊天列表（entryType 1）和聊天内容（entryType 2）中用户、群、活动、人脉圈、项目、红包的信息。
	 * 聊天内容中本地已缓存的直接显示，否则从服务器获取
	 * @param activity
	 * @param id
	 * @param db
	 * @param type 1用户，2群，3活动，4人脉圈，6项目，14红包
	 * @param tag 控件的tag，返回时相同才显示
	 * @param listView 要显示的控件
	 * @param entryType
	 */
	public static void getXmppChatInfo(InterfaceUtil.ChatRefreseAdater activity, Integer id, DBUtil db,
			Integer type, Object tag, List<View> listView, int entryType)
	{
		if (id == null || type == null) {
			return;
		}
		// Only chat content (entryType 2) tries the local database; the chat list goes to the
		// server.
		if (entryType == 2 && setCachedChatInfo(id, db, type, listView)) {
			return;
		}
		String url = null;
		JSONObject params = new JSONObject();
		try {
			params.put("userId", AceApplication.userID);
			switch (type) {
			case 1:
				url = HttpUtil.PERSISTENCEUSERINFO;
				params.put("targetUserId", id);
				break;
			case 2:
				url = HttpUtil.PERSISTENCEGROUPINFO;
				params.put("groupId", id);
				break;
			case 3:
				url = HttpUtil.PERSISTENCEEVENTINFO;
				params.put("eventId", id);
				break;
			case 4:
				url = HttpUtil.PERSISTENCESPACEINFO;
				params.put("spaceId", id);
				break;
			case 6:
				// Type 6 adds no id to the JSON because its request is sent as the form built
				// below.
				url = HttpUtil.CrowFundingProjectInfo;
				break;
			case 14:
				url = HttpUtil.ABUTMENTPROJECT_DETAIL;
				params.put("abutmentId", id);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Types other than the six listed send no request.
		if (url == null) {
			return;
		}
		XmppGetInfoAsyTask task = new XmppGetInfoAsyTask(url, activity);
		task.setView(tag, type, db, listView, entryType);
		task.setUniId(id);
		task.setIndustryImage(industryArray);
		// For type 6 the token goes into the form with the user and project ids.
		if (type == 6) {
			// The project server takes a form, not JSON.
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("userId", AceApplication.userID);
			values.put("token", AceApplication.token);
			values.put("projectId", id);
			List<BasicNameValuePair> list = HttpUtil.setPostUrl(new String[] { "userId", "token", "projectId" },
					values);
			task.setProjectParmas(list);
		}
		// The JSON params go to the task for every type, including type 6, whose form is also set.
		task.execute(params);
	}

	/**
	 * 聊天内容中的卡片先用本地缓存显示（控件顺序同XmppGetInfoAsyTask）
	 * @return 有缓存时返回true
	 */
	private static boolean setCachedChatInfo(int id, DBUtil db, int type, List<View> listView)
	{
		// listView must hold the card's views in the order used below for each type, or the casts
		// fail.
		if (type == 1) {
			AceUser user = db.getUserInfo(id);
			if (user == null) {
				return false;
			}
			ImageLoaderManager.chatDisImage(user.getUserAvatar(), (ImageView) listView.get(0));
			// A list holding only the avatar view gets just the picture.
			if (listView.size() > 1) {
				((TextView) listView.get(1)).setText(user.getUserName());
				((ImageView) listView.get(2))
						.setImageResource(industryArray[getIndustry(user.getIndustryCatalogId())]);
				((TextView) listView.get(3)).setText(user.getCompany());
			}
		} else if (type == 2) {
			NewGroupInfo group = db.getGroupInfo(id);
			if (group == null) {
				return false;
			}
			ImageLoaderManager.chatDisImage(group.getGroupAlbum(), (ImageView) listView.get(0));
			((TextView) listView.get(1)).setText(group.getGroupName());
			((TextView) listView.get(2)).setText(group.getDescription());
		} else if (type == 3) {
			EventInfo event = db.getEventInfo(id);
			if (event == null) {
				return false;
			}
			ImageLoaderManager.chatDisImage(event.getEventAvatarName(), (ImageView) listView.get(0));
			((TextView) listView.get(1)).setText(event.getEventName());
			((TextView) listView.get(2)).setText(event.getStartTime());
			((TextView) listView.get(3)).setText(event.getEventAddress());
		} else if (type == 4) {
			AceSpace space = db.getSpaceInfo(id);
			if (space == null) {
				return false;
			}
			// The cached poster is kept as the space's user avatar.
			ImageLoaderManager.chatDisImage(space.getUserAvatar(), (ImageView) listView.get(0));
			((TextView) listView.get(1)).setText(space.getMessage());
		} else if (type == 14) {
			RedPackageInfo info = db.findRedPackageInfo(id);
			if (info == null) {
				return false;
			}
			((TextView) listView.get(0)).setText(info.getAbutmentName());
			// The tag row is shown only when setProjectTag returns true.
			boolean hasTag = AceTools.setProjectTag(info.getRequestList(), new TextView[] {
					(TextView) listView.get(1), (TextView) listView.get(2), (TextView) listView.get(3) });
			((LinearLayout) listView.get(4)).setVisibility(hasTag ? View.VISIBLE : View.GONE);
		} else {
			// Other types report no cache so the caller goes on to the server request.
			return false;
		}
		return true;
	}

	/**
	 * 本地图片缓存目录
	 */
	private static File getImageDir()
	{
		// The folder is under the external storage root, so saveContentToSd, getFile and the
		// cached bitmap reads all depend on that storage being available.
		return new File(Environment.getExternalStorageDirectory() + "/synenia/image/");
	}
}
