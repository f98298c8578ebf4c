/*
 * Static helpers shared across the app: session recovery, image and QR bitmap building, saving a
 * view to the camera folder, sending an image through the WX API, expression-icon caching, toasts,
 * dp/px conversion and reading the cached "projectParams" and "projectFilterParams" JSON. Every
 * helper without a Context argument uses the application context captured when the class loads, so
 * AceApplication.context must already be set before any member is first touched. getProjectParams
 * and getAgreement both read the same cached "projectParams" object. The expression helpers share
 * AceConstant.expressionCache: getExpressionImage fills it, and cleanExpressionCache recycles and
 * empties it.
 */
package synenia.util;

import synenia.android.AceApplication;
import synenia.android.WelcomeActivity;
import synenia.entity.AceUser;
import synenia.entity.DistrictInfo;
import synenia.entity.FieldInfo;
import synenia.entity.InvestorFactor;
import synenia.entity.PhaseInfo;
import synenia.entity.RequireInfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：工具类
 */
public class AceTools
{
	/**
	 * Read once at class initialisation; if AceApplication.context is still null then, every
	 * context-based helper here fails.
	 */
	private static Context context = AceApplication.context;
	/**
	 * Built from the same captured context; backs getProjectParams, getProjectFilterParams and
	 * getAgreement.
	 */
	private static SimpleCache cache = SimpleCache.get(context);

	private AceTools()
	{

		new Exception("该类不可实例化");
	}

	/**
	 * 链接改变成大图片链接的方法
	 * @param uri
	 * @return
	 */
	public static String ChangePhotoUrlToBigOne(String uri) {
		// "medium" is tested first, and replace swaps every occurrence, so ".../small/a.jpg"
		// becomes ".../big/a.jpg". A URL containing neither word is returned unchanged. A null uri
		// throws.
		String Temp = uri;
		if (uri.contains("medium")) {
			Temp = uri.replace("medium", "big");
		} else if (uri.contains("small")) {
			Temp = uri.replace("small", "big");
		}
		return Temp;
	}

	/**
	 * 判断app是否被重新启动.
	 * @param context
	 */
	public static void judgeRestartApp(Context context)
	{
		// Static user state is empty when the process was recreated, so the saved "data.s" object
		// is loaded first to restore it before the login flag is checked.
		if(AceApplication.userID<=0||AceApplication.userInfo==null){//用户ID 或者用户信息为空
			AceUser usr=(AceUser) AceUtil.getObjectInfo(context, "data.s");//获取用户信息
			if(usr!=null){
				AceApplication.userID = usr.getUserId();
				AceApplication.userInfo = usr;
			}
		}
		boolean isLoginN=PreferenceSetting.getBooleanValues(context, "isLoginN");
		// The login flag says the user is signed in, but no valid user could be restored, so the
		// flags are reset for auto-login and the app restarts at the welcome screen.
		if(isLoginN &&(AceApplication.userID<=0 || AceApplication.userInfo==null|| AceApplication.userInfo.getUserId()<=0)){//已经登陆,但是没有用户ID 或者用户信息为空
			PreferenceSetting.setBooleanValues(context, "isLoginN", false);
			PreferenceSetting.setBooleanValues(context, "isAutoLogin", true);
			Intent intent=new Intent(context,WelcomeActivity.class);
			// Needed because the caller's context may not be an Activity, and starting an activity
			// from a non-Activity context requires a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Finishing the existing activities before the start leaves the welcome screen as the
			// only one on the stack.
			AceApplication.getAppManager().finishAllActivity();//结束所有的acitivity
			context.startActivity(intent);
			return;
		}
	}

	/**
	 * 判断是否为空
	 * @param i
	 * @return
	 */
	public static int judgeIsInteger(Integer i) {
		// A null Integer yields 0, so callers cannot tell null from an actual zero.
		int Temp = 0;
		if (i != null) {
			Temp = i.intValue();
		}
		return Temp;
	}

	public static Locale getLocale()
	{
		Locale systemLocale = context.getResources().getConfiguration().locale;//获取当前操作系统的语言

		// Only the language code is tested: "zh" gives CHINESE, while any language not ending in
		// "zh" (for example "en" or "fr") gives ENGLISH.
		return systemLocale.getLanguage().endsWith("zh")? Locale.CHINESE : Locale.ENGLISH;
	}

	/**
	 * 生成二维码。根据传入的字符串生成二维码图片。
	 * @param url
	 * 二维码包含路径 null值为空串。
	 */
	public static Bitmap  createQRCode(String url)
	{
		Bitmap qRCode = null;
		// Null is encoded as an empty string rather than passed through.
		if(url==null)url="";
		try {
			// The 500 is handed to EncodingHandler with the text. If encoding fails, null is
			// returned after the stack trace is printed.
			qRCode= EncodingHandler.createQRCode(url, 500);

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return qRCode;
	}

	/**
	 * 微信分享图片
	 * @param path
	 * @param routeType
	 */
	public  static void shareWeixinImg(String path,int routeType)
	{
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The file must decode to a bitmap; a null result makes the scaling step throw.
		Bitmap bmp = BitmapFactory.decodeFile(path);
		// The 200x200 thumbnail ignores aspect ratio. createScaledBitmap can hand back the same
		// object when no scaling is needed, which is why the original is recycled only when the
		// two differ.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true);
		if (thumbBmp != bmp) {
			bmp.recycle();
		}
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp suffix makes each transaction id distinct, for example "img1700000000000".
		req.transaction = "img"+ String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = routeType;
		// The request is dropped without notice when the API object has not been created.
		if(AceConstant.api!=null){
			AceConstant.api.sendReq(req);
		}
	}

	/**
	 *  This method will print the view
	 * @param view
	 * @param name
	 * @return the saved file's path under external storage, or null when it can't be written
	 */
	public static String  printView(View view, String name)
	{
		String gestureImageName  = name;
		if (name == null)
		{
			// With no name given, the current millisecond timestamp is used, so two saves in the
			// same millisecond would share one file.
			gestureImageName = String.valueOf(System.currentTimeMillis());
		}
		gestureImageName += ".png";
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		// The bitmap takes the view's current size, so the view must already be laid out with
		// non-zero width and height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM/Camera/";

		File file = new File(path, gestureImageName);
		try {
			// Creates the DCIM/Camera folders if they are missing; a failed write is caught below.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Asks the media scanner to index the new file so gallery apps can list it.
		MediaScannerConnection.scanFile(context,new String[]{file.getPath()},null,null);
		// The returned path is relative to external storage, not absolute, for example
		// "/DCIM/Camera/1700000000000.png".
		return "/DCIM/Camera/"+gestureImageName;
	}

	/**
	 * 判断是否为整数
	 *
	 * @param str
	 *            传入的字符串
	 * @return 是整数返回true,否则返回false
	 */
	public static boolean isInteger(String str) {
		// The literal text "null" is rejected like a real null. parseInt also rejects values
		// outside the int range ("2147483648") and surrounding spaces (" 12"), while "-7" passes.
		if(str !=null && !"null".equals(str)){
			try {
				Integer.parseInt(str);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Drawable转换成Bitmap
	 *
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Any drawable that is not fully opaque gets an alpha channel (ARGB_8888); opaque ones use
		// the smaller RGB_565. The intrinsic width and height must be positive for createBitmap to
		// succeed.
		Bitmap bitmap = Bitmap.createBitmap(width, height,drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
	/**
	 * 放大缩小图片
	 *
	 * @param drawable
	 * @param w
	 * @param h
	 * @return
	 */
	public static Drawable zoomDrawable(Drawable drawable, float w, float h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		Bitmap oldbmp = drawableToBitmap(drawable);// drawable转换成bitmap
		Matrix matrix = new Matrix();// 创建操作图片用的Matrix对象
		// w and h are scale factors, not target sizes: a 100x50 drawable with w=2 and h=0.5
		// becomes 200x25.
		float scaleWidth = w;// 计算缩放比例
		float scaleHeight =h;
		matrix.postScale(scaleWidth, scaleHeight);// 设置缩放比例
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
				matrix, true);// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		return new BitmapDrawable(context.getResources(), newbmp);// 把bitmap转换成drawable并返回
	}

	/**
	 * 清理掉表情图片缓存
	 */
	public static void cleanExpressionCache()
	{
		// Each cached bitmap is recycled before the cache is cleared, so no caller may keep
		// drawing a bitmap obtained earlier from getExpressionImage.
		for(int i=0;i<AceConstant.expressionCache.size();i++){
			Bitmap b=AceConstant.expressionCache.valueAt(i);
			if(b!=null&&!b.isRecycled()){
				b.recycle();
			}
		}
		AceConstant.expressionCache.clear();
		System.gc();
	}

	/**
	 * 取得表情图标
	 *
	 * @param str
	 * @return
	 */
	public static Bitmap getExpressionImage(String str)
	{
		Integer expressID=AceConstant.expressionMap.get(str);
		// An unknown expression key maps to resource id 0, which skips the lookup and returns
		// null.
		int resId=expressID!=null?expressID.intValue():0;
		Bitmap b=null;
		if(resId>0){
			b=AceConstant.expressionCache.get(resId);
			if(b==null){
				try {
					b = BitmapFactory.decodeResource(context.getResources(), resId);
					// A decoded bitmap is cached by resource id, so each icon is decoded at most
					// once until cleanExpressionCache runs.
					AceConstant.expressionCache.put(resId, b);
				}catch(OutOfMemoryError e){}
			}
		}
		return b;
	}


	/**
	 * 信息提示
	 * @param content
	 */
	public static void showToast(String content)
	{
		// Null content is ignored, and the toast uses the application context, so it can be called
		// from anywhere that has a Looper.
		if(content!=null)Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取项目标签、团队、地区、投资者偏好等参数
	 * @return
	 */
	public static Map<String,List> getProjectParams()
	{
		// Returns null only when nothing is cached under "projectParams". Otherwise the map always
		// holds all five keys, even if parsing fails.
		JSONObject jsonObject=cache.getAsJSONObject("projectParams");
		if(jsonObject==null) return null;
		List<DistrictInfo> districts=new ArrayList<>();
		List<PhaseInfo> phases=new ArrayList<>();
		List<RequireInfo> requires=new ArrayList<>();
		List<FieldInfo> fields=new ArrayList<>();
		List<InvestorFactor> factors=new ArrayList<>();
		Map<String,List> map=new HashMap<>();
		try {
			// Each list field holds a JSON array, and each element is turned into an entity by
			// AceUtil.convert.
			String jsonString=jsonObject.getString("districtList");
			JSONArray array=new JSONArray(jsonString);
			for(int i=0;i<array.length();i++){
				DistrictInfo info=AceUtil.convert(array.getString(i).toString(), DistrictInfo.class);
				districts.add(info);
			}

			jsonString=jsonObject.getString("phaseList");
			array=new JSONArray(jsonString);
			for(int i=0;i<array.length();i++){
				PhaseInfo info=AceUtil.convert(array.getString(i).toString(), PhaseInfo.class);
				phases.add(info);
			}

			jsonString=jsonObject.getString("requireList");
			array=new JSONArray(jsonString);
			for(int i=0;i<array.length();i++){
				RequireInfo info=AceUtil.convert(array.getString(i).toString(), RequireInfo.class);
				requires.add(info);
			}

			jsonString=jsonObject.getString("fieldList");
			array=new JSONArray(jsonString);
			for(int i=0;i<array.length();i++){
				FieldInfo info=AceUtil.convert(array.getString(i).toString(), FieldInfo.class);
				fields.add(info);
			}

			jsonString=jsonObject.getString("investorFactorList");
			array=new JSONArray(jsonString);
			for(int i=0;i<array.length();i++){
				InvestorFactor info=AceUtil.convert(array.getString(i).toString(), InvestorFactor.class);
				factors.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		map.put("districts", districts);
		map.put("fields", fields);
		map.put("phases", phases);
		map.put("requires", requires);
		map.put("factors", factors);
		return map;
	}

	/**
	 * 获取项目筛选条件
	 * @return
	 */
	public static Map<String,List> getProjectFilterParams()
	{
		// Works like getProjectParams on a separate cache entry, returning null when the entry is
		// missing and otherwise a map with "districts" and "fields".
		JSONObject jsonObject=cache.getAsJSONObject("projectFilterParams");
		if(jsonObject==null) return null;
		List<DistrictInfo> districts=new ArrayList<>();
		List<FieldInfo> fields=new ArrayList<>();
		Map<String,List> map=new HashMap<>();
		try {
			String jsonString=jsonObject.getString("districtList");
			JSONArray array=new JSONArray(jsonString);
			for(int i=0;i<array.length();i++){
				DistrictInfo info=AceUtil.convert(array.getString(i).toString(), DistrictInfo.class);
				districts.add(info);
			}

			jsonString=jsonObject.getString("fieldList");
			array=new JSONArray(jsonString);
			for(int i=0;i<array.length();i++){
				FieldInfo info=AceUtil.convert(array.getString(i).toString(), FieldInfo.class);
				fields.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		map.put("districts", districts);
		map.put("fields", fields);
		return map;
	}

	/**
	 * 根据代号index获取协议
	 * @param index
	 * @return
	 */
	public static String getAgreement(int index)
	{
		String value = null;
		String key="";
		// Indexes 0 to 5 each select one agreement key in the cached "projectParams" object. Any
		// other index shows an error toast and returns null.
		if(index==3){//意向金协议
			key="intentGoldAgreement";
		} else if (index==1) {//投资者招募协议
			key="investorRuleAgreement";
		}else if (index==0){//投资风险提示
			key="riskWarningAgreement";
		}else if(index==2){//用户服务协议
			key="userServiceAgreement";
		}else if(index==4){//融资者规则
			key="financierRule";
		}else if(index==5){//资讯提交服务规则
			key="informationRule";
		}else{//协议类型错误
			showToast("传入的协议类型错误");
			return value;
		}

		JSONObject jsonObject=cache.getAsJSONObject("projectParams");//获取缓存
		if(jsonObject!=null){
			try {
				// A missing key throws JSONException, which leaves the result null.
				value=jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 根据项目内部标签设置项目标签
	 * @param list
	 * 项目内部标签 List<String>，如果内部标签有值，并且大于0，才显示项目标签，否则隐藏项目标签
	 * @param tags
	 * 占位符
	 * @return true 表示有效标签，false表示无效标签
	 */
	public static boolean setProjectTag(List<String> list,TextView tags[])
	{
		boolean isValid=true;
		// Null or empty inputs return false without touching any view.
		if(list==null||tags==null||list.size()<=0||tags.length<=0) isValid=false;
		else
		{
			// Tags are filled in order and the surplus hidden: a list of 2 with 3 tag views shows
			// tags 0 and 1 and hides tag 2. List items beyond the number of tag views are not
			// shown.
			for(int i=0;i<tags.length;i++){
				if(i<list.size()){
					tags[i].setVisibility(View.VISIBLE);
					tags[i].setText(list.get(i));
				}else{
					tags[i].setVisibility(View.GONE);
				}
			}
		}
		return isValid;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel for positive values: 10dp at
		// density 3.0 gives 30.5, then 30.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dp(float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 46px at density 3.0 gives 15.33 + 0.5, truncated to 15dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
