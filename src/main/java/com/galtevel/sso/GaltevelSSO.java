package com.galtevel.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.galtevel.facebook.FacebookController;
import com.galtevel.googleplus.GooglePlusController;
import com.galtevel.sso.common.AuthCommon;
import com.galtevel.sso.listener.GaltevelBridgeListener;
import com.galtevel.sso.listener.GaltevelSSOListener;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.google.android.gms.plus.model.people.PersonBuffer;

/**
 * Login entry point that launches GaltevelActivity with a request_type code and reports results to
 * the static ssoListener. The listener, userInfo and both social controllers are static, so the
 * last instance built replaces them for every instance.
 */
public class GaltevelSSO
{
	private static final String TAG = "GaltevelSSO";
	/*
	회원 유형
	1 : 정식 회원 유저
	2 : 기기 임시 계정
	3 : Facebook 회원
	4 : Google 회원
	*/
	public static final int USERTYPE_REGULAR = 1;
	public static final int USERTYPE_GUEST = 2;
	public static final int USERTYPE_FACEBOOK = 3;
	public static final int USERTYPE_GOOGLE = 4;
	
	// 액티비티 호출 시 request_type 변수
	private final int REQUEST_TYPE_LOGIN = 0;						//정식 로그인
	private final int REQUEST_TYPE_GUEST_LOGIN = 1;					//게스트 로그인
	private final int REQUEST_TYPE_POPUP = 2;						//로그아웃 및 게스트 계정 변경 하기
	private final int REQUEST_TYPE_MYINFO_WEBVIEW = 7;				//내계정 보기
	private final int REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW = 11;	//페이스북 연동하기
	private final int REQUEST_TYPE_CONVERTJOIN_WEBVIEW = 8;			//페이스북 전환하기
	private final int REQUEST_TYPE_LOGIN_BY_FACEBOOK = 9;			//페이스북 로그인
	private final int REQUEST_TYPE_CONVERT_BY_FACEBOOK = 10;		//페이스북 계정 변경
	private final int REQUEST_TYPE_SOCIAL_FAIL = 99;				//페이스북 연동 실패시
	private final int REQUEST_TYPE_POPUP_USERBLOCK = 101;			//유저 블록
	private final int REQUEST_TYPE_POPUP_INSPECTION = 102;			//서버 점검 중
	private final int REQUEST_TYPE_LOGIN_BY_GOOGLE_PLUS = 21;		//구글플러스 로그인
	
	static FacebookController fController;
	static GooglePlusController mGoogleController; 
	
	
	private RelativeLayout		mLayout = null;
	
	Activity mContext = null;
	String serviceCode = "";

	private GaltevelBridge bridge = null;
	int orientationType = 0;
	
	// 현재 진행 중인 페이스북 로그인 요청 타입
	private int mFacebookState = REQUEST_TYPE_LOGIN_BY_FACEBOOK;
	
	public static GaltevelSSOListener ssoListener = null; //  초기화 콜백 인터페이스
	public static UserInfo userInfo = null; // 유저정보 변수
	
	/** 화면방향 세로고정 */ 
	public final int ORIENTATION_PORTRAIT = 1;
 	/** 화면방향 가로고정 */ 
	public final int ORIENTATION_LANDSCAPE = 2; 
 	/** 화면방향 고정안함 */ 
	public final int ORIENTATION_AUTO = 10; 

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            : 현재 액티비티
	 * @param listener
	 *            : 콜백 함수를 받을 인터페이스
	 * @param layout
	 *            : 토스트를 붙일 레이아웃
	 * 
	 */
	public GaltevelSSO(Activity activity, GaltevelSSOListener listener, RelativeLayout layout){
		// GAME_ID + "" makes a string service code. The language name comes from the activity's
		// locale through Common.
		this(activity, listener, layout, CoreConstants.GAME_ID + "", Common.getLanguageName(activity));
		 // Runs after the delegated constructor, so the bridge is built before the orientation is
		 // set. The orientation only affects intents built later.
		 setOrientationType(CoreConstants.ORIENTATION_TYPE);
	}
	
	/**
	 * Constructor
	 * 
	 * @param activity
	 *            : 현재 액티비티
	 * @param listener
	 *            : 콜백 함수를 받을 인터페이스
	 * @param serviceCode
	 * 			  : 상품코드
	 */
	@Deprecated
	public GaltevelSSO(Activity activity, GaltevelSSOListener listener, RelativeLayout layout, String serviceCode, String languageName)
	{		
		mContext = activity;
		mLayout = layout;
		ssoListener = listener;
		this.serviceCode = serviceCode;
		// userInfo is static and is created only once, so a new GaltevelSSO keeps the user state
		// already loaded by an earlier one.
		if (userInfo == null)
			userInfo = new UserInfo();

		if (bridge == null)
			bridge = new GaltevelBridge(mContext, bridgeListener, this.serviceCode);
		
		Common.setLanguageName(activity, languageName);
		
		// Both controllers are static and rebuilt on every construction. Their callbacks act on
		// this newest instance's context and layout.
		setFacebookController();
		setGoogleController();
		
	}

	final void checkActivity() {

		SharedPreferences preference = mContext
				.getSharedPreferences("activity_check", Context.MODE_PRIVATE);
		int status = preference.getInt("activity_state", 0);
		// activity_state in the "activity_check" prefs drives a polling loop: 0 idle, 1 an
		// GaltevelActivity was launched and is still pending, 2 that activity has stored a logged-in
		// user for pickup. Any other value is ignored and stops the polling.
		switch (status) {
		case 0:

			break;
		case 1:
			// While the state stays 1, this re-posts itself every second through activityHandler,
			// so polling runs until the state changes to 0 or 2.
			activityHandler.sendEmptyMessageDelayed(0, 1000L);
			break;
		case 2:

			// Copies the user fields stored under the userinfo_* keys into the shared static
			// userInfo before those keys are cleared below.
			userInfo.id = preference.getString("userinfo_id", "");
			userInfo.no = preference.getInt("userinfo_no", 0);
			userInfo.age = preference.getInt("userinfo_age", 0);
			userInfo.sex = preference.getString("userinfo_sex", "");
			userInfo.utype = preference.getString("userinfo_utype", "");
			userInfo.isLogined = preference.getBoolean("userinfo_islogined",
					false);
			// Resets the state to 0 and blanks every stored field in one commit, so the next tick
			// or the next launch does not deliver the same login twice.
			SharedPreferences.Editor editor = preference.edit();
			editor.putInt("activity_state", 0);
			editor.putString("userinfo_id", "");
			editor.putInt("userinfo_no", 0);
			editor.putInt("userinfo_age", 0);
			editor.putString("userinfo_sex", "");
			editor.putString("userinfo_utype", "");
			editor.putBoolean("userinfo_islogined", false);
			editor.commit();
			
			CLog.w(TAG, "checkActivity showLoginToast");
			// The toast reads the user type from Common, not from userInfo, so the name it shows
			// depends on what was stored there.
			showLoginToast();
			String sessionToken = getSessionToken();
			String extToken = getExtToken();
			ssoListener.onLoginSuccess(sessionToken, extToken,
					userInfo.utype);
			break;
		default:
			break;
		}

	}

	/**
	 * The requested type is kept in mFacebookState because the Facebook callback only returns a
	 * token, and requestFacebookLoginSuccess needs the type to pick login (9) or convert (10).
	 */
	private void facebookSDKLogin(int reqestType) {
		mFacebookState = reqestType;		
		fController.requestFacebookLogin(reqestType);
	}

	/**
	 * The host activity must forward onActivityResult here. Without it the Facebook session and
	 * the Google sign-in flow never finish.
	 */
	public static void onActivityResultForFacebook(Activity activity, int requestCode, int resultCode,
			Intent data) {
		
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
		
		if (mGoogleController != null) {
			mGoogleController.onActivityResult(requestCode, resultCode);
		}
	}

	public static void onSaveInstanceStateForFacebook(Bundle outState) {
		Session.saveSession(Session.getActiveSession(), outState);
	}

	public static void onStartForFacebook() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// fController must already exist here, so an GaltevelSSO has to be built before the
			// host's onStart calls this.
			session.addCallback(fController.statusCallback);
		}
		// Connects Google as well, so a host that also calls onStartForGoogle connects twice.
		if( mGoogleController != null ) {
			mGoogleController.connect();
		}
	}
	
	public static void onStartForGoogle() {
		if( mGoogleController != null ) {
			mGoogleController.connect();
		}
	}

	public static void onStopForFacebook() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(fController.statusCallback);
		}
		if( mGoogleController != null ) {
			mGoogleController.disconnect();
		}
	}
	
	public static void onStopForGoogle() {
		if( mGoogleController != null ) {
			mGoogleController.disconnect();
		}
	}

	final void requestFacebookLoginSuccess(String accessToken) {

		Utils.getInstance().saveFacebookToken(mContext,
				accessToken);
		Intent intent = new Intent(mContext, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", ORIENTATION_AUTO);
		// Set by facebookSDKLogin and never reset, so a success with no new request reuses the
		// last type, which is 9 until a request is made.
		intent.putExtra("request_type", mFacebookState);								//페이스북 로그인에 대한 REQUEST값. 9는 로그인, 10은 전환 가입
		intent.putExtra("error_msg", "");
		intent.putExtra("html", "");
		// Launched for a result with request code 1, unlike the Google path below, which uses
		// startActivity. Either way completion is detected by the activity_check polling.
		mContext.startActivityForResult(intent, 1);
		startCheckActivity();
	}
	
	final void requestGoogleLoginSuccess(String accessToken) {
		// The Google token is stored as the Google token, so the stored Facebook token stays.
		AuthCommon.saveGoogleToken(mContext,
				accessToken);
		Intent intent = new Intent(mContext, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", ORIENTATION_AUTO);
		intent.putExtra("request_type", REQUEST_TYPE_LOGIN_BY_GOOGLE_PLUS);								
		intent.putExtra("error_msg", "");												
		intent.putExtra("html", "");
		mContext.startActivity(intent);
		startCheckActivity();
	}

	final void requestSocialFailPopup()
	{
		Intent intent = new Intent(mContext, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", orientationType);
		intent.putExtra("request_type", REQUEST_TYPE_SOCIAL_FAIL);									
		intent.putExtra("error_msg", "");														
		intent.putExtra("html", "");
		mContext.startActivity(intent);
		startCheckActivity();
	}
	
	private void setFacebookController() {
		fController = new FacebookController(mContext) {
			
			@Override
			public void onSuccessPost(Bundle values, FacebookException error) {				
				ssoListener.onSuccessPost(values, error);
			}
			
			@Override
			public void onSuccessFriendList(String jsonString) {
				ssoListener.onSuccessFriendList(jsonString);
				
			}
			
			@Override
			public void onSuccessFriendInvite(Bundle values, FacebookException error) {
				ssoListener.onSuccessFriendInvite(values, error);
				
			}
			
			@Override
			public void onSuccessFacebookLogin(int state, String accessToken) {
				requestFacebookLoginSuccess(accessToken);
				
			}
			
			@Override
			public void onFailSocial() {
				requestSocialFailPopup();
				
			}
			
			@Override
			public void onFailFacebookLogin(int facebookType, String errorMsg) {
				CLog.e(TAG, "onFailFacebookLogin : "+facebookType+" " + errorMsg);
				// A failed Facebook login opens the Facebook my-info page, and only when an access
				// token is already stored. Otherwise nothing is shown.
				showMyInfoFacebook();				
				
			}
		};
		
	}
	
	private void setGoogleController() {
		mGoogleController = new GooglePlusController(mContext) {
			
			@Override
			public void onSuccessPost() {
				ssoListener.onSuccessPostGoogle();
			}
			
			@Override
			public void onSuccessFriendList(PersonBuffer personBuffer) {
				ssoListener.onSuccessFriendListGoogle(personBuffer);
			}
			
			@Override
			public void onSuccessGoogleLogin(int state, String accessToken) {
				CLog.e("", accessToken);
				requestGoogleLoginSuccess(accessToken);
			}
			
			@Override
			public void onFailGoogleLogin(int state) {
				CLog.e("", state+"");
			}
		};
	}
	

	Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			checkActivity();

			super.handleMessage(msg);
		};
	};

	final void showLoginToast()
	{
		String userId = "";
		
		// A Facebook or Google user is shown by the social name. Any other type, including -1 when
		// it can't be parsed, shows the plain stored user id.
		if(getIntUserType() == USERTYPE_FACEBOOK)
		{
			userId = AuthCommon.getFacebookName(mContext);
		}
		else if(getIntUserType() == USERTYPE_GOOGLE)
		{
			userId = AuthCommon.getGooglePlusName(mContext);
		}
		else
		{
			userId = Common.getUserId(mContext);
		}
		LoginToastView toastView = new LoginToastView(mContext, userId);
		// mLayout must not be null, and each toast adds a new view to it.
		mLayout.addView(toastView);
		toastView.showToast();
	}
	
	final void showLogoutToast()
	{
		String userId = "";
		LoginToastView toastView = new LoginToastView(mContext, userId);
		mLayout.addView(toastView);
		toastView.showToastLogout();
	}
	
	/**
	 * Must run after each GaltevelActivity launch that can end in a login. It sets state 1
	 * synchronously with commit() before the first delayed check, so that check never sees a stale
	 * 0.
	 */
	final void startCheckActivity() {
		SharedPreferences preference = mContext
				.getSharedPreferences("activity_check", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt("activity_state", 1);
		editor.commit();

		// The first check runs after 1000 ms. Each launch posts its own message, so two quick
		// launches give two parallel polling chains on the same handler.
		activityHandler.sendEmptyMessageDelayed(0, 1000L);
	}

	/**
	 * Bridge에서 보내주는 콜백 함수 override
	 */
	GaltevelBridgeListener bridgeListener = new GaltevelBridgeListener() {
		
		
		@Override
		public void onChangedFacebookInfo(UserInfo info)
		{
			CLog.e("", "");
		}

		@Override
		public void onFailFacebookAuth() {
			Toast.makeText(mContext, Text.str46[Text.getLN(mContext)], Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onFailGooglePlusAuth()
		{
			CLog.e("", "");
			// The Google token is cleared before the toast, so the next Google login starts
			// without a stored token.
			mGoogleController.clearToken();
			Toast.makeText(mContext, Text.str48[Text.getLN(mContext)], Toast.LENGTH_LONG)
			.show();
		}		
		
		@Override
		public void onLoginSuccess(UserInfo userInfo) {

			// Replaces the shared static userInfo with the bridge's object, and the parameter
			// hides the field. The toast and listener below report this new user.
			GaltevelSSO.userInfo = userInfo;				
			CLog.e(TAG, "onLoginSuccess showLoginToast");
			showLoginToast();
			
			String sessionToken = getSessionToken();
			String extToken = getExtToken();
			ssoListener.onLoginSuccess(sessionToken, extToken, userInfo.utype);
		}

		
		@Override
		public void onLogoutSuccess()
		{			
			// Resets the same shared userInfo that every instance reads. Both social tokens are
			// then cleared before the host is told.
			userInfo.resetUserInfo();
			showLogoutToast();
			fController.clearToken();
			mGoogleController.clearToken();
			ssoListener.onLogoutSuccess();
		}

		@Override
		public void onGaltevelInspection(String title, String content,
				String start, String end, int code) {
			CLog.e("","");
			Intent intent = new Intent(mContext, GaltevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("service_code", serviceCode);
			intent.putExtra("orientation_type", orientationType);
			intent.putExtra("request_type", REQUEST_TYPE_POPUP_INSPECTION);
			intent.putExtra("error_msg", content);
			intent.putExtra("inspect_title", title);		
			intent.putExtra("html", "");
			mContext.startActivity(intent);
			startCheckActivity();
			// The inspection popup is launched before the host is notified, so the host gets the
			// callback while the popup is opening.
			ssoListener.onGaltevelInspection(title, content, start, end, code);
		}

		@Override
		public void onWithoutLoginInfo(int reason, String errorMsg) {
			CLog.e("", "");			
			ssoListener.onWithoutLoginInfo(reason, errorMsg);
		}

		@Override
		public void onError(int code, String title, String message) {
			ssoListener.onError(code, message);
		}

		@Override
		public void onGaltevelUserBlock(String title, String message) {
			Intent intent = new Intent(mContext, GaltevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("service_code", serviceCode);
			intent.putExtra("orientation_type", orientationType);
			intent.putExtra("request_type", REQUEST_TYPE_POPUP_USERBLOCK);
			intent.putExtra("error_msg", message);
			intent.putExtra("html", "");
			mContext.startActivity(intent);
			startCheckActivity();
		}

		@Override
		public void onLoginSuccessByAuto(UserInfo userInfo) {

			// An auto login only updates userInfo. No toast is shown and the host is not notified.
			GaltevelSSO.userInfo = userInfo;
		}

		@Override
		public void onRebootByFacebook(UserInfo userInfo) {
			GaltevelSSO.userInfo = userInfo;
			
			CLog.e(TAG, "onRebootByFacebook showLoginToast");
			showLoginToast();
			
			String sessionToken = getSessionToken();
			String extToken = getExtToken();
			ssoListener.onReboot(sessionToken, extToken);
		}
	};

	/**
	 * 저장된 액세스 토큰 반환
	 * 
	 * @return 액세스 토큰
	 */
	public String getAccessToken() {

		return Utils.getInstance().loadAccessToken(mContext);

	}

	/**
	 * 저장된 확장 토큰 반환
	 * 
	 * @return 확장 토큰
	 */
	public String getExtToken() {
		return Utils.getInstance().loadExtToken(mContext);
	}

	/**
	 * 유저 타입 반환
	 * 
	 * @return 유저 타입, 알 수 없으면 -1
	 */
	public int getIntUserType() {
		// -1 is returned when the stored type is missing or not a number, because every parse
		// failure is caught.
		int userType = -1;
		try {
			userType = Integer.parseInt(Common.getUserType(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userType;
	}

	/**
	 * 로그인 한 상태 반환
	 * 
	 * @return 로그인 한 상태인지 아닌지 반환
	 */
	public boolean getIsLogined() {
		// Only reflects what was last put into the shared userInfo by a login or by checkActivity.
		return userInfo.isLogined;
	}

	/**
	 * 저장된 세션 토큰 반환
	 * 
	 * @return 세션 토큰
	 */
	public String getSessionToken() {
		return Utils.getInstance().loadSessionToken(mContext);
	}

	/**
	 * 사용자의 타입 반환
	 * 
	 * @return 사용자 타입 문자열
	 */
	@Deprecated
	public String getStringUserType() {
		String userType = "";
		try {
			userType = userInfo.utype;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userType;
	}

	/**
	 * 유저 정보 반환
	 * 
	 * @return 유저 정보
	 */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 최초 초기화 후 로그인 유저 확인
	 */
	public void checkCertification() {

		bridge.checkCertification();
	}

	/**
	 * 로그아웃 하기 ( API )
	 */
	public void logout() {
		bridge.logout();
	}

	public void reqeustFacebookFriendInvite(String title, String message,
			String data) {
		fController.requestFriendInvite(data, title, message);

		
	}

	public void reqeustFacebookFriendList() {
		fController.requestFriendList();
		
	}

	public void reqeustFacebookPost(Bundle extras) {
		fController.requestPost(extras);

	}

	/**
	 * 페이스북 계정으로 전환 로그인
	 */
	public void requestFacebookConvert() {
		facebookSDKLogin(REQUEST_TYPE_CONVERT_BY_FACEBOOK);
	}

	/**
	 * 페이스북 계정으로 로그인
	 */
	public void requestFacebookLogin() {
		facebookSDKLogin(REQUEST_TYPE_LOGIN_BY_FACEBOOK);
	}
	
	public void requestGoogleFriendList() {
		mGoogleController.requestFriendList();
	}
	
	public void requestGoogleLogin() {
		// Passes the fixed state 1 to the Google controller.
		mGoogleController.requestGoogleLogin(1);
	}
	
	public void requestGooglePost(Intent intent) {
		mGoogleController.requestPost(intent);
	}

	public void requestGuestLogin() {
		Intent intent = new Intent(mContext, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", orientationType);
		intent.putExtra("request_type", REQUEST_TYPE_GUEST_LOGIN);
		intent.putExtra("error_msg", "");
		intent.putExtra("html", "");
		mContext.startActivity(intent);
		startCheckActivity();
	}

	public void setBWId(String code) {
		Common.setBwId(mContext, code);
	}

	/**
	 * 가로 / 세로 화면 방향 지정 함수
	 * 
	 * @param type
	 */
	@Deprecated
	public void setOrientationType(int type) {
		orientationType = type;
	}



	/**
	 * 전환가입 웹 뷰를 호출하면서 로그인하는 함수.
	 */
	public void showConvertJoinView() {

		String accessToken = getAccessToken();
		// The page is opened only when an access token is stored, and the token goes in the "html"
		// extra. With no token the call does nothing.
		if (accessToken.length() > 0) {
			Intent intent = new Intent(mContext, GaltevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("service_code", serviceCode);
			intent.putExtra("orientation_type", ORIENTATION_AUTO);
			intent.putExtra("request_type", REQUEST_TYPE_CONVERTJOIN_WEBVIEW);
			intent.putExtra("error_msg", "");
			intent.putExtra("html", accessToken);
			// No startCheckActivity here, so this view is tracked only through request code 1 and
			// not through the polling.
			mContext.startActivityForResult(intent, 1);
		}
	}

	/**
	 * 로그인 뷰로 액티비티를 호출하면서 로그인하는 함수.
	 */
	public void showLoginView()
	{
		Intent intent = new Intent(mContext, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", orientationType);
		intent.putExtra("request_type", REQUEST_TYPE_LOGIN);
		intent.putExtra("error_msg", "");
		intent.putExtra("html", "");
		mContext.startActivity(intent);
		startCheckActivity();
	}

	public void showMyInfoFacebook()
	{
		String accessToken = getAccessToken();
		// Same rule as showConvertJoinView: with no stored token, nothing opens.
		if (accessToken.length() > 0)
		{	
			Intent intent = new Intent(mContext, GaltevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("service_code", serviceCode);
			intent.putExtra("orientation_type", ORIENTATION_AUTO);
			intent.putExtra("request_type", REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW);
			intent.putExtra("error_msg", "");
			intent.putExtra("html", accessToken);
			mContext.startActivityForResult(intent, 1);
		}
	}

	/**
	 * 마이정보 웹 뷰를 호출하면서 로그인하는 함수.
	 */
	public void showMyInfoView() {

		String accessToken = getAccessToken();
		if (accessToken.length() > 0) {

			Intent intent = new Intent(mContext, GaltevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("service_code", serviceCode);
			intent.putExtra("orientation_type", ORIENTATION_AUTO);
			intent.putExtra("request_type", REQUEST_TYPE_MYINFO_WEBVIEW);
			intent.putExtra("error_msg", "");
			intent.putExtra("html", accessToken);
			mContext.startActivityForResult(intent, 1);
			

		}
	}
}
