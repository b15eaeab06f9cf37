/*
 * Handles an incoming push and the device's push registration. onMessage throttles by a stored
 * timestamp, parses the intent extras into instance fields, posts a system notification (a
 * big-picture style one on Jelly Bean and later) and, when asked, shows a toast or starts
 * GaltevelNotiActivity. The notification, toast and activity builders all read those fields, so
 * they are meaningful only after getDataFromIntent has run. Package name, main class, registration
 * id and the registered flag persist through the Utils singleton, the last push time through
 * Common.
 */
package com.galtevel.actozgcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.galtevel.actozgcm.common.Common;
import com.galtevel.actozgcm.common.CustomToast;
import com.galtevel.actozgcm.common.Utils;
import com.galtevel.actozgcm.network.GcmClientUtils;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class GCMUtils {
	
	/**
	 * Matched against the extras keys with equalsIgnoreCase, so "icon" and "ICON" both fill icon.
	 */
	private final String kICON = "Icon";
	private final String kLINKURL = "LinkUrl";
	private final String kISCUSTOMLINK = "IsCustomLink";
	private final String kFCONTENT = "FContent";
	private final String kIMAGE = "Image";
	private final String kFROM = "from";
	private final String kGAMENAME = "GameName";
	private final String kISSHOWFRONTPOPUP = "IsShowFrontPopup";
	private final String kPROMOTIONCOPY = "PromotionCopy";
	private final String kCOLLAPSEKEY = "collapse_key";
	private final String kUSEBIGPICTURE = "UseBigPicture";
	private final String kFTITLE = "FTitle";
	private final String SenderID = "YOUR_GCM_SENDER_ID";
	/**
	 * These fields are not reset between messages, so a push that omits a key keeps the value left
	 * by an earlier push on the same instance.
	 */
	private String icon = "";
	private String linkUrl = "";
	boolean isCustomLink = false;
	private String fContent = "";
	private String image = "";
	private String from = "";
	String gameName = "";
	private boolean isShowFrontPopup = false;
	String promotionCopy = "";
	private String collapse_key = "";
	private boolean useBigPicture = false;
	private String fTitle = "";
	
	/**
	 * Sets up nothing; GaltevelGcm uses it only to reach getGcmRegId.
	 */
	public GCMUtils() {
	}
	
	/**
	 * GCMUtils 생성자 
	 * 
	 * @param context
	 * @param languageName
	 * @param packageName
	 * @param mainClassName
	 */
	public GCMUtils(Context context, String languageName, String packageName, String mainClassName) {
		// Persists the language, then the package and main class that makeNotification later
		// launches when the link is not custom.
		Common.setLanguageName(context, languageName);
		setPackageName(context, packageName, mainClassName);
	}
	
	/**
	 * Blocks the calling thread for the fetch and returns null for an empty or malformed address,
	 * a network error, or data BitmapFactory cannot decode.
	 */
	private Bitmap getBitmapFromUrl(String addr){
		Bitmap bitmap = null;
		 try {
		  URL url = new URL(addr);
		  URLConnection conn = url.openConnection();
		  conn.connect();

		  try (InputStream ins = conn.getInputStream();
				  BufferedInputStream bis = new BufferedInputStream(ins)) {
			  bitmap = BitmapFactory.decodeStream(bis);
		  }
		 } catch (Exception e) {
			 e.printStackTrace();
		}
		 return bitmap;
	}
	
	private String getCurrentTime() {
		String time = "";
		int amPm = Calendar.getInstance().get(Calendar.AM_PM);
		if(amPm == Calendar.AM) 
			time = "AM";
		else
			time = "PM";
		// HOUR is the 12-hour field from 0 to 11, so 13:05 gives "PM 01:05" and 12:30 gives "PM
		// 00:30".
		time += " " + String.format("%02d", Calendar.getInstance().get(Calendar.HOUR));
		time += ":" + String.format("%02d", Calendar.getInstance().get(Calendar.MINUTE));
		return time;
	}
	
	/**
	 * Expects non-null extras and non-null String values for the matched keys, since each value is
	 * logged through toString and read with getString; a null throws out of onMessage. Flags
	 * become true only for the text "true" in any case.
	 */
	private void getDataFromIntent(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		for (String key : extras.keySet()) {
			Log.d("Push", "onMessage. " + key + ":" + extras.get(key).toString());
			if(kICON.equalsIgnoreCase(key)) {
				icon = extras.getString(key).toString();
			}
			if(kLINKURL.equalsIgnoreCase(key)) {
				linkUrl = extras.getString(key).toString();
			}
			if(kISCUSTOMLINK.equalsIgnoreCase(key)) {
				isCustomLink = "true".equalsIgnoreCase(extras.getString(key).toString());
			}
			if(kFCONTENT.equalsIgnoreCase(key)) {
				fContent = extras.getString(key).toString();
			}
			if(kIMAGE.equalsIgnoreCase(key)) {
				image = extras.getString(key).toString();
			}
			if(kFROM.equalsIgnoreCase(key)) {
				from = extras.getString(key).toString();
			}
			if(kGAMENAME.equalsIgnoreCase(key)) {
				gameName = extras.getString(key).toString();
			}
			if(kISSHOWFRONTPOPUP.equalsIgnoreCase(key)) {
				isShowFrontPopup = "true".equalsIgnoreCase(extras.getString(key).toString());
			}
			if(kPROMOTIONCOPY.equalsIgnoreCase(key)) {
				promotionCopy = extras.getString(key).toString();
			}
			if(kCOLLAPSEKEY.equalsIgnoreCase(key)) {
				collapse_key = extras.getString(key).toString();
			}
			if(kUSEBIGPICTURE.equalsIgnoreCase(key)) {
				useBigPicture = "true".equalsIgnoreCase(extras.getString(key).toString());
			}
			if(kFTITLE.equalsIgnoreCase(key)) {
				fTitle = extras.getString(key).toString();
			}
		}
	}
	
	private Intent getNotificationIntent(Context context) {
		 // Copies every parsed field into extras under fixed names so GaltevelNotiActivity can
		 // rebuild the message.
		 Intent intent = new Intent(context, GaltevelNotiActivity.class);
		 intent.putExtra("icon", icon);
		 intent.putExtra("linkUrl", linkUrl);
		 intent.putExtra("isCustomLink", isCustomLink);
		 intent.putExtra("fContent", fContent);
		 intent.putExtra("image", image);
		 intent.putExtra("from", from);
		 intent.putExtra("gameName", gameName);
		 intent.putExtra("isShowFrontPopup", isShowFrontPopup);
		 intent.putExtra("promotionCopy", promotionCopy);
		 intent.putExtra("collapse_key", collapse_key);
		 intent.putExtra("useBigPicture", useBigPicture);
		 intent.putExtra("fTitle", fTitle);
		 // CLEAR_TOP with SINGLE_TOP reuses an existing GaltevelNotiActivity at the top of the task
		 // instead of stacking another one.
		 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		 return intent;
	}
	
	private boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}

	/**
	 * Issues a notification to inform the user that server has sent a massage.
	 */
	@SuppressWarnings("deprecation")
	private void makeNotification(Context context) {
		// The icon is looked up by resource name in the app's own package; getIdentifier gives 0
		// when no such drawable exists.
		int icon_id = context.getResources().getIdentifier("notification_icon", "drawable", context.getPackageName());
		try {
			Intent intent ;
			Bitmap iconBitmap = getBitmapFromUrl(icon);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			String pkgName = null ;
			String className = null ;
			
			// A custom link opens linkUrl with ACTION_VIEW; otherwise the stored package and main
			// class are launched, so setPackageName must have run first.
			if(isCustomLink) {
				Uri uri = Uri.parse(linkUrl) ;
				intent= new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				pkgName = Utils.getInstance().loadPackageName(context);
				className = Utils.getInstance().loadMainClassName(context);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setComponent(new ComponentName(pkgName, className));
			}
	
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			// This legacy Notification only collects defaults; just its defaults reach the
			// builder, and auto-cancel is set on the builder again.
			Notification noti = new Notification(icon_id, promotionCopy, System.currentTimeMillis());
			noti.defaults |= Notification.DEFAULT_VIBRATE;
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
	
			noti = new Notification.Builder(context).setSmallIcon(icon_id).setTicker(promotionCopy).setContentTitle(gameName).setContentText(promotionCopy).setContentIntent(contentIntent).setDefaults(noti.defaults).setAutoCancel(true).build();
			
			// The fixed id 9999 makes each new push replace the previous notification instead of
			// adding another.
			notificationManager.notify(9999, noti);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Issues a notification to inform the user that server has sent a massage.
	 */
	@SuppressLint("NewApi")
	private void makeNotificationJellyBean(Context context) {
		int icon_id = context.getResources().getIdentifier("notification_icon", "drawable", context.getPackageName());
		try {
			Intent intent;
			Bitmap iconBitmap = getBitmapFromUrl(icon);
			Bitmap bigPictureBitmap = getBitmapFromUrl(image);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
			String pkgName = null ;
			String className = null ;
			
			if(isCustomLink) {
				Uri uri = Uri.parse(linkUrl) ;
				intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				intent = new Intent(Intent.ACTION_VIEW);
				pkgName = Utils.getInstance().loadPackageName(context);
				className = Utils.getInstance().loadMainClassName(context);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setComponent(new ComponentName(pkgName, className));
			}
	
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
			Notification notification ;
			
			// The big-picture branch shows image and drops the large icon; the plain branch shows
			// icon as the large icon and leaves image unused.
			if(useBigPicture) {
				notification = new Notification.BigPictureStyle
					(new Notification.Builder(context)
					.setContentTitle(gameName)
					.setContentText(promotionCopy)
					.setSmallIcon(icon_id)
					.setTicker(promotionCopy)).bigPicture(bigPictureBitmap).setBigContentTitle(gameName).setSummaryText(promotionCopy).build();
			} else {
				notification = new Notification.Builder(context)
					.setContentTitle(gameName)
					.setContentText(promotionCopy)
					.setSmallIcon(icon_id)
					.setLargeIcon(iconBitmap)
					.setTicker(promotionCopy)
					.build();
			}
			
			// Defaults, flags and the content intent are set on the built object rather than
			// through the builder.
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
	
			notification.contentIntent = contentIntent;
			
			notificationManager.notify(9999, notification);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * setPackageName.
	 * @param context
	 * @param packageName
	 * @param mainClassName
	 */
	private void setPackageName(Context context, String packageName, String mainClassName) {
		Utils.getInstance().savePackageName(context, packageName);
		Utils.getInstance().saveMainClassName(context, mainClassName);
	}
	
	private void showToast(final Context context, final Bitmap bitmap) {
		// Posting to the main looper keeps the toast on the UI thread whatever thread onMessage is
		// called on.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				CustomToast.makeText(context, gameName+"\n"+promotionCopy, bitmap);
			}
		});
	}
	
	/**
	 * get pns id.
	 * @param context
	 * @return
	 */
	public String getGcmRegId(Context context) {
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		String registrationId = GCMRegistrar.getRegistrationId(context);
		
		// GCMRegistrar.register starts an asynchronous registration, so the id read straight after
		// it may still be empty.
		if(("").equals(registrationId)) {
			GCMRegistrar.register(context, SenderID);
			registrationId = GCMRegistrar.getRegistrationId(context);
			Log.d("GCM", "NEW GCM ===================== \n" + registrationId);
		} else {
			Log.d("GCM", "LOAD GCM ===================== \n" + registrationId);
		}
		return registrationId;
	}

	public void onMessage(Context context, Intent intent) {
		// ignore pushes arriving within 5 seconds of the previous one
		long delayMillis = 5000;
		long currentMillis = System.currentTimeMillis();
		// With a stored time of 1000, a push at 5999 is dropped without touching the stored time
		// and one at 6000 is accepted; the time is stored before parsing, so a push that fails
		// later still blocks the next 5 seconds.
		if(currentMillis >= Common.getPromotionTime(context) + delayMillis) {
			Common.setPromotionTime(context, currentMillis);
			getDataFromIntent(context, intent);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				makeNotificationJellyBean(context);
			} else {
				makeNotification(context);
			}
			if(isShowFrontPopup) {
				// A lit screen gets a toast whose icon is downloaded again; a dark screen gets
				// GaltevelNotiActivity started with the parsed data, whose intent carries
				// FLAG_ACTIVITY_NEW_TASK so a non-activity context can start it.
				if(isScreenOn(context)) {
					Log.e("LSG", "showToast");
					showToast(context, getBitmapFromUrl(icon));
				} else {
					Log.e("LSG", "showToast false");
					Intent dialogIntent = getNotificationIntent(context) ;
					context.startActivity(dialogIntent) ;
				}
			}
		}
	}
	
	/**
	 * The id is always saved, but the server call runs only while the stored registered flag is
	 * false; the flag is set only after registerPushId returns, so an exception leaves it false
	 * for a later retry.
	 */
	public void onRegistered(Context context, String registrationId) {
		Utils.getInstance().savePnsID(context, registrationId);
		if(Utils.getInstance().loadIsRegistered(context)) {
			
		} else {
			String gid = Utils.getInstance().loadGID(context);
			String pushType = Utils.getInstance().loadPushType(context);
			GcmClientUtils gcmClient = new GcmClientUtils();
			gcmClient.registerPushId(gid, pushType, registrationId);
			Utils.getInstance().saveIsRegistered(context, true);
		}
	}
}
