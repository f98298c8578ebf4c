/*
 * Obtains a coarse position through static shared state: getLocation releases any earlier listener
 * and stores the context and a LocationManager, then getGpsAddress registers one listener and
 * returns a cached fix at once. The listener later takes an update, keeps the better of the old
 * and new fixes using isBetterLocation, writes whole-degree latitude and longitude to preferences,
 * and then calls closeGps, which removes it after that first update. Because every field is
 * static, all callers share one manager, one listener and one current fix.
 */
package synenia.util;

import synenia.android.AceApplication;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 定位工具类
 */
public class LoctionUtil{
	
	/**
	 * 获取当前经纬度
	 */
	private static Location currentLocation;
	
	/**
	 * Context for the listener's preference writes; each getLocation call replaces it.
	 */
	public static Context mContext;

	/*
	 * 判断新旧位置的时间间隔（毫秒）
	 */
	private static final int CHECK_INTERVAL = 1000 * 10;

	/**
	 * Set by getLocation and cleared by closeGps; getGpsAddress needs it non-null, so it must be
	 * called after getLocation.
	 */
	private static LocationManager locationManager;
	
	/**
	 * 获取经纬度地址
	 */
	private static LocationListener gpsListener = null;
	
	/**
	 * 用于获取位置信息的条件对象
	 */
	private static Criteria criteria;
	
	/**
	 * 关闭定位服务
	 * @param context
	 */
	public static void closeGps(Context context){
		// Does nothing unless both a listener and a manager are set, so repeated calls are
		// harmless; the context argument is not used.
		if(gpsListener != null && locationManager != null){
			locationManager.removeUpdates(gpsListener);
			locationManager = null;
			gpsListener = null;
			criteria = null;
		}
	}

	/**
	 * 获取当前经纬度
	 * @param context
	 * @return
	 */
	public static Location getLocation(Context context) {
		// Closing first means calls made through here leave at most one listener registered.
		closeGps(context);
		mContext = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return getGpsAddress(context);
	}
	
	/**
	 * 获取经纬地址
	 * @param mContext
	 * @return
	 */
	public static Location getGpsAddress(final Context mContext) {
		Location location = null;
		
		/**
		 * 设置定位条件
		 */
		criteria = new Criteria();
		/** 是否允许产生费用 **/
	    criteria.setCostAllowed(false); 
	    
	    /** 是否要求高度 **/
	    criteria.setAltitudeRequired(false);  
	    
	    /** 是否要求航向 **/
	    criteria.setBearingRequired(false);   
	    
	    /** 对于经度的要求(对于经纬度的相差范围太远，不能确定你在地球的具体位置)**/
	    criteria.setAccuracy(Criteria.ACCURACY_COARSE);   
	    
	    /** 获取电源要求 ,获取到电量最低**/
	    criteria.setPowerRequirement(Criteria.POWER_LOW);  
		
		// Picks the best enabled provider (the true flag) that meets the coarse, low-power,
		// no-cost criteria; if none is enabled it returns null, nothing is registered and null is
		// returned.
		String provider = locationManager.getBestProvider(criteria, true);
		if(provider != null && provider.equals(LocationManager.NETWORK_PROVIDER)) {
			gpsListener = new MyLocationListner();
			// A minimum time and distance of 0 ask for updates as often as the provider gives
			// them.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, gpsListener);
			location = locationManager.getLastKnownLocation(provider);
			// A location the application manager already holds takes precedence over the system's
			// last known fix.
			if(AceApplication.getAppManager().location != null){
				location = AceApplication.getAppManager().location;
			}
		} else if(provider != null) {
			// Any provider other than network leads to registering with GPS, while the cached fix
			// is still read from the chosen provider.
			gpsListener = new MyLocationListner();
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
			location = locationManager.getLastKnownLocation(provider);
			if(AceApplication.getAppManager().location != null){
				location = AceApplication.getAppManager().location;
			}
		}
		
		return location;
		
	}

	
	private static class MyLocationListner implements LocationListener{

		@Override
		public void onLocationChanged(Location newLocation) {
			long longitude = 0;
			long latitude = 0;
			if (newLocation != null) {
				if (currentLocation == null) {
					currentLocation = newLocation;
					// Only the first fix is pushed to the application manager; later, better fixes
					// update currentLocation alone.
					AceApplication.getAppManager().setLocation(currentLocation);
					/** 获取经度 **/
					longitude = (long) currentLocation.getLongitude();
					
					/** 获取纬度 **/
					latitude = (long) currentLocation.getLatitude();
				} else {
					if(isBetterLocation(newLocation, currentLocation)){
						currentLocation = newLocation;
					}
					/** 获取经度 **/
					longitude = (long) currentLocation.getLongitude();
					
					/** 获取纬度 **/
					latitude = (long) currentLocation.getLatitude();
					
				}
				
				// The long casts truncate toward zero, so 39.9 is stored as 39 and -116.4 as -116.
				PreferenceSetting.setLongValues(mContext, PreferenceSetting.LATITUDE, latitude);
		    	PreferenceSetting.setLongValues(mContext, PreferenceSetting.LONGTUDE, longitude);
		    	
		    	if(LocationManager.NETWORK_PROVIDER.equals(newLocation.getProvider())){
		    		if(locationManager != null){
		    			locationManager.removeUpdates(this);
		    		}
		    	}
		    	
		    	// Ends listening after this single update, whichever provider sent it.
		    	closeGps(mContext);
				
			} else {
				// A null fix also ends listening.
				closeGps(mContext);
			}
			
		}
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			

		}

		@Override
		public void onProviderEnabled(String provider) {
			

		}

		@Override
		public void onProviderDisabled(String provider) {
			

		}
		
	}
	
	/**
	 * 对比当前的和之前的经纬度相差范围
	 * @param location
	 * @param currentBestLocation
	 * @return
	 */
	protected static boolean isBetterLocation(Location location, Location currentBestLocation) {
	    if (currentBestLocation == null) {
	        // A new location is always better than no location
	        return true;
	    }

	    // Check whether the new location fix is newer or older
	    long timeDelta = location.getTime() - currentBestLocation.getTime();
	    // CHECK_INTERVAL is 10 000 ms: a fix more than 10 s newer wins outright, and one more than
	    // 10 s older loses.
	    boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
	    boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
	    boolean isNewer = timeDelta > 0;
	    
	    //如果相距超过检查间隔，是新的则是最好的位置，旧的则不是最好的位置
	    if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}
	    
	    //检测水平位置的准确性如果利于半径
	    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
	    boolean isLessAccurate = accuracyDelta > 0;
	    boolean isMoreAccurate = accuracyDelta < 0;
	    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
	    
	    //检测新的位置是否来自同一提供者
	    boolean isFromSameProvider = isSameProvider(location.getProvider(),
	            currentBestLocation.getProvider());
	    
	    //确定我们是否应该根据准确性等标准来检索新的位置
	    if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return true;
		}
	    return false;
	}
	
	/**
	 * 对比是否是相同的定位提供者
	 * @param provider1
	 * @param provider2
	 * @return
	 */
	private static boolean isSameProvider(String provider1, String provider2) {
	    // Two null providers count as the same.
	    if (provider1 == null) {
	      return provider2 == null;
	    }
	    return provider1.equals(provider2);
	}
}
