package com.galtevel.sso;

/**
 * The signed-in user as the sign-in server's "sinfo" gives it (GaltevelBridge.saveUserInfo) and as
 * GaltevelActivity hands it over in the "activity_check" prefs. utype is "1".."4" (GaltevelSSO.USERTYPE_*).
 */
public class UserInfo {
	public boolean isLogined = false;
	public String id = "";
	public int no = 0;
	public String utype = "";
	public String fName = "";
	public String gName = "";
	public int age = 0;
	public String sex = "";

	/** Back to the signed-out state (after a logout). */
	public void resetUserInfo() {
		isLogined = false;
		id = "";
		no = 0;
		utype = "";
		fName = "";
		gName = "";
		age = 0;
		sex = "";
	}
}
