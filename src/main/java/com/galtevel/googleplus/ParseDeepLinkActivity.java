/*
 * Opens an activity named in a Google+ deep link, then finishes itself. A link id containing
 * "post" is parsed as a URI. If its "main" query parameter names an exported activity of this app,
 * that activity is started with single-top and clear-top flags. Any other link starts nothing.
 */
package com.galtevel.googleplus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.galtevel.core.common.CLog;
import com.google.android.gms.plus.PlusShare;

public class ParseDeepLinkActivity extends Activity {

	private boolean isExportedActivity(String className) {
		try {
			// The ComponentName pairs className with this app's package, so a class outside it is
			// not found and the method returns false.
			ActivityInfo info = getPackageManager().getActivityInfo(new ComponentName(this, className), 0);
			return info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private Intent processDeepLinkId(String deepLinkId) {
		Intent intent = null;
        CLog.e("processDeepLinkId", deepLinkId);
        Uri uri = Uri.parse(deepLinkId);
        if(deepLinkId.contains("post")){
        	try{
        		String className = uri.getQueryParameter("main");
        		if (className != null && isExportedActivity(className)) {
        			// Class.forName still runs after the manifest check and throws
        			// ClassNotFoundException if the class cannot be loaded, which leaves intent
        			// null.
        			intent = new Intent().setClass(getApplicationContext(), Class.forName(className));
	        		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		}
        	}catch(ClassNotFoundException e){
        		e.printStackTrace();
        	}
        }
        return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
        CLog.e("ParseDeepLinkActivity","ParseDeepLinkActivity");
		String deepLinkId = PlusShare.getDeepLinkId(intent);
        // An intent without a deep link id names nothing to start.
        Intent nextIntent = deepLinkId != null ? processDeepLinkId(deepLinkId) : null;
        if(nextIntent != null)
        	startActivity(nextIntent);

        finish();
	}
}
