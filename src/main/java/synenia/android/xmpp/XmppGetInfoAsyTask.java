/*
 * Sends a POST to one server endpoint on a background thread. When the reply reports success, it
 * turns the reply into a user, group, event, space, project, red-package or temporary-group
 * record, writes its fields into views the caller supplies, and saves it to the local database.
 * Callers construct the task with a URL, set the record kind, view list, tag and database through
 * setView, setGroup or setProjectParmas, and then call execute. doInBackground returns the
 * response text or "ERROR", and onPostExecute dispatches on the type code to one setter. Group
 * records can start a second task that fetches member avatars or event details into the same
 * views.
 */
package synenia.android.xmpp;

import synenia.android.AceApplication;
import synenia.android.R;
import synenia.entity.AceSpace;
import synenia.entity.AceUser;
import synenia.entity.EventInfo;
import synenia.entity.NewGroupInfo;
import synenia.entity.ProjectInfo;
import synenia.entity.RedPackageInfo;
import synenia.util.AceTools;
import synenia.util.AceUtil;
import synenia.util.DBUtil;
import synenia.util.HttpUtil;
import synenia.util.ImageLoaderManager;
import synenia.util.InterfaceUtil;
import synenia.view.MyChatGroupImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XmppGetInfoAsyTask extends AsyncTask {
	/**
	 * One client is shared by every task instance. newInstance creates it on first use, so all
	 * later requests reuse the same connection pool and cookie store.
	 */
	private static HttpClient client = null;
	private String url;
	private byte datas[];
	private ImageView image;
	private TextView text;
	private TextView text1;
	private TextView text2;
	private Integer uniId;
	/**
	 * Selects the view layout the setters expect. With 1, item 0 is a group-image layout and item
	 * 1 is the image; with any other value, item 0 is the image.
	 */
	private int entryType;
	private int index;
	/**
	 * Record kind: 1 user, 2 group, 3 event, 4 space, 5 temporary-group avatars, 6 project, 14 red
	 * package. Type 6 also changes the request body and the success test.
	 */
	private int type;
	private int groupId;
	private Context context;
	private int groupType;
	private List<BasicNameValuePair> listB;
	private DBUtil db;
	private List<View> listView;
	/**
	 * A target view's tag must still equal this value for results to be written. A recycled view
	 * carries a different tag, and the setters call activity.refresh instead.
	 */
	private Object Tag;
	private ImageView iv_group;
	private InterfaceUtil.ChatRefreseAdater activity;

	private AbsoluteLayout groupIamge;

	private int[] imagePic;

	private static String SDPATH = "";

	static {
		// External storage root with a trailing slash, computed once when the class loads.
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	private ImageView industryImage;

	private Handler handler;


	public XmppGetInfoAsyTask(String url,Handler handler, InterfaceUtil.ChatRefreseAdater activity) {
		super();
		this.url = url;
		this.handler = handler;
		this.activity = activity;
		this.context = activity.getActivity();
	}
	
	public void setListView(List<View> listView){
		this.listView = listView;
	}

	public XmppGetInfoAsyTask(String url, InterfaceUtil.ChatRefreseAdater activity) {
		super();
		this.url = url;
		this.activity=activity;
		this.context = activity.getActivity();
	}

	/**
	 * With this constructor activity stays null, so a tag mismatch saves data without asking for a
	 * refresh.
	 */
	public XmppGetInfoAsyTask(String url, Context context) {
		super();
		this.url = url;
		this.context = context;
	}

	public void setIndustryImage(int[] imagePic){
		this.imagePic = imagePic;
	}

	/**
	 * Must run before execute for types 1–4 and 14, because onPostExecute dereferences db and
	 * listView.
	 */
	public void setView(Object Tag, int type, DBUtil db, List<View> listview ,int entryType) {
		this.Tag = Tag;
		this.type = type;
		this.db = db;
		this.listView = listview;
		this.entryType = entryType;
	}
	public void setUniId(Integer uniId){
		this.uniId=uniId;
	}

	/**
	 * Fixes the type to 5. When groupinfo is null, groupId stays 0, and setTemGroupAvar then
	 * stores avatars under group 0.
	 */
	public void setGroup(NewGroupInfo groupinfo, DBUtil db, Context context) {
		if(groupinfo != null){
			groupId = groupinfo.getGroupId();
			groupType = groupinfo.getType();
		}
		type = 5;
		this.db = db;
		this.context = context;
	}
	

	public void setGroup(NewGroupInfo groupinfo, DBUtil db,
						 InterfaceUtil.ChatRefreseAdater activity) {
		if(groupinfo != null){
			groupId = groupinfo.getGroupId();
			groupType = groupinfo.getType();
		}
		type = 5;
		this.db = db;
		this.activity = activity;
		this.context = activity.getActivity();

	}
	public void setGroupImage(List<View> listview,int entryType){
		this.listView = listview;
		this.entryType = entryType;
	}
	
	/**
	 * Builds the shared client: 10 s connect and read timeouts, 10 s wait for a pooled connection,
	 * and at most 128 connections. It uses HTTP/1.1 with expect-continue and registers only plain
	 * http on port 80.
	 */
	public HttpClient newInstance() {
		if (client == null) {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
			HttpConnectionParams.setSoTimeout(params,  10 * 1000);
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			ConnManagerParams.setMaxTotalConnections(params, 128);
			ConnManagerParams.setTimeout(params, 10000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setUseExpectContinue(params, true);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			client = new DefaultHttpClientEx(cm, params);
		}
		return client;

	}

	/**
	 * Keeps the cookie store that DefaultHttpClient asks for. Cookies from responses therefore
	 * accumulate for the shared client's whole lifetime.
	 */
	static class DefaultHttpClientEx extends DefaultHttpClient {
		CookieStore cookieStore;

		public DefaultHttpClientEx(ClientConnectionManager cm,
								   HttpParams params) {
			super(cm, params);
		}

		protected org.apache.http.client.CookieStore createCookieStore() {
			cookieStore = new BasicCookieStore();
			return cookieStore;
		}

	}
	
	/**
	 * These pairs are sent only when type is 6; otherwise doInBackground ignores them.
	 */
	public void setProjectParmas(List<BasicNameValuePair> listB){
		this.listB = listB;
	}

	@Override
	protected Object doInBackground(Object... parms) {
		// Every request carries the current AceApplication.token as a header.
		HttpClient httpClient = newInstance();
		HttpPost httpPost = new HttpPost(url);

		httpPost.setHeader("token", AceApplication.token);
		// Type 6 sends listB URL-encoded in UTF-8. Every other type expects parms[0] to be a
		// JSONObject and sends it as a JSON body.
		if (type==6) {
			UrlEncodedFormEntity entity = null;
			try {
				entity = new UrlEncodedFormEntity(listB,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			httpPost.setEntity(entity);
		}else {
			// An argument whose string form is empty gets no body. An empty JSONObject renders as
			// "{}", so it is still sent.
			String lenght=parms[0].toString();
			if (lenght.length()!=0) {
				JSONObject param = (JSONObject) parms[0];
				StringEntity entity = null;
				try {
					entity = new StringEntity(param.toString(), "UTF-8");
					httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
				} catch (java.nio.charset.UnsupportedCharsetException e) {
					e.printStackTrace();
				}
				httpPost.setEntity(entity);
			}
		}

		httpPost.getHeaders("token");

		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Any status other than 200 aborts the request, which frees its pooled connection, and
			// returns the "ERROR" sentinel.
			if (statusCode != 200) {
				httpPost.abort();
				Log.e("statusCode", statusCode + "");
				return "ERROR";
			}
			if (statusCode == HttpStatus.SC_OK) {
				String strResult = null;
				HttpEntity httpEntity = httpResponse.getEntity();
				// A 200 reply with no entity falls through to the final "ERROR" return.
				if (httpEntity != null) {
					InputStream is = httpEntity.getContent();

					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					byte[] buffer = new byte[1024];
					int count = 0;
					try {
						while ((count = is.read(buffer)) != -1) {
							bos.write(buffer, 0, count);
						}
						datas = bos.toByteArray();
						// The bytes are decoded with the platform default charset.
						strResult = new String(datas);
						bos.reset();
					} catch (Exception e) {
						return "ERROR";
					} finally {
						if (is != null)
							is.close();
						if (bos != null)
							bos.close();
					}
					return strResult;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return "ERROR";
	}

	/**
	 * Runs on the UI thread, so the setters below may touch views directly.
	 */
	@Override
	protected void onPostExecute(Object result) {

		if (result != null) {
			String str = (String) result;
			Log.e("XmppGetInfo", str);
			// "ERROR" is a sentinel from doInBackground; nothing is shown for it.
			if(str.equals("ERROR")){
				return;
			}
			try {
				JSONObject object = new JSONObject(str);
				int success=0;
				// Type 6 succeeds when "result" is "0000". Other types read the integer
				// "opResult", where 1 means success. A missing key throws JSONException, which is
				// caught, so no view changes.
				if (type == 6) {
					String opResult=object.getString("result");
					if (opResult.equals("0000")) {
						success=1;
					}
				}else {
					success = object.getInt("opResult");
					String errMessage=object.getString("errMessage");
				}
					if (success == 1) {
						int userId=0;
						String name=null;
						if (type == 1) {
							AceUser user = AceUtil.convert(str,
									AceUser.class);
                            userId = user.getUserId();
                            name = user.getUserName();
							setUserInfo(user);
						} else if (type == 2) {
							NewGroupInfo user = AceUtil.convert(
									str, NewGroupInfo.class);
                            userId = user.getGroupId();
                            name = user.getGroupName();
							setGroupInfo(user);
						} else if (type == 3) {
							EventInfo user = AceUtil.convert(str,
									EventInfo.class);
                            userId = user.getEventId();
                            name = user.getEventName();
							setEventInfo(user);
						} else if (type == 4) {
							AceSpace user = AceUtil.convert(str,
									AceSpace.class);
							 setSpace(user);
						} else if(type == 5){
							setTemGroupAvar(object);
						} else if(type == 6){
							String projectInfo = new JSONObject(str).getString("projectInfo");
							ProjectInfo user = AceUtil.convert(	projectInfo, ProjectInfo.class);
							setProject(user);
						}else if(type==14){
							RedPackageInfo user = AceUtil.convert(str, RedPackageInfo.class);
							setRedPackageInfo(user);
						}
						// Only types 1–3 fill userId and name. The message list entry is renamed
						// when the id is positive and AceUtil.judgeStr returns false for the name.
						if (userId>0 && !AceUtil.judgeStr(name)) {
							db.upDateMsgListInfoName(userId,name);
						}
						// Drops the view references after a successful apply.
						listView=null;
					}else {
						// A failed project lookup writes the "project does not exist" text into
						// item 1.
						if(type==6){
							((TextView)listView.get(1)).setText("项目不存在");
						}
						// Result codes 2 and 3 send the app through AceUtil.allopatryLogin.
						if (success==2 || success==3) {
							if (context != null) {
								AceUtil.allopatryLogin(context);
							}
						}
					}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * entryType 1 expects [?, avatar, name]. Other values expect [avatar, name?, industry icon?,
	 * company?], filled as far as the list's size allows.
	 */
	private void setUserInfo(AceUser user) {
		ImageView image=null;
		TextView textName=null;
		if (entryType==1) {
			image=(ImageView) listView.get(1);
			textName=(TextView) listView.get(2);
		}else {
			image=(ImageView) listView.get(0);
			if (listView.size()>1) {
				textName=(TextView) listView.get(1);
			}
		}
		if (user != null) {
			// Falls back to the getUserAvatar_m value when judgeStr flags the main avatar.
			if(AceUtil.judgeStr(user.getUserAvatar()) && !AceUtil.judgeStr(user.getUserAvatar_m())){
				user.setUserAvatar(user.getUserAvatar_m());
			}
			if (image.getTag().equals(Tag)) {

				Log.e("Tag", String.valueOf(user.getUserAvatar()));
				if (textName != null) {
					textName.setText(user.getUserName());
				}
				if (entryType==1 || listView.size()<=1) {
					setImageView(image, user.getUserAvatar());
				}
				if(entryType!=1){
					if (listView.size()>1) {
						// Item 0 is the same view as image here, so for entryType other than 1 the
						// avatar always lands on item 0.
						ImageView image0=(ImageView) listView.get(0);
						if (image0!=null) {
							setImageView(image0, user.getUserAvatar());
						}
						if (listView.size()>2 && (ImageView) listView.get(2)!=null) {
							if (imagePic!=null) {
								// getIndustry's result indexes into the imagePic array given to
								// setIndustryImage.
								int industry = AceUtil.getIndustry(user.getIndustry());
								((ImageView) listView.get(2)).setImageResource(imagePic[industry]);
							}
						}
						if (listView.size()>3 && (TextView) listView.get(3)!=null) {
							((TextView) listView.get(3)).setText(user.getCompany());
						}
					}
				}

			} else {
				if (activity != null) {
					activity.refresh();
				}
			}
			// The user is cached whether or not the view still matched.
			db.savaUserInfo(user);
		}
	}

	/**
	 * entryType 1 expects [?, album, name]. Other values expect [album, name, date, address], and
	 * all four are read.
	 */
	private void setEventInfo(EventInfo user) {
		if (user != null) {
			if (entryType==1) {
				image=(ImageView) listView.get(1);
			}else {
				image=(ImageView) listView.get(0);
			}
			if (image.getTag().equals(Tag)) {
				setImageView(image, user.getEventAlbum());
				if (entryType==1) {
					((TextView) listView.get(2)).setText(user.getEventName());
				}else {
					if ((TextView) listView.get(1)!=null) {
						((TextView) listView.get(1)).setText(user.getEventName());
					}
					if ((TextView) listView.get(3)!=null) {
						((TextView) listView.get(3)).setText(user.getEventAddress());
					}
					if ((TextView) listView.get(2)!=null) {
						((TextView) listView.get(2)).setText(user.getFromDate());
					}
				}
				// groupId is non-zero only when setGroupInfo started this task for an event group.
				// In that case the event album also becomes the group's stored avatar.
				if(groupId != 0){
					db.updateGroupAvatar(groupId, user.getEventAlbum());
				}
			} else {
				if (activity != null) {
					activity.refresh();
				}
			}
			db.savaEventInfo(user);
		}
	}

	private void setGroupInfo(NewGroupInfo user) {
		if (user != null) {
			ImageView image;
			if (entryType==1) {
				AbsoluteLayout absoluteLayout=(AbsoluteLayout) listView.get(0);
				if (absoluteLayout!=null) {
					// Group type 0 reveals the group-image layout in item 0.
					if (user.getType().equals(0)) {
						absoluteLayout.setVisibility(View.VISIBLE);
					}
				}
				image=(ImageView) listView.get(1);
			}else {
				image=(ImageView) listView.get(0);
			}
			if (image.getTag().equals(Tag)) {

				// Type 0 groups start a type-5 task that fetches member avatars for the same
				// views. Type 1 groups start a type-3 event task instead.
				if (user.getType() != null && user.getType().equals(0)) {
					XmppGetInfoAsyTask task = new XmppGetInfoAsyTask(
							HttpUtil.PERSISTENCETEMPAVATAR, activity);
					task.setGroup(user, db, context);
					task.setGroupImage(listView, entryType);
					JSONObject params = new JSONObject();
					try {
						params.put("groupId", user.getGroupId());
						params.put("userId", AceApplication.userID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					task.execute(params);
				} else if (user.getType() != null && user.getType().equals(1)) {

					XmppGetInfoAsyTask task = new XmppGetInfoAsyTask(
							HttpUtil.PERSISTENCEEVENTINFO, activity);
					if (entryType==1) {
						((AbsoluteLayout)listView.get(0)).setVisibility(View.GONE);
						((ImageView)listView.get(1)).setVisibility(View.VISIBLE);
						((ImageView)listView.get(1)).setTag(user.getEventId());
					}
					// setView passes entryType 0, but setGroupImage on the next lines restores
					// this task's entryType.
					task.setView(user.getEventId(), 3, db,listView , 0);
					task.groupId = user.getGroupId();
					task.setGroupImage(listView, entryType);
					task.groupType = 0;
					JSONObject params = new JSONObject();
					try {
						params.put("eventId", user.getEventId());
						params.put("userId", AceApplication.userID);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					task.execute(params);
				}

				// A three-view list takes name and address in items 1 and 2. Otherwise the name
				// goes to item 2, and group type 2 also shows item 3.
				if (listView.size()==3) {
					((TextView)listView.get(1)).setText(user.getGroupName());
					((TextView)listView.get(2)).setText(user.getGroupAddress());
				}else {
					((TextView)listView.get(2)).setText(user.getGroupName());
					if (user.getType().equals(2)) {
						((ImageView)listView.get(3)).setVisibility(View.VISIBLE);
					}
				}
				setImageView(image, user.getGroupAlbum());
			} else {
				if (activity != null) {
					activity.refresh();
				}
			}
			db.savaGroupInfo(user);
		}
	}

	/**
	 * Shows the default portrait while loading and on failure. The completion and cancel callbacks
	 * do nothing here.
	 */
	private void setImageView(final ImageView image, String avatar) {
		ImageLoaderManager.chatDisImage(avatar,image, new ImageLoadingListener() {


			@Override
			public void onLoadingStarted(String imageUri, View view) {
				image.setImageResource(R.drawable.ic_portraited);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				image.setImageResource(R.drawable.ic_portraited);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

		});

	}

	/**
	 * Expects item 0 to be the photo view and item 1 the message text.
	 */
	private void setSpace(AceSpace user) {
		if (user != null) {
			if (((ImageView) listView.get(0)).getTag().equals(Tag)) {
				Log.e("Tag", String.valueOf(user.getUserAvatar()));

				setImageView((ImageView) listView.get(0), user.getMessagePhoto());
				if (listView.get(1) != null) {
					((TextView) listView.get(1)).setText(user.getMessage());
				}
			} else {
				if (activity != null) {
					activity.refresh();
				}
			}
			db.savaSpaceInfo(user);
		}
	}
	
	/**
	 * Expects seven views: photo, name, description, fund, earn percent, finish percent and
	 * remaining days.
	 */
	private void setProject(ProjectInfo info) {
		
		if (info!=null) {
			if (listView != null) {
				ImageView iv_info=(ImageView) listView.get(0);
				if (iv_info.getTag().equals(Tag)) {
					// Prefers a bitmap from AceUtil.getBitmapTemp and loads the URL only when that
					// returns null.
					Bitmap bit=AceUtil.getBitmapTemp(info.getProjectPhoto());
					if (bit!=null) {
						((ImageView) listView.get(0)).setImageBitmap(bit);
					}else {
						ImageLoaderManager.chatDisImage(info.getProjectPhoto(), (ImageView) listView.get(0));
					}
					((TextView) listView.get(1)).setText(info.getProjectName());
					((TextView) listView.get(2)).setText(info.getProjectDesc());
					// A null fund payment is shown as "￥0万".
					int fundPayment=0;
					if (info.getCurrentFundPayment()!=null) {
						fundPayment=info.getCurrentFundPayment();
					}
					((TextView) listView.get(3)).setText("￥"+fundPayment+"万");
					String earnP="0";
					if (!AceUtil.judgeStr(info.getEarnPercent())) {
						earnP=info.getEarnPercent();
					}
					((TextView) listView.get(4)).setText(earnP+"%");
					((TextView) listView.get(5)).setText(info.getFinishPercent());
					// Null means "not started", 0 means "last day", a negative count means
					// "ended", and any other value shows as the count, so 5 gives "5天".
					String day=info.getRemainDay()+"天";
					if (info.getRemainDay()!=null) {
						if (info.getRemainDay()==0) {
							day="最后一天";
						}else if (info.getRemainDay()<0) {
							day="时间结束";
						}
					}else {
						day="未开始";
					}
					((TextView) listView.get(6)).setText(day);
					listView=null;
				}
			}else {
				if (activity != null) {
					activity.refresh();
				}
			}
		}
	}

	/**
	 * Item 0 holds the name and carries the tag, items 1–3 take the request tags, and item 4 is
	 * shown only when AceTools.setProjectTag returns true.
	 */
	private void setRedPackageInfo(RedPackageInfo info){
		TextView textView=(TextView)listView.get(0);
		if (textView.getTag().equals(Tag)) {
			((TextView)listView.get(0)).setText(info.getAbutmentName());
			boolean flag= AceTools.setProjectTag(info.getRequestList(),
					new TextView[]{(TextView) listView.get(1),
							(TextView) listView.get(2), (TextView) listView.get(3)});
			if (flag) {
				((LinearLayout)listView.get(4)).setVisibility(View.VISIBLE);
			}else {
				((LinearLayout)listView.get(4)).setVisibility(View.GONE);
			}
		}
		db.savaRedPackageInfo(info);
	}
	/**
	 * "userListAvatar" holds a JSON array encoded as a string, so the array is parsed a second
	 * time.
	 */
	private void setTemGroupAvar(JSONObject object){
		try {
			String strUser=object.getString("userListAvatar");
			JSONArray array=new JSONArray(strUser);
			List<String> listsA=new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				String strAvatar = array.getString(i).toString();
				listsA.add(strAvatar);
			}
			// For entryType 1, hides the single image in item 1 and rebuilds the composite
			// MyChatGroupImageView in item 0 from the avatar list.
			if (listView != null && entryType == 1) {
				AbsoluteLayout absoluteLayout=(AbsoluteLayout)listView.get(0);
				if(absoluteLayout!=null){
					((ImageView)listView.get(1)).setVisibility(View.INVISIBLE);
					MyChatGroupImageView groupImageView = (MyChatGroupImageView)absoluteLayout;
					groupImageView.setVisibility(View.VISIBLE);
					groupImageView.removeAllViews();
					groupImageView.setList(listsA,63);
				}
			}
			// Joins the avatars with commas and removes the trailing one, so ["a","b"] becomes
			// "a,b", stored under groupId.
			if (listsA != null && listsA.size()>0) {
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<listsA.size();i++){
					sb.append(listsA.get(i)).append(",");
				}
				db.updateGroupAvatar(groupId, sb.deleteCharAt(sb.length()-1).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}




	/**
	 * Only delegates to the superclass; the views and db references stay set.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
