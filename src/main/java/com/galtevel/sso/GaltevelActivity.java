/*
 * Hosts the membership sign-in screens in one full-screen, dimmed activity whose content depends
 * on the "request_type" extra. onCreate reads the intent extras, localizes its texts and fixes the
 * orientation. It then lets showViewFromRequestType build either a JoinWebview for the join, find,
 * my-info and convert-join pages or a GaltevelView overlay backed by a lazily created
 * GaltevelBridge. Bridge results come back through bridgeListener, which shows alert popups or
 * records the user and an "activity_state" value in the "activity_check" preferences before
 * finishing. Facebook and Google login callbacks feed the connect, reconnect and convert methods,
 * and the request methods relaunch this same activity with another request type.
 */
package com.galtevel.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.Crypto;
import com.galtevel.core.common.SingleTon;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.galtevel.facebook.FacebookController;
import com.galtevel.googleplus.GooglePlusController;
import com.galtevel.sso.common.AuthCommon;
import com.galtevel.sso.common.DelayOnClickListenerWithMask;
import com.galtevel.sso.listener.GaltevelBridgeListener;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.google.android.gms.plus.model.people.PersonBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class GaltevelActivity extends Activity{	
	private static final String TAG = "GaltevelActivity";

	/**
	 * Created only when a path first needs it, then shared by the overlay, the popup click
	 * handlers and the listener callbacks; it stays null on the find, my-info and join web screens
	 * until a Facebook, Google or auto-login action creates it.
	 */
	GaltevelBridge galtevelBridge = null;
	/**
	 * Taken from the "service_code" extra, so it is null when the caller omits that extra; it is
	 * passed to every bridge and web view and copied into each relaunched instance.
	 */
	String serviceCode = "";
	/**
	 * Read once in onCreate with 0 (login) as the default, and consulted again later by
	 * onBackPressed and onChangedFacebookInfo to tell web screens from overlay screens.
	 */
	int requestType = 0;
	/**
	 * The access token for the my-info and convert-join web screens, passed in through the "html"
	 * extra.
	 */
	private String accessToken = "";

	/**
	 * The popup overlay. Web-view request types leave it null unless a Facebook or Google connect,
	 * or an auto-login success, creates one on top of the page.
	 */
	GaltevelView aView = null;
	/**
	 * Set only by the web-view request types; onBackPressed dereferences it only when requestType
	 * is one of those types.
	 */
	JoinWebview webView = null;
	/**
	 * Built in onCreate before any screen is chosen, because the join and find branches show it
	 * straight away.
	 */
	ProgressDialog progressDialog = null;
	
	/**
	 * Root container added over the dimmed window; the overlay and the web view are both attached
	 * to it, never to a layout resource.
	 */
	RelativeLayout rlayout = null;
	
	/**
	 * These values match the "orientation_type" extra; any other value leaves the requested
	 * orientation unchanged.
	 */
	private final int ORIENTATION_PORTRAIT = 1;
	private final int ORIENTATION_LANDSCAPE = 2;
	private final int ORIENTATION_AUTO = 10;
	
	/**
	 * Codes read from the "request_type" extra and switched on in showViewFromRequestType; a code
	 * with no case there shows nothing.
	 */
	private final int REQUEST_TYPE_LOGIN = 0; // 앱 백그라운드 로그인 시도 실패시 (로그인창 노출)
	private final int REQUEST_TYPE_GUEST_LOGIN = 1; // 앱 백그라운드 로그인 시도 실패시 (원스톱 회원아닐 때)
	private final int REQUEST_TYPE_POPUP = 2; // 에러메시지 출력시
	private final int REQUEST_TYPE_POPUP_NETWORK_ERROR = 4; // 네트워크 장애 발생시
	private final int REQUEST_TYPE_JOIN_WEBVIEW = 5; // 회원가입 웹뷰 열기를 요청할 때 
	private final int REQUEST_TYPE_FIND_WEBVIEW = 6; // 아이디찾기 웹뷰 열기를 요청할 때 
	private final int REQUEST_TYPE_MYINFO_WEBVIEW = 7; // 정보변경 웹뷰 열기를 요청할 때 
	private final int REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW = 11; // 정보변경 웹뷰 열기를 요청할 때 
	private final int REQUEST_TYPE_CONVERTJOIN_WEBVIEW = 8; // 전환가입 웹뷰 열기를 요청할 때 
	private final int REQUEST_TYPE_LOGIN_BY_FACEBOOK = 9; // 페이스북 전용 로그인을 시도할 때 (원스톱 업무용)
	private final int REQUEST_TYPE_CONVERT_BY_FACEBOOK = 10; // 페이스북 전환가입 시도할 때 (원스톱 업무용)
	
	/**
	 * Sends the stored Google token to the bridge as soon as the activity opens.
	 */
	private final int REQUEST_TYPE_LOGIN_BY_GOOGLE_PLUS = 21;

	private final int REQUEST_TYPE_SOCIAL_FAIL = 99; // 페이스북 로그인 OR 제휴
	private final int REQUEST_TYPE_POPUP_USERBLOCK = 101; // 유저블럭시
	private final int REQUEST_TYPE_POPUP_INSPECTION = 102; // 점검 팝업

	/**
	 * These defaults are all overwritten by initText at the start of onCreate, before any popup
	 * can read them.
	 */
	private String TITLE1_GUEST_LOGIN = "통합멤버십";
	private String TITLE2_GUEST_LOGIN = " Guest 로그인";
	private String CONTENT_GUEST_LOGIN = "Guest Play시 결제, 친구 맺기 등 일부 기능에 제약이 있을 수 있으며 어플 삭제나 기기 변동시 데이터가 사라질 수 있습니다.";
	private String TITLE1_ERROR = "통합멤버십";
	private String TITLE2_ERROR = " 에러";
	private String TITLE1_NETWORK_ERROR = "통합멤버십";
	private String TITLE2_NETWORK_ERROR = " 네트워크 장애";

	String TITLE1_FACEBOOK_HEADER = "페이스북";
	String TITLE2_FACEBOOK_CONNECT = " 연결 오류";
	private String CONTENT_FACEBOOK_CONNECT = 
			"다른 계정에 연결 된 페이스북 ID입니다. 기존 계정과의 연결을 해제하고 신규 회원으로  가입하시겠습니까?";
	/**
	 * Case 16 of onError replaces "###" in this text with the user id, so the substitution only
	 * shows when the text installed by initText holds that marker.
	 */
	String CONTENT_FACEBOOK_RECONNECT = 
			"다른 계정에 연결된 페이스북 ID입니다 기존 계정과의 연결을 해제하고 ### 계정으로 연결시키겠습니까?";
	String CONTENT_FACEBOOK_RECONNECT_NEWID =
			"기존 연결한 계정과 다른 페이스북 계정입니다. 해당 계정으로 연결하시겠습니까?";
	
	
	// 페이스북 로그인 컨트롤러	
	FacebookController fController = new FacebookController(GaltevelActivity.this) {	
		@Override
		public void onSuccessFriendList(String friendList) {
		}
		@Override
		public void onSuccessFriendInvite(Bundle values, FacebookException error) {
		}
		@Override
		public void onSuccessPost(Bundle values, FacebookException error) {
		}
		// Only logs; no popup is opened and the activity stays as it is.
		@Override
		public void onFailFacebookLogin(int facebookType, String errorMsg) {
			CLog.e(TAG, "onFailFacebookLogin : " + facebookType + " " + errorMsg);
		}
		// Routes on the login type: 1 converts, 2 and 5 connect, 3 reconnects, and any other value
		// does nothing. The called methods read the stored Facebook token through Utils rather
		// than the accessToken parameter.
		@Override
		public void onSuccessFacebookLogin(int loginType, String accessToken) {
			switch (loginType) {
			case 1:
				convertByFacebook();
				break;
			case 2:
			case 5:
				connectByFacebook(); 
				break;
			case 3: // 재연결 요청
				reconnectByFacebook();
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailSocial() {
			
		}
	};
	
	// 구글플러스 로그인 컨트롤러
	GooglePlusController mGoogleController;
	
	/**
	 * Receives every result of the bridge calls; its callbacks run popups on aView, write the
	 * "activity_check" preferences and decide whether the activity closes.
	 */
	GaltevelBridgeListener bridgeListener = new GaltevelBridgeListener() {
		
		// These repeat the outer values 7 and 11, and onChangedFacebookInfo compares requestType
		// against these copies.
		private final int REQUEST_TYPE_MYINFO_WEBVIEW = 7; // 정보변경 웹뷰 열기를 요청할 때 
		private final int REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW = 11; // 정보변경 웹뷰 열기를 요청할 때 

		
		@Override
		public void onError(int errorCode, String title, String message) {
			CLog.d(TAG, "onError(" + errorCode + "," + message + ")");
			// Each social error clears the stored token of the matching controller before showing
			// its message, so the next attempt starts a fresh login; the try blocks fall back to
			// English message text when the localized lookup throws.
			switch (errorCode) {
			// Google error: the Google token is cleared before the alert, so a retry asks for the
			// account again.
			case 32: 
				if(mGoogleController != null){
					mGoogleController.clearToken();
				}
				
				try {
					aView.openAlertPopup("", Text.str47[Text.getLN(getApplicationContext())], Text.str50[Text.getLN(getApplicationContext())], 0);
				} catch (Exception e) {
					aView.openAlertPopup("", "Failed to connect google+", "Your Google account is already registered.", 0);
				}
				break;
			// Facebook counterpart of the Google case above; only the message has an English
			// fallback, the title is still read from Text.
			case 19:
				if(fController != null){
					fController.clearToken();
				}
				
				try {
					aView.openAlertPopup("", Text.str21[Text.getLN(getApplicationContext())], Text.str24[Text.getLN(getApplicationContext())], 0);
				} catch (Exception e) {
					aView.openAlertPopup("", Text.str21[Text.getLN(getApplicationContext())], "Your facebook account is already registered.", 0);
				}
				break;
			// Only logged; the user sees no popup for a malformed request.
			case 11:
				CLog.d("Error", "요청 데이터의 Json 파싱 오류(잘못된 요청 Json 형식)");
				break;
			case 12:
				CLog.d("Error", "회원가입 Device별 가입가능 계정 없음");
				aView.openAlertPopup("", Text.str27[Text.getLN(getApplicationContext())], Text.str28[Text.getLN(getApplicationContext())], 0);
				break;
			case 13:
				// Flag 1, unlike 0 in most other cases, is passed for codes 13 and 14 and for user
				// blocks; it is handed to GaltevelView unchanged.
				aView.openAlertPopup("", title, message, 1);
				break;
			// These codes are swallowed without a popup, leaving the current screen unchanged.
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				break;
			
			// Both buttons only close the popup; neither retries nor finishes the activity.
			case 33: 
				aView.openAlertPopupForFacebook("", Text.str47[Text.getLN(getApplicationContext())], Text.str52[Text.getLN(getApplicationContext())],
					new DelayOnClickListenerWithMask() {
						@Override
						public void delayOnClick(View v) {
							aView.closePopup();
						}
					},
					new DelayOnClickListenerWithMask() {
						@Override
						public void delayOnClick(View v) {
							aView.closePopup();
						}
					});
				break;
			// Google error with its own localized message; the token is cleared before the alert
			// as in case 32.
			case 34: 
				if(mGoogleController != null){
					mGoogleController.clearToken();
				}
				
				try {
					aView.openAlertPopup("", Text.str47[Text.getLN(getApplicationContext())], Text.str51[Text.getLN(getApplicationContext())], 0);
				} catch (Exception e) {
					aView.openAlertPopup("", "Failed to connect google+", "This Google account is a different account with the previous account you have used. Please check and try again.", 0);
				}
				
				break;
				
			// Facebook error: token cleared, then the localized message with an English fallback.
			case 21:
				if(fController != null){
					fController.clearToken();
				}
				
				try {
					aView.openAlertPopup("", Text.str21[Text.getLN(getApplicationContext())], Text.str42[Text.getLN(getApplicationContext())], 0);
				} catch (Exception e) {
					aView.openAlertPopup("", Text.str21[Text.getLN(getApplicationContext())], "The Facebook account you entered is different from the account you connected to previously. Please check and try again.", 0);
				}
				break;
			// Google error with the same title text as the Facebook cases 20 and 22 below.
			case 31: 
				if(mGoogleController != null){
					mGoogleController.clearToken();
				}
				
				try {
					aView.openAlertPopup("", Text.str11[Text.getLN(getApplicationContext())], Text.str49[Text.getLN(getApplicationContext())], 0);
				} catch (Exception e) {
					aView.openAlertPopup("", Text.str11[Text.getLN(getApplicationContext())], "Your Google account needs email verification. Please check and try again.", 0);
				}
				break;
					
			
			// Facebook error: token cleared before the alert, English fallback for the message
			// only.
			case 20: 
				if(fController != null){
					fController.clearToken();
				}
				
				try {
					aView.openAlertPopup("", Text.str11[Text.getLN(getApplicationContext())], Text.str41[Text.getLN(getApplicationContext())], 0);
				} catch (Exception e) {
					aView.openAlertPopup("", Text.str11[Text.getLN(getApplicationContext())], "Your facebook account needs email verification. Please check and try again", 0);
				}
				break;
			// Facebook error: token cleared before the alert, English fallback for the message
			// only.
			case 22:
				if(fController != null){
					fController.clearToken();
				}
				
				try {
					aView.openAlertPopup("", Text.str11[Text.getLN(getApplicationContext())], Text.str54[Text.getLN(getApplicationContext())], 0);
				} catch (Exception e) {
					aView.openAlertPopup("", Text.str11[Text.getLN(getApplicationContext())], "This facebook account can not be use. Check your account status.", 0);
				}
				break;

			// Fixed localized title and message; the server's title and message are ignored.
			case 2:
				aView.openAlertPopup("", Text.str11[Text.getLN(getApplicationContext())], Text.str12[Text.getLN(getApplicationContext())], 0);
				break;
			
			// Shows the server's title and message as they arrive, in the second title slot.
			case 8:
				aView.openAlertPopup("", title, message, 0);
				break;
			
			// The server title goes into the first slot and the second stays empty, with flag 1 as
			// in case 13.
			case 14:
				aView.openAlertPopup(title, "", message, 1);
				break;
			case 9:
				aView.openAlertPopup("", title, message, 0);
				break;
			// Keeps the server message but replaces its title with a fixed localized one.
			case 10:
				aView.openAlertPopup("", Text.str16[Text.getLN(getApplicationContext())], message, 0);
				break;
				
			// Confirming calls connectByFacebookIgnore with the stored Facebook and access tokens
			// and then closes the popup; cancelling only closes it.
			case 16: // 다른 페이스북 계정 연결
				// replace copies the user id as it is, a dollar sign or backslash included.
				aView.openAlertPopupForFacebook(TITLE1_FACEBOOK_HEADER, TITLE2_FACEBOOK_CONNECT, CONTENT_FACEBOOK_RECONNECT.replace("###", Common.getUserId(getApplicationContext())), 
						new DelayOnClickListenerWithMask() {
							@Override
							public void delayOnClick(View v) {
								galtevelBridge.connectByFacebookIgnore(Utils.getInstance().loadFacebookToken(getApplicationContext()), Utils.getInstance().loadAccessToken(getApplicationContext()));
								aView.closePopup();
							}
						}, 
						new DelayOnClickListenerWithMask() {
							@Override
							public void delayOnClick(View v) {
								aView.closePopup();
							}
						});

				break;
				
			// Confirming calls reconnectByFacebookIgnore with the same two stored tokens;
			// cancelling only closes the popup.
			case 17:
			case 18:
				// 기존 연결되어 있는 계정과 새로 연결한 계정이 다른 경우
				aView.openAlertPopupForFacebook(TITLE1_FACEBOOK_HEADER, TITLE2_FACEBOOK_CONNECT, CONTENT_FACEBOOK_RECONNECT_NEWID, 
						new DelayOnClickListenerWithMask() {
							@Override
							public void delayOnClick(View v) {
								galtevelBridge.reconnectByFacebookIgnore(Utils.getInstance().loadFacebookToken(getApplicationContext()), Utils.getInstance().loadAccessToken(getApplicationContext()));
								aView.closePopup();
							}
						}, 
						new DelayOnClickListenerWithMask() {
							@Override
							public void delayOnClick(View v) {
								aView.closePopup();
							}
						});
				
				break;
				
			// Any code not listed, including 15 and codes above 34, gets a generic localized
			// alert.
			default:
				aView.openAlertPopup("", Text.str33[Text.getLN(getApplicationContext())], Text.str34[Text.getLN(getApplicationContext())], 0);
				break;
			}
		}

		// Writes the user info and state 2 and commits synchronously; GaltevelSSO.checkActivity
		// then shows the login toast and notifies the SSO listener. The activity closes.
		public void onLoginSuccess(UserInfo userInfo) {
			CLog.d(TAG, "onLoginSuccess()");
			// The "activity_check" file is the channel to code outside this activity:
			// "activity_state" plus the six "userinfo_" keys describe how the activity ended.
			SharedPreferences spf = getApplicationContext().getSharedPreferences("activity_check", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putInt("activity_state", 2);
			editor.putString("userinfo_id", userInfo.id);
			editor.putInt("userinfo_no", userInfo.no);
			editor.putInt("userinfo_age", userInfo.age);
			editor.putString("userinfo_sex", userInfo.sex);
			editor.putString("userinfo_utype", userInfo.utype);
			editor.putBoolean("userinfo_islogined", userInfo.isLogined);
			editor.commit();

			finish();
		}
		
		// Only logs; the activity is neither finished nor changed.
		public void onLogoutSuccess() {
			CLog.d(TAG, "onLogoutSuccess()");
		}
		
		
		// Stores state 0 rather than 2, mirrors the user into the shared GaltevelSSO.userInfo, and
		// clears both Google controllers. It then keeps the activity open to show the
		// join-complete popup.
		public void onLoginSuccessByAuto(final UserInfo userInfo) {	
			SharedPreferences spf = getApplicationContext().getSharedPreferences("activity_check", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putInt("activity_state", 0);
			editor.putString("userinfo_id", userInfo.id);
			editor.putInt("userinfo_no", userInfo.no);
			editor.putInt("userinfo_age", userInfo.age);
			editor.putString("userinfo_sex", userInfo.sex);
			editor.putString("userinfo_utype", userInfo.utype);
			editor.putBoolean("userinfo_islogined", userInfo.isLogined);
			editor.commit();
			
			GaltevelSSO.userInfo.id = userInfo.id;
			GaltevelSSO.userInfo.no = userInfo.no;
			GaltevelSSO.userInfo.age = userInfo.age;
			GaltevelSSO.userInfo.sex = userInfo.sex;
			GaltevelSSO.userInfo.utype = userInfo.utype;
			GaltevelSSO.userInfo.isLogined = userInfo.isLogined;
			
			if(GaltevelSSO.mGoogleController != null){
				GaltevelSSO.mGoogleController.clearToken();
			}
			
			if(GaltevelActivity.this.mGoogleController != null){
				GaltevelActivity.this.mGoogleController.clearToken();
			}
			
			// An overlay may be missing here because the join web screen starts auto login with
			// only a bridge, so one is created and attached to rlayout before the popup opens.
			if(aView != null){
				CLog.w(TAG, "aView != null");
				aView.openJoinCompletePopup();
			} else {
				aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
				rlayout.addView(aView);
				aView.openJoinCompletePopup();
			}
		}
		
		// The userInfo argument is not read, so brachFacebookRequest can pass null. My-info
		// screens (7 or 11) reload the Facebook my-info page with the stored access token and the
		// controller's saved Facebook token. The join screen (5) also closes the activity that
		// opened it; every other type closes this one. In all cases the SSO listener then receives
		// the stored session and ext tokens.
		public void onChangedFacebookInfo(UserInfo userInfo) {
			CLog.e("","");
			
			if (requestType == REQUEST_TYPE_MYINFO_WEBVIEW || requestType == REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW) {
				webView.loadMyInfoFacebookFromAccessToken(Utils.getInstance().loadAccessToken(getApplicationContext()), fController.getSavedAccessToken());
			} else if (requestType == REQUEST_TYPE_JOIN_WEBVIEW) {
				if (aView != null) {
					aView.closePopup();
				}
				// Set by requestJoinView in the activity that launched this join screen; it is
				// cleared after finishing so that activity is not finished twice.
				if(SingleTon.sharingActivityContext != null){
					((Activity)SingleTon.sharingActivityContext).finish();
					SingleTon.sharingActivityContext = null;
				}
				galtevelActivityFinish();	
			} else {
				galtevelActivityFinish();	
			}
			
			// 멤버키 정보값 리스너로 반환
			GaltevelSSO.ssoListener.onChangedUserInfo(Utils.getInstance().loadSessionToken(getApplicationContext()), 
					Utils.getInstance().loadExtToken(getApplicationContext()));
		}
		
		// Clears the token held by the static GaltevelSSO controller and by this activity's own
		// controller before the alert, so neither reuses the revoked access.
		public void onFailGooglePlusAuth() {
			CLog.e("","");
			if(GaltevelSSO.mGoogleController != null){
				GaltevelSSO.mGoogleController.clearToken();
			}
			
			if(GaltevelActivity.this.mGoogleController != null){
				GaltevelActivity.this.mGoogleController.clearToken();
			}
			
			aView.openAlertPopup("", "Google+ Error", "Google access has been terminated. Please check and try again.", 0);
		}

		// Only the title and content are shown; the start, end and code values are not used.
		public void onGaltevelInspection(String title, String content, String start,
					String end, int code) {
			CLog.e("","");
			// Uses flag 0, so an inspection notice is shown like an ordinary error rather than
			// like a user block.
			aView.openAlertPopup("", title, content, 0);
		}

		// Flag 1 is passed here, as for error codes 13 and 14.
		@Override
		public void onGaltevelUserBlock(String title, String msg) {
			aView.openAlertPopup("", title, msg, 1);
		}

		// Shows fixed localized texts; nothing is cleared and the activity stays open.
		@Override
		public void onFailFacebookAuth() {
			aView.openAlertPopup("", Text.str45[Text.getLN(getApplicationContext())], Text.str46[Text.getLN(getApplicationContext())], 0);
		}

		// Hands the stored session and ext tokens to onReboot and closes the activity without
		// writing "activity_state", so whatever value was stored before remains.
		@Override
		public void onRebootByFacebook(UserInfo userInfo) {
			GaltevelSSO.ssoListener.onReboot(Utils.getInstance().loadSessionToken(getApplicationContext()),
					Utils.getInstance().loadExtToken(getApplicationContext()));
			finish();
		}
		
		// Only logs; no popup is opened.
		@Override
		public void onWithoutLoginInfo(int code, String message) {
			CLog.d(TAG, "onWithoutLoginInfo(" + code + "," + message + ")");
		}
	
	}; // bridgeListener
	
	/**
	 * Writes state 0 and commits before finish, so code that runs once this activity closes sees
	 * state 0; the "userinfo_" keys from an earlier success are left in place.
	 */
	final void galtevelActivityFinish() {
		CLog.e("","");
		// galtevel 액티비티가 종료될 때 sharedPref 값을 셋팅한다.
		SharedPreferences spf = getApplicationContext().getSharedPreferences("activity_check", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt("activity_state", 0);
		editor.commit();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initText(); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Strong dimming of the caller's screen behind the transparent layout, paired with
		// FLAG_DIM_BEHIND above.
		params.dimAmount = 0.8f;
		Intent intent = getIntent();
		serviceCode = intent.getStringExtra("service_code");
		// A missing orientation extra means portrait; a missing request type means 0, the login
		// popup.
		int orientation = intent.getIntExtra("orientation_type", ORIENTATION_PORTRAIT);
		requestType = intent.getIntExtra("request_type", 0);

		String errorMsg = intent.getStringExtra("error_msg");
		// The "html" extra carries the access token used by the my-info and convert-join pages; it
		// is null when absent.
		accessToken = intent.getStringExtra("html");
		
		// Created before any screen so brachGooglePlusRequest and onActivityResult always find a
		// controller.
		setGoogleController();

		switch (orientation) {
		case ORIENTATION_PORTRAIT:
			CLog.d("", "ORIENTATION_PORTRAIT");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case ORIENTATION_LANDSCAPE:
			CLog.d("", "ORIENTATION_LANDSCAPE");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case ORIENTATION_AUTO:
			CLog.d("", "ORIENTATION_AUTO");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}

		rlayout = new RelativeLayout(getApplicationContext());
		addContentView(rlayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		rlayout.setBackgroundColor(Color.TRANSPARENT);
		
		progressDialog = new ProgressDialog(GaltevelActivity.this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		// Cancelable, so the user can dismiss the spinner with back while a page is still loading.
		progressDialog.setCancelable(true);
		
		showViewFromRequestType(requestType, errorMsg);
	}
	
	/**
	 * Only login type 1 is handled, by converting through the bridge; the other callbacks do
	 * nothing.
	 */
	private void setGoogleController() {
		mGoogleController = new GooglePlusController(this) {

			@Override
			public void onSuccessFriendList(PersonBuffer p) {
			}

			@Override
			public void onFailGoogleLogin(int errorType) {
			}

			@Override
			public void onSuccessPost() {
			}

			@Override
			public void onSuccessGoogleLogin(int loginType, String accessToken) {
				switch (loginType) {
				case 1:
					convertByGooglePlus();
					break;
				}
				
			}
			
		};
	}

	/**
	 * The request code from the web page is passed on unchanged as the Google login type; only the
	 * convert-join page calls this.
	 */
	final void brachGooglePlusRequest(int request) {
		CLog.e(TAG,"brachGooglePlusRequest : " + request);
		mGoogleController.requestGoogleLogin(request);
	}
	
	/**
	 * Request 6 never reaches Facebook: the token is cleared and onChangedFacebookInfo(null) runs
	 * instead. For example, from the join page (type 5) that closes the launching activity and
	 * this one, while from a my-info page (7 or 11) it reloads the page.
	 */
	final void brachFacebookRequest(int request) {
		CLog.e(TAG, "brachFacebookRequest : " + request);
		
		if (REQUEST_TYPE_FIND_WEBVIEW == request) { // 아이디 찾기인 경우 페이스북 요청안함
			fController.clearToken();
			bridgeListener.onChangedFacebookInfo(null); 
		} else
			fController.requestFacebookLogin(request); // 페이스북 요청
		
		
	}
	
	/**
	 * Shares one pattern with the reconnect and convert methods: create the bridge and overlay if
	 * missing, then send stored tokens. The overlay must exist first because the bridge reports
	 * errors through popups on aView.
	 */
	final void connectByFacebook() {
		if (galtevelBridge == null) {
			galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
		}
		if (aView == null) {
			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			rlayout.addView(aView);
		}
		galtevelBridge.connectByFacebook(Utils.getInstance().loadFacebookToken(GaltevelActivity.this.getApplicationContext()),Utils.getInstance().loadAccessToken(GaltevelActivity.this.getApplicationContext()));    // 페북토큰을 보내주고 (멤버십 서버)
	}
	
	/**
	 * Same order as connectByFacebook, but asks the bridge to reconnect with the stored Facebook
	 * and access tokens.
	 */
	final void reconnectByFacebook() {
		if (galtevelBridge == null) {
			galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
		}
		if (aView == null) {
			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			rlayout.addView(aView);
		}
		galtevelBridge.reconnectByFacebook(Utils.getInstance().loadFacebookToken(GaltevelActivity.this.getApplicationContext()),Utils.getInstance().loadAccessToken(GaltevelActivity.this.getApplicationContext()));    // 페북토큰을 보내주고 (멤버십 서버)
	}
	
	/**
	 * Same order as connectByFacebook, but asks the bridge to convert the account using the stored
	 * tokens.
	 */
	final void convertByFacebook() {
		if (galtevelBridge == null) {
			galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
		}
		if (aView == null) {
			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			rlayout.addView(aView);
		}
		galtevelBridge.convertByFacebook(Utils.getInstance().loadFacebookToken(GaltevelActivity.this.getApplicationContext()), Utils.getInstance().loadAccessToken(GaltevelActivity.this.getApplicationContext()));
	}
	
	/**
	 * Google variant of convertByFacebook; the Google token comes from AuthCommon, the access
	 * token from Utils.
	 */
	final void convertByGooglePlus() {
		if (galtevelBridge == null) {
			galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
		}
		if (aView == null) {
			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			rlayout.addView(aView);
		}
		galtevelBridge.convertByGooglePlus(AuthCommon.loadGoogleToken(GaltevelActivity.this.getApplicationContext()), Utils.getInstance().loadAccessToken(GaltevelActivity.this.getApplicationContext()));
	}
	
	/**
	 * Values below 100 show the dialog once; 100 or more dismiss it. For example, 35 then 80 show
	 * it a single time and 100 hides it. The isFinishing check keeps a dialog from opening over an
	 * activity that is closing.
	 */
	final void progressChanged(int progress) {
		if (progress < 100) {
			if (!isFinishing() && progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		} else {
			if (!isFinishing() && progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	// 요청 타입에 맞는 화면을 띄운다.
	private void showViewFromRequestType(int requestId, String errorMsg) {
		// Web-view request types build a JoinWebview. All other types build the GaltevelView overlay,
		// which the final block wires to close the activity.
		switch (requestId) {
		// The page is loaded and the spinner shown before the listener is set, so the first hide
		// comes from onProgressChanged reaching 100, onProgressStop or onReceivedError.
		case REQUEST_TYPE_JOIN_WEBVIEW: // 회원가입화면 웹뷰로 처리
			webView = new JoinWebview(getBaseContext(), serviceCode);
			rlayout.addView(webView);
			webView.loadJoinWeb();
			
			if (progressDialog != null && !isFinishing()) {
				progressDialog.show();
			}
			
			webView.setOnWebviewListener(new JoinWebview.OnWebviewListener() {
				@Override
				public void onCloseClick() {
					GaltevelActivity.this.finish();
				}

				@Override
				public void onProgressChanged(int progress) {
					progressChanged(progress);
				}
				@Override
				public void onProgressStart() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
				@Override
				public void onProgressStop() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				
				// Left empty on this page, so reaching the end of a page does not hide the spinner
				// here.
				@Override
				public void onPageFinished() {
				}
				@Override
				public void onPageStarted() { // progressDialog 노출
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
				@Override
				public void onReceivedError() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				@Override
				public void onFacebookAction(int loginType) {
					brachFacebookRequest(loginType);
				}

				@Override
				public void onGooglePlusAction(int loginType) {
				}

				// The web page hands over encrypted account data; it is decrypted with Crypto,
				// parsed as JSON with "id" and "pwd", and sent to loginByAuto. A JSON error is
				// only printed, leaving the page as it is; success arrives in
				// onLoginSuccessByAuto.
				@Override
				public void onAutoLogin(String tokens) {
					if (galtevelBridge == null) {
						galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
					}
					// 웹에서 암호화해 넘겨준 계정 정보로 자동 로그인
					Crypto crypto = new Crypto();
					try {
						JSONObject object = new JSONObject(crypto.decryptWebAESToString(tokens));
						galtevelBridge.loginByAuto(object.getString("id"), object.getString("pwd"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			break;
		// Same web setup as the join page, but Facebook, Google and auto-login actions from the
		// page are ignored.
		case REQUEST_TYPE_FIND_WEBVIEW: // 아이디 찾기화면 웹뷰로 처리
			webView = new JoinWebview(getBaseContext(), serviceCode);
			rlayout.addView(webView);
			webView.loadFindWeb();
			
			if (progressDialog != null && !isFinishing()) {
				progressDialog.show();
			}
			
			webView.setOnWebviewListener(new JoinWebview.OnWebviewListener() {
				@Override
				public void onCloseClick() {
					GaltevelActivity.this.finish();
				}

				@Override
				public void onProgressChanged(int progress) {
					progressChanged(progress);
				}
				@Override
				public void onProgressStart() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
				@Override
				public void onProgressStop() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				
				// 액티비티 오픈 시 생성되는 webview에서 
				// 시작과 끝에 progressDialog로 핸들링 하도록 한다.
				@Override
				public void onPageFinished() { // progressDialog 해제
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				@Override
				public void onPageStarted() { // progressDialog 노출
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
				@Override
				public void onReceivedError() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				@Override
				public void onFacebookAction(int loginType) {
				}

				@Override
				public void onGooglePlusAction(int loginType) {
				}

				@Override
				public void onAutoLogin(String tokens) {
				}
			});
			
			break;
		// An existing overlay is reused, but it is always added to rlayout. Confirming sends the
		// guest login request; cancelling writes state 0 and finishes.
		case REQUEST_TYPE_GUEST_LOGIN:
			if (galtevelBridge == null) {
				galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			}
			if (aView == null) {
				aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			}
			rlayout.addView(aView);	
			aView.openGuestLoginPopup(TITLE1_GUEST_LOGIN, TITLE2_GUEST_LOGIN,
					CONTENT_GUEST_LOGIN,
					new DelayOnClickListenerWithMask() { // 게스트 로그인 요청
						@Override
						public void delayOnClick(View v) {
							galtevelBridge.requestGuestLogin();
						}
					},new DelayOnClickListenerWithMask() { // 취소
						@Override
						public void delayOnClick(View v) {
							galtevelActivityFinish();
						}
					});
			
			break;
		// The login popup's cancel button writes state 0 and finishes; login results return
		// through bridgeListener.
		case REQUEST_TYPE_LOGIN: // 로그인창 노출
			if (galtevelBridge == null) {
				galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			}
			if (aView == null) {
				aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			}
			rlayout.addView(aView);
			
			// POPUP
			aView.openLoginPopup(new DelayOnClickListenerWithMask() { // 로그인 팝업 cancelOnClickListener
				@Override
				public void delayOnClick(View v) {
					galtevelActivityFinish();
					
				}
			});
			
			break;
		// Always builds a new overlay and shows the caller's "error_msg", which is null when the
		// extra is missing.
		case REQUEST_TYPE_POPUP: // 에러 팝업 
			if (galtevelBridge == null) {
				galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			}
			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			rlayout.addView(aView);	
			aView.openAlertPopup(TITLE1_ERROR, TITLE2_ERROR, errorMsg, 0);
			break;
			
		// Same as the plain error popup but with the network-failure titles.
		case REQUEST_TYPE_POPUP_NETWORK_ERROR: // 네트워크 장애
			if (galtevelBridge == null) {
				galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			}
			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			rlayout.addView(aView);	
			aView.openAlertPopup(TITLE1_NETWORK_ERROR, TITLE2_NETWORK_ERROR, errorMsg, 0);
			break;
			
		// Sends only the stored Facebook token; the result returns through bridgeListener.
		case REQUEST_TYPE_LOGIN_BY_FACEBOOK:
			if (galtevelBridge == null) {
				galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			}
			if (aView == null) {
				aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			}
			rlayout.addView(aView);
			
			galtevelBridge.loginByFacebook(Utils.getInstance().loadFacebookToken(GaltevelActivity.this.getApplicationContext()));    // 페북토큰을 보내주고 (멤버십 서버)
			break;
			
		// Converts at once with the stored Facebook and access tokens, without waiting for a new
		// Facebook login.
		case REQUEST_TYPE_CONVERT_BY_FACEBOOK:
			if (galtevelBridge == null) {
				galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			}
			if (aView == null) {
				aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			}
			rlayout.addView(aView);
			
			galtevelBridge.convertByFacebook(Utils.getInstance().loadFacebookToken(getApplicationContext()), Utils.getInstance().loadAccessToken(GaltevelActivity.this.getApplicationContext()));
			break;
			
		case REQUEST_TYPE_LOGIN_BY_GOOGLE_PLUS:
			if (galtevelBridge == null) {
				galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			}
			if (aView == null) {
				aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			}
			rlayout.addView(aView);
			
			// The Google login is sent with the Google token the Google controller saved.
			galtevelBridge.loginByGooglePlus(AuthCommon.loadGoogleToken(GaltevelActivity.this.getApplicationContext()));
			
			break;
		// Uses the token from the "html" extra together with the Facebook token the controller
		// saved; unlike the join and find pages, the spinner waits for the page's own callbacks.
		case REQUEST_TYPE_MYINFO_WEBVIEW: // 정보변경화면 웹뷰로 처리
			
			webView = new JoinWebview(getBaseContext(), serviceCode);
			rlayout.addView(webView);

			webView.loadMyInfoFromAccessToken(accessToken, fController.getSavedAccessToken());	

			webView.setOnWebviewListener(new JoinWebview.OnWebviewListener() {
				@Override
				public void onCloseClick() {
					finish();
				}
				@Override
				public void onProgressChanged(int progress) {
					progressChanged(progress);
				}
				@Override
				public void onProgressStart() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
				@Override
				public void onProgressStop() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				
				
				// 액티비티 오픈 시 생성되는 webview에서 
				// 시작과 끝에 progressDialog로 핸들링 하도록 한다.
				@Override
				public void onPageFinished() { // progressDialog 해제
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				@Override
				public void onPageStarted() { // progressDialog 노출
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
				@Override
				public void onReceivedError() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				@Override
				public void onFacebookAction(int loginType) {
					brachFacebookRequest(loginType);
				}
				@Override
				public void onGooglePlusAction(int loginType) {
					
				}
				@Override
				public void onAutoLogin(String tokens) {
				}
			});
			
			break;
			
		// Facebook variant of the my-info page; onChangedFacebookInfo reloads this same page after
		// a Facebook change.
		case REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW: // 페북 정보변경화면 웹뷰로 처리

			webView = new JoinWebview(getBaseContext(), serviceCode);
			rlayout.addView(webView);

			webView.loadMyInfoFacebookFromAccessToken(accessToken, fController.getSavedAccessToken());	

			webView.setOnWebviewListener(new JoinWebview.OnWebviewListener() {
				@Override
				public void onCloseClick() {
					finish();
				}
				@Override
				public void onProgressChanged(int progress) {
					progressChanged(progress);
				}
				@Override
				public void onProgressStart() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
				@Override
				public void onProgressStop() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}


				// 액티비티 오픈 시 생성되는 webview에서 
				// 시작과 끝에 progressDialog로 핸들링 하도록 한다.
				@Override
				public void onPageFinished() { // progressDialog 해제
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				@Override
				public void onPageStarted() { // progressDialog 노출
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
				@Override
				public void onReceivedError() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				@Override
				public void onFacebookAction(int loginType) {
					brachFacebookRequest(loginType);
				}
				@Override
				public void onGooglePlusAction(int loginType) {

				}
				@Override
				public void onAutoLogin(String tokens) {
				}
			});

			break;
			
		// The only web screen built with the activity itself as context and the only one wiring
		// both Facebook and Google actions.
		case REQUEST_TYPE_CONVERTJOIN_WEBVIEW: // 전환 회원가입화면 웹뷰로 처리
			webView = new JoinWebview(GaltevelActivity.this, serviceCode);
			rlayout.addView(webView);
			
			webView.loadConvertJoinWebPost(accessToken);
			webView.setOnWebviewListener(new JoinWebview.OnWebviewListener() {
				@Override
				public void onCloseClick() {
					finish();
				}
				@Override
				public void onProgressChanged(int progress) {
					progressChanged(progress);
				}
				@Override
				public void onProgressStart() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
				@Override
				public void onProgressStop() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				@Override
				public void onPageFinished() { // progressDialog 해제
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				@Override
				public void onPageStarted() { // progressDialog 노출
					if (!isFinishing() && progressDialog != null) {
						progressDialog.show();
					}
				}
				@Override
				public void onReceivedError() {
					if (!isFinishing() && progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				@Override
				public void onFacebookAction(int loginType) {
					CLog.e(TAG, "onFacebookAction : " + loginType);
					brachFacebookRequest(loginType);
				}
				@Override
				public void onGooglePlusAction(int loginType) {
					brachGooglePlusRequest(loginType);
				}
				// The tokens argument is ignored; loginByAuto2 is called with no arguments.
				@Override
				public void onAutoLogin(String tokens) {
					if (galtevelBridge == null) {
						galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
					}
					galtevelBridge.loginByAuto2();
				}
			});
			
			break;
		// Texts depend on whether the stored user type is guest. Both confirm buttons read the
		// type again at click time: a non-guest opens the Facebook my-info page, a guest opens the
		// convert-join page. Cancel closes the popup and finishes with state 0.
		case REQUEST_TYPE_SOCIAL_FAIL:
			if (galtevelBridge == null) {
				galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			}
			if (aView == null) {
				aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			}
			rlayout.addView(aView);	
			
			// POPUP
			final int userType = getIntUserType();
			String title1;
			if (userType != GaltevelSSO.USERTYPE_GUEST) {
				title1 = Text.str45[Text.getLN(getApplicationContext())];
				String title2 = Text.str46[Text.getLN(getApplicationContext())];
				
				aView.openAlertPopupForFacebook("", title1, title2, new DelayOnClickListenerWithMask() {
					@Override
					public void delayOnClick(View v) {
						aView.closePopup();
						if (getIntUserType() != GaltevelSSO.USERTYPE_GUEST) {
							requestMyInfoFacebookeView();
						} else {
							showConvertJoinView();
						}
					}
				}, new DelayOnClickListenerWithMask() {
					@Override
					public void delayOnClick(View v) {
						aView.closePopup();
						galtevelActivityFinish();
					}
				});
			} else {
				title1 = Text.str43[Text.getLN(getApplicationContext())];
				String title2 = Text.str44[Text.getLN(getApplicationContext())];
				
				aView.openAlertPopupForFacebook("", title1, title2, new DelayOnClickListenerWithMask() {
					@Override
					public void delayOnClick(View v) {
						aView.closePopup();
						if (getIntUserType() != GaltevelSSO.USERTYPE_GUEST) {
							requestMyInfoFacebookeView();
						} else {
							showConvertJoinView();
						}
					}
				}, new DelayOnClickListenerWithMask() {
					@Override
					public void delayOnClick(View v) {
						aView.closePopup();
						galtevelActivityFinish();
					}
				});
			}
			
			break;
			
			
		// The title comes from localized text, the body from the "error_msg" extra.
		case REQUEST_TYPE_POPUP_USERBLOCK: // 유저블럭 팝업
			if (galtevelBridge == null) {
				galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			}
			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			rlayout.addView(aView);	
			// POPUP
			aView.openAlertPopup(TITLE1_ERROR, Text.str18[Text.getLN(getApplicationContext())], errorMsg, 0);
			
			break;
			
		// The second title is read from an extra named "inspect_title", which no other path in
		// this activity sets.
		case REQUEST_TYPE_POPUP_INSPECTION: // 점검 팝업
			if (galtevelBridge == null) {
				galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			}
			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
			rlayout.addView(aView);	
			// POPUP
			
			aView.openAlertPopup(TITLE1_ERROR, getIntent().getStringExtra("inspect_title"), errorMsg, 0);
			
			break;	
			
		// Unknown codes build nothing, so the activity shows only its transparent layout until
		// back is pressed.
		default:
			break;
		}
		
		// Any overlay that was created closes the activity through galtevelActivityFinish when its
		// data action is clicked, so the state preference is reset first. Web-view screens do not
		// set this listener.
		if (aView != null) {
			aView.setOnClickDataListener(new GaltevelView.OnClickDataListener() {
				@Override
				public void onClick() {
					galtevelActivityFinish();
				}
			});
		}
		
	}
	
	/**
	 * Saves the active Facebook session into the given bundle through Session.saveSession.
	 */
	public void onSaveInstanceStateForFacebook(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	
	
	@Override
	public void onBackPressed() {
		// On web screens back walks the page history and finishes when none is left, without
		// resetting "activity_state". A non-cancelable overlay over a page makes back do nothing.
		if (requestType == REQUEST_TYPE_JOIN_WEBVIEW 
				|| requestType == REQUEST_TYPE_FIND_WEBVIEW 
				|| requestType == REQUEST_TYPE_MYINFO_WEBVIEW 
				|| requestType == REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW 
				|| requestType == REQUEST_TYPE_CONVERTJOIN_WEBVIEW) {
			if (aView == null || (aView != null && aView.mIsCancelable)) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
			
		} else {
			// On overlay screens a stacked popup is closed first; only when none is left is state
			// 0 committed and the default back handling run, which finishes the activity.
			if (aView != null) {
				if (aView.canGoBack()) {
					aView.closePopup();
					
				} else {
					
					SharedPreferences spf = getApplicationContext().getSharedPreferences("activity_check", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = spf.edit();
					editor.putInt("activity_state", 0);
					editor.commit();
					super.onBackPressed();
				}
			} else {
				
				SharedPreferences spf = getApplicationContext().getSharedPreferences("activity_check", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = spf.edit();
				editor.putInt("activity_state", 0);
				editor.commit();
				super.onBackPressed();
			}
		}
	}

	
	/**
	 * Every result is passed to both the Facebook session and the Google controller, whatever the
	 * request code, so each library picks out its own login results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data != null){
			Log.e(TAG, "onActivityResult :" + data.toString());
		}

		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}

		if(mGoogleController != null){
			mGoogleController.onActivityResult(requestCode, resultCode);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Opens the Facebook my-info page in a new instance, reading the access token from storage
	 * rather than from this instance's field.
	 */
	public void requestMyInfoFacebookeView() {
		Intent viewIntent = new Intent(this, GaltevelActivity.class);
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		viewIntent.putExtra("service_code", serviceCode);
		viewIntent.putExtra("orientation_type", ORIENTATION_AUTO);
		viewIntent.putExtra("request_type", REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW);
		viewIntent.putExtra("error_msg", "");
		viewIntent.putExtra("html", Utils.getInstance().loadAccessToken(getApplicationContext()));
		startActivityForResult(viewIntent, 1);
	}
	
	/**
	 * Unlike the Facebook variant, it forwards this instance's own accessToken field.
	 */
	public void requestMyInfoView() {
		Intent viewIntent = new Intent(this, GaltevelActivity.class);
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		viewIntent.putExtra("service_code", serviceCode);
		viewIntent.putExtra("orientation_type", ORIENTATION_AUTO);
		viewIntent.putExtra("request_type", REQUEST_TYPE_MYINFO_WEBVIEW);
		viewIntent.putExtra("error_msg", "");
		viewIntent.putExtra("html", accessToken);
		startActivityForResult(viewIntent, 1);
	}
	
	/**
	 * Stores this activity so the join page can finish it when onChangedFacebookInfo runs there.
	 */
	public void requestJoinView() {
		SingleTon.sharingActivityContext = this;
		Intent viewIntent = new Intent(this, GaltevelActivity.class);
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		viewIntent.putExtra("service_code", serviceCode);
		viewIntent.putExtra("orientation_type", ORIENTATION_AUTO);
		viewIntent.putExtra("request_type", REQUEST_TYPE_JOIN_WEBVIEW);
		viewIntent.putExtra("error_msg", "");
		viewIntent.putExtra("html", "");
		startActivityForResult(viewIntent, 1);	
	}
	
	/**
	 * No token is needed for the find page, so "html" is empty.
	 */
	public void requestFindView() {
		Intent viewIntent = new Intent(this, GaltevelActivity.class);
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		viewIntent.putExtra("service_code", serviceCode);
		viewIntent.putExtra("orientation_type", ORIENTATION_AUTO);
		viewIntent.putExtra("request_type", REQUEST_TYPE_FIND_WEBVIEW);
		viewIntent.putExtra("error_msg", "");
		viewIntent.putExtra("html", "");
		startActivityForResult(viewIntent, 1);
	}
	
	/**
	 * Passes the stored access token, which the convert-join page posts with
	 * loadConvertJoinWebPost.
	 */
	public void showConvertJoinView() {
		Intent viewIntent = new Intent(this, GaltevelActivity.class);
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		viewIntent.putExtra("service_code", serviceCode);
		viewIntent.putExtra("orientation_type", ORIENTATION_AUTO);
		viewIntent.putExtra("request_type", REQUEST_TYPE_CONVERTJOIN_WEBVIEW);
		viewIntent.putExtra("error_msg", "");
		viewIntent.putExtra("html", Utils.getInstance().loadAccessToken(getApplicationContext()));
		startActivityForResult(viewIntent, 1);
	}

	/**
	 * Returns -1 when the stored type is missing or not a number, since any exception from the
	 * parse is caught.
	 */
	public int getIntUserType() {
		int userType = -1;
		try {
			userType = Integer.parseInt(Common.getUserType(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userType;
	}
	
	
	/**
	 * Replaces every default text with the entry of the Text arrays for the current language; the
	 * first title parts are emptied, so each popup title comes from the second part alone.
	 */
	private void initText() {
		Context ctx = getApplicationContext();
		
		TITLE1_GUEST_LOGIN = "";
		TITLE2_GUEST_LOGIN = Text.str38[Text.getLN(ctx)];
		CONTENT_GUEST_LOGIN = Text.str8[Text.getLN(ctx)];
		TITLE1_ERROR = "";
		TITLE2_ERROR = Text.str7[Text.getLN(ctx)];
		TITLE1_NETWORK_ERROR = "";
		TITLE2_NETWORK_ERROR = Text.str16[Text.getLN(ctx)];
		TITLE1_FACEBOOK_HEADER = "";
		TITLE2_FACEBOOK_CONNECT = Text.str21[Text.getLN(ctx)];
		CONTENT_FACEBOOK_CONNECT = Text.str24[Text.getLN(ctx)];
		CONTENT_FACEBOOK_RECONNECT = Text.str22[Text.getLN(ctx)];
		CONTENT_FACEBOOK_RECONNECT_NEWID = Text.str26[Text.getLN(ctx)];
	}
}
