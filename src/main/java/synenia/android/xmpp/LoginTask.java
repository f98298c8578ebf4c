/*
 * Connects and authenticates a Smack XMPP connection off the UI thread, then reports the outcome
 * through a Handler. setParams must be called before execute, supplying the handler, a
 * not-yet-connected connection and a Bundle holding the user name and password under LoginXmpp's
 * keys. doInBackground connects and then authenticates, and onPostExecute writes the boolean
 * result into that same Bundle under LoginXmpp.SUCCESS and sends it as the message data.
 */
package synenia.android.xmpp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class LoginTask extends AsyncTask{
	private Handler mHandler;
	private XMPPConnection mXmppConnect;
	private Bundle mBundle;
	public void setParams(Handler handler,XMPPConnection xmppConnect,Bundle bundle){
		mHandler = handler;
		mXmppConnect = xmppConnect;
		mBundle = bundle;
	}
	@Override
	protected Object doInBackground(Object... arg0) {
		// Stays false when the connection is null or connect throws, so onPostExecute always gets
		// a Boolean to unbox.
		Boolean result = false;
		if(mXmppConnect != null){
			try {
				mXmppConnect.connect();
				String userName = mBundle.getString(LoginXmpp.USERNAME);
				String password = mBundle.getString(LoginXmpp.PASSWORD);
				result = login(userName, password);
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private boolean login(String userName,String password){
		boolean isSuccess = false;
		try {
			Log.e("TAG", "isConnected:"+mXmppConnect.isConnected());
			Log.e("TAG", "isAuthenticated:"+mXmppConnect.isAuthenticated());
			// An already authenticated connection returns false, which the receiver logs as a
			// failed or already connected login.
			if(mXmppConnect.isConnected() && !mXmppConnect.isAuthenticated()){
				mXmppConnect.login(userName, password);
				isSuccess = true;
			}
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Message msg = new Message();
		boolean isSuccess = (Boolean)result;
		// With a null Bundle the message goes out without data, and getBoolean(SUCCESS) on the
		// receiving side reads false.
		if(mBundle != null){
			mBundle.putBoolean(LoginXmpp.SUCCESS, isSuccess);
			msg.setData(mBundle);
		}
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onCancelled(Object result) {
		super.onCancelled(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
