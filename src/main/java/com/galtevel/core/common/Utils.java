/*
 * Lazily created singleton with a set of helpers. It converts between dp and pixels, writes a
 * random UUID file under OWB on external storage and builds a device identifier. It also stores
 * login tokens in the "AcotzSSO" preferences and checks connectivity and permissions. All save,
 * load and remove calls for tokens go through setStringPref and getStringPref. Remove stores an
 * empty string rather than deleting the key, so load returns "" both after a remove and when
 * nothing was ever saved.
 */
package com.galtevel.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class Utils {
	
	private static Utils pInstance = null;
	
	private final String UUID_FILENAME = "owb_u.info";
	private final String kAccessToken = "AccessToken";
	private final String kSessionToken = "SessionToken";
	private final String kExtToken = "ExtToken";
	private final String kFacebookToken = "FacebookToken";	
	
	/**
	 * Synchronized, so two threads making the first call at the same time still share one
	 * instance.
	 */
	public synchronized static Utils getInstance(){
		if(pInstance == null)
			pInstance = new Utils();
		return pInstance;
	}
	
	// Converts a dp value to pixels
	public int PixelFromDP(Context context,int pValue){
		// Multiplies by screen density, so 10 dp at density 3.0 gives 30 px. The int cast
		// truncates the fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pValue, context.getResources().getDisplayMetrics());
	}
	
	public int DPFromPixel(Context context,int pValue)
	{
		// Divides by the density: at density 3.0, 30 px gives 10 dp.
		return (int) (pValue / context.getResources().getDisplayMetrics().density);
	}
	
	private String getSDCardPath()
	{
	    // When storage is not mounted the literal "unmounted" is returned, so getUUIDPath gives
	    // the relative path "unmounted/OWB/".
	    String path = "unmounted";

	    String state = Environment.getExternalStorageState();
	    if(state.equals(Environment.MEDIA_MOUNTED)) 
	    {
	        path = Environment.getExternalStorageDirectory().getAbsolutePath();
	    }

	    return path;
	}
	
	private String getUUIDPath() {
		
		StringBuilder pPath = new StringBuilder();
		
		pPath.append(getSDCardPath());
		// The trailing slash gives a directory path such as "/storage/emulated/0/OWB/".
		pPath.append("/OWB/");

		return pPath.toString();
	}
	
	/**
	 * Each call writes a new random UUID, replacing any earlier file contents, and returns it. On
	 * any write failure it returns "".
	 */
	public String makeUUID() {
		String uuid_str = "";

		File f = new File(getUUIDPath());
		if (!f.exists()) {
			// mkdir creates only the last directory, and a failure is just logged. The
			// FileOutputStream below then throws, and the method returns "".
			if (f.mkdir()) {
				 CLog.d("MKDir", "Success : " + f);
			}
			else {
				CLog.d("MKDir", "Failed : " + f);
			}
		}

		File f2 = new File(f, UUID_FILENAME);

		// try-with-resources closes the stream even when the write throws.
		try (FileOutputStream fos = new FileOutputStream(f2)) {
			uuid_str = UUID.randomUUID().toString(); 

			fos.write(uuid_str.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			uuid_str = "";
		} 
		
		return uuid_str;
	}
	
	/**
	 * Returns false when the file is absent or cannot be deleted.
	 */
	public boolean deleteUUID() {
		boolean result =false;
		
		File f = new File(getUUIDPath());
		File f2 = new File(f, UUID_FILENAME);
	
		if(f2.exists())
		{
			result =  f2.delete();
		} 
		
		return result;
	}
	
	public boolean checkUUID() {
		boolean result = true;
		return result;
	}
	
	/**
	 * Joins ANDROID_ID with the telephony device id and does not read the UUID file. Constructing
	 * StatusUtils here also refreshes its shared static fields.
	 */
	public String getUUID(Context context) {
		String uuid_str = "";
		
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		StatusUtils status = new StatusUtils(context);
		uuid_str = android_id + status.getDeviceID();
		
		return uuid_str;
	}
	
	/**
	 * @자동 로그인 
	 * @동일하지 않은 Field Name일 경우 값은 빈값이 리턴
	 */
	private String getStringPref(Context context, String fieldName) {
		SharedPreferences pref = context.getSharedPreferences("AcotzSSO",
				Context.MODE_PRIVATE);
		// A key that was never saved gives "".
		return pref.getString(fieldName, "");
	}
	
	/**
	 * @자동 로그인 
	 * @실패시 "" 반환
	 */
	public String loadAccessToken(Context context) {
		return getStringPref(context, kAccessToken);
	}
	
	/**
	 * @자동 로그인 
	 * @실패시 "" 반환
	 */
	public String loadSessionToken(Context context) {
		return getStringPref(context, kSessionToken);
	}
	
	/**
	 * @자동 로그인 
	 * @실패시 "" 반환
	 */
	public String loadFacebookToken(Context context) {
		return getStringPref(context, kFacebookToken);
	}

	/**
	 * @자동 로그인 
	 * @동일하지 않은 Field Name일 경우 값은 빈값이 리턴
	 */
	public String loadExtToken(Context context) {
		return getStringPref(context, kExtToken);
	}
	
	/**
	 * @자동 로그인 
	 */
	private void setStringPref(Context context, String fieldName,
			String fieldContent) {
		SharedPreferences pref = context.getSharedPreferences("AcotzSSO",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(fieldName, fieldContent);
		// commit writes the change to storage before returning.
		editor.commit();
	}

	/**
	 * @자동 로그인 
	 */
	public void saveAccessToken(Context context, String token) {
		setStringPref(context, kAccessToken, token);
	}
	
	/**
	 * @자동 로그인 
	 */
	public void saveSessionToken(Context context, String token) {
		setStringPref(context, kSessionToken, token);
	}

	/**
	 * @자동 로그인 
	 */
	public void saveFacebookToken(Context context, String token) {
		setStringPref(context, kFacebookToken, token);
	}

	/**
	 * @자동 로그인 
	 */	
	public void saveExtToken(Context context, String token) {
		setStringPref(context, kExtToken, token);
	}	

	/**
	 * Stores "" instead of removing the key, so loadAccessToken then returns "".
	 */
	public void removeAccessToken(Context context) {
		setStringPref(context, kAccessToken, "");
	}

	public void removeSessionToken(Context context) {
		setStringPref(context, kSessionToken, "");
	}
	
	public void removeFacebookToken(Context context) {
		setStringPref(context, kFacebookToken, "");
	}

	public void removeExtToken(Context context) {
		setStringPref(context, kExtToken, "");
	}	

	// Returns true when Wi-Fi or mobile data is connected or connecting
	 public boolean isOnline(Context context) {
	       // Wi-Fi is checked first, then mobile, and CONNECTING counts as online. getNetworkInfo
	       // returns null for a network type the device lacks, and the resulting
	       // NullPointerException is caught and reported as false.
	       ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

	       try {
	        // wifi
	           if (cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED || 
	                 cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTING) {
	               return true;
	           }
	        // mobile
	           else if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTED || 
	                cm.getNetworkInfo( ConnectivityManager.TYPE_MOBILE).getState()==NetworkInfo.State.CONNECTING) { //2g 3g
	               return true;
	    } 
	           else return false;

	        } catch(NullPointerException e) {
	            e.printStackTrace();
	         return false;
	      }
	    }

    // Treats any result other than "denied" as granted
    public boolean checkPermission(Context context, String permissionName){
        
        // Takes a bare suffix: "CAMERA" becomes "android.permission.CAMERA".
        String permission = "android.permission." + permissionName;
        int res = context.checkCallingOrSelfPermission(permission);

        if (res != PackageManager.PERMISSION_DENIED ) {
            return true;
        } 
        return false;
    }
}
