/*
 * Static helpers: a locale check, two ways to vibrate, power-of-two sizing and padding used by
 * TextureLoader when DeviceInfo.replacing is on, passing keys, a URL and a version to other
 * classes, and URL-decoding to bytes.
 */
package com.test;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;

import com.galtevel.my.R;
import com.valvirio.million.billing.GoogleBilling;
import com.valvirio.million.util.Crypt;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * おなじみのUtilクラス。
 *
 */
public class Utils {
	
   	// コンフィグの言語でReturn
	public static boolean isLanguageEnglish() {
		boolean ret_val = false;
		
		// now Locale
		Locale   std_locale = RooneyJActivity.getAppContext().getResources().getConfiguration().locale;
		// Only the language code is compared, so every English locale, such as en_GB, returns
		// true.
		if (std_locale.getLanguage().equals("en")) {
			ret_val = true;
		}
		return ret_val;
	}

	// 通知バイブ
	public static void notificationVibrate() {
		NotificationManager notif_manager = (NotificationManager)(RooneyJActivity.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE));
		Notification notif = new Notification();
		notif.vibrate = new long[]{1000, 1000};
		// The resource id serves as the notification id, so repeated calls replace one
		// notification; the pattern waits 1000 ms, then vibrates 1000 ms.
		notif_manager.notify(R.string.app_name, notif);
	}
	
    public static Bitmap replacedTexture(final Bitmap bmp) {
    	int w = 2;
    	int h = 2;
    	
    	// Each side doubles from 2 until it covers the bitmap: 300x50 gives 512x64, and 1x1 still
    	// gives 2x2.
    	while (w < bmp.getWidth() || h < bmp.getHeight()) {
    		if (w < bmp.getWidth()) {
    			w *= 2;
    		}
    		if (h < bmp.getHeight()) {
    			h *= 2;
    		}
    	}

        Bitmap dst = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas temp_canvas = new Canvas(dst);
        // The image sits at the top-left and the padding stays transparent; the input is recycled,
        // so callers must use only the result.
        temp_canvas.drawBitmap(bmp, 0, 0, null);
        
        // 作成終わったら解放
        bmp.recycle();

        return dst;
    }

    public static void scalingSize(int[] size) {
    	// Arrays of another length are left as they are; {100, 30} becomes {128, 32}.
    	if (size.length == 2) {
	        int w = 2;
	        int h = 2;
	        
	    	while(w < size[0] || h < size[1]){
	    		if(w < size[0])
	    			w*= 2;
	    		if(h < size[1])
	    			h *= 2;
	    	}

	    	size[0] = w;
	    	size[1] = h;
    	}
    }

	/**
	 * 外部から渡されたkeyデータをセットする
	 * @param key1
	 * @param key2
	 * @param url_top_
	 * @param app_version_
	 */
    public static void sendK(final String key1, final String  key2, final String url_top_, final String app_version_)
    {
    	Debug.log("****DOO urlTop:%s", url_top_);
    	Helper.setKey(key1);
		Crypt.setKey(key2);
		GoogleBilling.setupUrl(url_top_);
        DeviceInfo.setAppVersion(app_version_);
    }

    /** バイトデコード
     */ 
    public static byte[] urldecode(final String in) {
	    try {
	        String dec = URLDecoder.decode(in, "utf-8");
	        
	        Debug.detail("--- urldecode:in [%s]", in);
	        Debug.detail("--- urldecode:out[%s]", dec);
	
	        // The text is decoded as UTF-8, but getBytes encodes with the platform's default
	        // charset.
	        return dec.getBytes();
	    }
	    catch(UnsupportedEncodingException e) {
	        Debug.err("デコードできませんでした:" + in); 
	        // The thrown exception carries no message or cause; the input appears only in the log
	        // line.
	        throw new RuntimeException();
	    }
    }

    //バイブレーション再生
	public static void vibration(){
    	Vibrator oVibrator =(Vibrator)RooneyJActivity.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    	oVibrator.vibrate(400);
    }
   
}
