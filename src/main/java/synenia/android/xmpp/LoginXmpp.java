/*
 * Creates and keeps the app's XMPP connection and drives login, presence and re-login. login packs
 * the credentials into a Bundle, builds a fresh unencrypted connection with library reconnection
 * turned off, and passes both to a LoginTask. The connection is registered with the app manager at
 * once, before the task finishes. When the task reports success through handler, available
 * presence is sent, a connection listener is attached and a ChatXmpp is registered. On errors and
 * failed reconnections the listener calls connection(), which disconnects if needed and logs in
 * again with the stored user id and password, replacing the connection field.
 */
package synenia.android.xmpp;

import synenia.android.AceApplication;
import synenia.util.HttpUtil;
import synenia.util.PreferenceSetting;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public class LoginXmpp {
	/**
	 * Created lazily by getLoginXmpp, which keeps the Context from its first call.
	 */
	static LoginXmpp loginXmpp;
	public  static String SERVER_NAME1;
	
	public static String host;
	/**
	 * Bundle keys shared with LoginTask for the credentials and the result flag.
	 */
	public static String USERNAME = "userName";
	public static String PASSWORD = "password";
	public static String SUCCESS = "success";
	private static String TAG = "LoginXmpp";
	public static String DOMAIN = "examplechat";
	private XMPPConnection connection;
	private int port = 5222;
	private Context mContext;
	
	/**
	 * Bound to the Looper of the thread that constructs this object; LoginTask's onPostExecute
	 * delivers its result here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg != null){
				boolean isSuccess = msg.getData().getBoolean(SUCCESS);
				if(isSuccess){
					Presence presence = new Presence(Presence.Type.available);
					// If the connection has dropped by now, nothing is sent, registered or logged.
					if(connection.isConnected()){
						connection.sendPacket(presence);
						Log.e(TAG, "xmpp连接成功！");
						connection.addConnectionListener(new MyConnectionListener());
						ChatXmpp xmpp = new ChatXmpp(connection, mContext);
						AceApplication.getAppManager().setChatXmpp(xmpp);
					}
				}else{
					Log.e(TAG, "登录openfire失败或者已经连接");
				}
			}
		};
	};
	
	
	public LoginXmpp(Context mContext){
		this.mContext = mContext;
		// When HttpUtil.server is 0, the system properties synenia.xmpp.host and synenia.xmpp.port
		// can override the defaults; otherwise a fixed host is used with the default port 5222.
		// host and SERVER_NAME1 are static, so each construction overwrites them.
		if(HttpUtil.server==0){
			host = System.getProperty("synenia.xmpp.host", "message.examplechat.example");
			port = Integer.getInteger("synenia.xmpp.port", port);
			SERVER_NAME1 = "msgserver-1";
		}else{
			host = "203.0.113.10";
			SERVER_NAME1 = "msgserver-1";
		}
		
	}
	public static LoginXmpp getLoginXmpp(Context mContext){
		if(loginXmpp==null){
			loginXmpp = new LoginXmpp(mContext);
		}
		return loginXmpp;
	}
	
	private XMPPConnection getXmppConnection(){
		ConnectionConfiguration connConfig = new ConnectionConfiguration(host, port);
		// TLS, SASL and compression are all turned off for this connection.
		connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		connConfig.setSASLAuthenticationEnabled(false);
		connConfig.setCompressionEnabled(false);
		
		// 是否启用重连机制自己处理
		connConfig.setReconnectionAllowed(false);
		
		connConfig.setRosterLoadedAtLogin(false);
		XMPPConnection connection = new XMPPConnection(connConfig);
		return connection;
	}
	
	/**
	 * A null or already closed connection is left as it is.
	 */
	public void colseXmppConnect(XMPPConnection connection){
		if(connection != null && connection.isConnected()){
			connection.disconnect();
		}
	}
	
	public void login(String userName,String pwd){
		Bundle bundle = new Bundle();
		bundle.putString(LoginXmpp.USERNAME, userName);
		bundle.putString(LoginXmpp.PASSWORD, pwd);
		connection = getXmppConnection();
		LoginTask task = new LoginTask();
		task.setParams(handler, connection, bundle);
		task.execute();
		
		// Registered before the task connects, so until it finishes the app manager holds a
		// connection that is not yet logged in.
		AceApplication.getAppManager().setXmppConnection(connection);
	}
	
	
	private class MyConnectionListener implements ConnectionListener{

		@Override
		public void connectionClosed() {
			Log.e(TAG, "connectionClosed");
		}

		@Override
		public void connectionClosedOnError(Exception arg0) {
			Log.e(TAG, "connectionClosedOnError："+arg0.getMessage());
			// 只重登正在用的连接；被同一帐号的另一次登录挤下（conflict）时不重登，否则两边互相挤
			boolean conflict = arg0 instanceof XMPPException && ((XMPPException) arg0).getStreamError() != null
					&& "conflict".equals(((XMPPException) arg0).getStreamError().getCode());
			// A stream error coded "conflict" means another login of the same account took over;
			// logging in again would push that session off in turn, so only other errors on a
			// connection now closed lead to connection().
			if (!conflict && !connection.isConnected()) {
				connection();
			}
		}

		@Override
		public void reconnectingIn(int arg0) {
			Log.e(TAG, "reconnectingIn");
		}

		@Override
		public void reconnectionFailed(Exception e) {
			Log.e(TAG, "reconnectionFailed");
			
			// Starts a full fresh login instead of relying on the library's reconnection.
			connection();
		}

		@Override
		public void reconnectionSuccessful() {
			Log.e(TAG, "reconnectionSuccessful");
		}
		
	}
	public void connection(){
		if(connection.isConnected()){
			connection.disconnect();
		}
		// The numeric user id becomes a String by concatenation, and the password is read from
		// preferences under LOGINPWD.
		login(AceApplication.userID+"", PreferenceSetting.getStringValues(mContext, PreferenceSetting.LOGINPWD));
	}
}
