/*
 * Application subclass that sets up process-wide services in onCreate and holds state that screens
 * reach through the static getInstance(). It keeps a static list of open activities that the base
 * activities fill on create and empty on destroy, so the close and kill helpers can finish screens
 * by class name or by identity. A connectivity receiver, registered once, updates the
 * isNetConnected flag and shows a toast when both wifi and mobile are down. A string-keyed map
 * stores shared objects, among them the screen Resolution built from the display metrics at
 * startup.
 */
package com.lorvadex.ofilmbao.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lorvadex.ofilmbao.huanxin.DemoHelper;
import com.lorvadex.ofilmbao.manage.PassTicketManager;
import com.lorvadex.ofilmbao.utils.UILUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;


public class DemoApplication extends Application {
	public static Context applicationContext;
	
	public static String currentUserNick = "";
	private static final String TAG = DemoApplication.class.getSimpleName();
	
	/**
	 * Shared by every instance, and pushActivity and popActivity are its only writers. The
	 * finishing helpers only call finish(), so an entry leaves the list later, when that
	 * activity's onDestroy pops it.
	 */
	private static List<Activity> mActivityList = new LinkedList<Activity>();

	private static BroadcastReceiver networkStateReceiver = null;
	
	private static DemoApplication instance;
	
	public final String PREF_USERNAME = "username";
	
	private HashMap<String, Object> appMap = new HashMap<String, Object>();
	public void setAppGlobeData(String mapKey, Object obj) {
		appMap.put(mapKey, obj);
	}
	/**
	 * Returns null for a missing key. The cast is unchecked, so a stored value of another type
	 * fails with ClassCastException at the caller's assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getAppGlobeData(String mapKey) {
		if (appMap.containsKey(mapKey)) {
			return (T) appMap.get(mapKey);
		} else {
			return null;
		}
	}
	
	/**
	 * Starts true and changes only when the connectivity receiver runs.
	 */
	private boolean isNetConnected = true;
	
	private void setResolution() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		Resolution resolution = new Resolution(dm.widthPixels, dm.heightPixels);
		setAppGlobeData("resolution", resolution);
	}
	
	/**
	 * Builds the entry on demand if it was never stored, then reads it back, so callers get a
	 * non-null value.
	 */
	public Resolution getResolution() {
		Resolution resolution = getAppGlobeData("resolution");
		if (resolution == null) {
			setResolution();
		}
		return this.<Resolution> getAppGlobeData("resolution");
	}
	
	public void pushActivity(Activity act) {
		mActivityList.add(act);
	}

	public void popActivity(Activity act) {
		if (act != null) {
			mActivityList.remove(act);
		}
	}

	/**
	 * Compares simple class names ignoring case and returns the first match in push order, or null
	 * when none matches.
	 */
	public Activity getActivity(String itName) {
		Activity retAct = null;

		for (Activity iter : mActivityList) {
			if (iter == null)
				continue;
			String activityName = iter.getClass().getSimpleName();
			if (activityName.equalsIgnoreCase(itName)) {
				retAct = iter;
				break;
			}
		}

		return retAct;
	}

	/**
	 * Finishes every listed activity whose simple class name differs, so all instances of the
	 * named class stay open.
	 */
	public void closeOtherActivities(String itName) {
		for (Activity iter : mActivityList) {
			if (iter == null)
				continue;
			String activityName = iter.getClass().getSimpleName();
			if (!activityName.equalsIgnoreCase(itName)) {
				iter.finish();
			}
		}
	}

	/**
	 * Compares by reference, so only that exact instance survives.
	 */
	public void closeOtherActivities(Activity it) {
		for (Activity iter : mActivityList) {
			if (iter != null && it != iter) {
				iter.finish();
			}
		}
	}
	
	public void exitToLoginActivity() {
		killAllActivity();
	}
	

	public void killAllActivity() {
		for (Activity iter : mActivityList) {
			if (iter != null)
				iter.finish();
		}
	}
	
	public static void notifyNetworkDisabled() {
		if (instance != null) {
			Toast.makeText(instance, "当前网络不可用，请检查！", Toast.LENGTH_LONG).show();
		}
	}
	
	public static DemoApplication getInstance() {
		return instance;
	}
	
	/**
	 * conMan is assigned before the receiver is registered because onReceive reads it. The static
	 * null check keeps a second call from registering a second receiver.
	 */
	private void globalInit() {
		if (conMan == null) {
			conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		
		if (networkStateReceiver == null) {
			networkStateReceiver = new NetworkConnectionChangeReceiver();
			this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		
		setResolution();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so getInstance() returns this application during the rest of
		// startup.
		instance = this;
		
		globalInit();
		
		initBugly();
		initUIL();
		
		SDKInitializer.initialize(getApplicationContext());
		
		PassTicketManager.initPassTicket(false);
		
		applicationContext = this;
		instance = this;
				
		int pid = android.os.Process.myPid();        
	    String processAppName = getAppName(pid);
	    // only the main process initialises the chat helper
	    if (processAppName != null && processAppName.equalsIgnoreCase("com.lorvadex.ofilmbao")) {
			DemoHelper.getInstance().init(applicationContext);
	    } else {           
            Log.e(TAG, "enter the service process!");
        }
	}
	
    /**
     * Scans the running processes for the given pid and returns its name only if
     * getApplicationInfo accepts that name. A secondary process whose name carries a colon suffix
     * is not a package name, so the lookup throws, the error is swallowed and the method returns
     * null. It also returns null when no pid matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName,
                                    PackageManager.GET_META_DATA));

                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }

        return processName;
    }
	
	private void initBugly() {
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
	}
	
	private void initUIL() {
		ImageLoaderConfiguration config = UILUtils.getUILConfig(this);
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Clears the static instance, unregisters the receiver, finishes all tracked activities and
	 * kills the process. An exception from any step is printed and skips the steps after it.
	 */
	public void terminate() {
		try {
			instance = null;
			this.unregisterReceiver(networkStateReceiver);
			killAllActivity();
			
			android.os.Process.killProcess(android.os.Process.myPid());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	public boolean isNetConnected() {
		return isNetConnected;
	}
	
	public void setNetConnected(boolean isNetConnected) {
		this.isNetConnected = isNetConnected;
	}

	private ConnectivityManager conMan = null;
	
	/**
	 * Offline means neither wifi nor mobile is connected or connecting. A radio the device lacks
	 * (getNetworkInfo returns null) counts as not connected.
	 */
	private class NetworkConnectionChangeReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			try
			{
				NetworkInfo wifiNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobNetInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				
				if ((wifiNetInfo == null || !wifiNetInfo.isConnectedOrConnecting())
						&& (mobNetInfo == null || !mobNetInfo.isConnectedOrConnecting()))
				{
					// The toast appears on every broadcast that finds the device offline, not only
					// on the change from online.
					notifyNetworkDisabled();
					setNetConnected(false);
				} else {
					setNetConnected(true);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
