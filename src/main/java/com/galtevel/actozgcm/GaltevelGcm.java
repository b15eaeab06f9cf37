/*
 * Entry point for the host app: setGcmData stores the gid and push type, then starts registration
 * with GCMUtils unless the stored flag says it is already done, and setPackageName stores the
 * activity a plain notification launches.
 */
package com.galtevel.actozgcm;

import android.content.Context;
import android.util.Log;

import com.galtevel.actozgcm.common.Utils;

public class GaltevelGcm {

	/**	
	 * use setGcmData.
	 * @param context
	 * @param gid 
	 * @param pushType
	 */
	public void setGcmData(Context context, String gid, String pushType) {
		// A null context does nothing, and any exception while saving or registering is only
		// printed.
		if(context != null) {
			try {
				Utils.getInstance().saveGID(context, gid);
				Utils.getInstance().savePushType(context, pushType);
				if(Utils.getInstance().loadIsRegistered(context)) {
					Log.d("pns", "pns registered");
				}  else {
					Log.d("pns", "pns not registered");
					GCMUtils gcmUtils = new GCMUtils();
					gcmUtils.getGcmRegId(context);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * use setPackageName.
	 * @param context
	 * @param packageName
	 * @param mainClassName
	 */
	public void setPackageName(Context context, String packageName, String mainClassName) {
		Utils.getInstance().savePackageName(context, packageName);
		Utils.getInstance().saveMainClassName(context, mainClassName);
	}
	

}
