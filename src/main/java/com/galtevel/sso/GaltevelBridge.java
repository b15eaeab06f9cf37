/*
 * Routes an app's account actions to the AuthClientUtils singleton and turns the replies into
 * stored tokens, an updated UserInfo and calls on the GaltevelBridgeListener. Each public method
 * sends one request and passes the shared authListener, so replies come back to that listener's
 * callbacks. Those callbacks either forward failures to onError or similar hooks, or go through
 * loginSuccess, loginSuccessWithReboot or saveUserInfo. The bridge holds mContext, serviceCode and
 * one UserInfo object that is changed in place and handed to the listener. Logout clears storage
 * only in the onSuccessLogout reply, not when logout() is called.
 */
package com.galtevel.sso;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.galtevel.facebook.FacebookController;
import com.galtevel.sso.common.AuthCommon;
import com.galtevel.sso.listener.GaltevelBridgeListener;
import com.galtevel.sso.listener.AuthSyncListener;
import com.galtevel.sso.network.AuthClientUtils;
import com.galtevel.sso.network.AuthResult;
import com.galtevel.sso.network.RequestResult;
import com.facebook.FacebookException;

public class GaltevelBridge
{
    /**
     * Used for every storage call and, in onErrorFacebookAuth, cast to Activity, so that path
     * throws ClassCastException unless an Activity was passed in.
     */
    Context                       mContext        = null;
    /**
     * One instance for the bridge's lifetime: saveUserInfo overwrites its fields, and getUserInfo
     * and the listener callbacks hand out this same object.
     */
    UserInfo                      userInfo        = null;
    String                        serviceCode     = "";
    GaltevelBridgeListener bridgeListener = null;
    
    public GaltevelBridge(Context context, GaltevelBridgeListener bridgeListener, String serviceCode)
    {
        mContext        = context;
        this.bridgeListener = bridgeListener;
        this.serviceCode = serviceCode;
        // Field initializers run before the constructor body, so userInfo is always null here and
        // a new UserInfo is always created.
        if(userInfo == null)
        	userInfo = new UserInfo();

    }
    
    /**
     * Single callback object passed with every request; it reads mContext, serviceCode and
     * bridgeListener when a reply arrives, not when it is created.
     */
    AuthSyncListener authListener = new AuthSyncListener()
    {
        
        @Override
        public void onSuccessLogout()
        {
        	CLog.e("", "");
            try
            {
                // Stored tokens and user fields are cleared before the listener is told, so
                // onLogoutSuccess sees empty storage; if any removal throws, the later removals
                // and the listener call are skipped.
                Utils.getInstance().removeAccessToken(mContext);
                Utils.getInstance().removeSessionToken(mContext);
                Utils.getInstance().removeExtToken(mContext);
                Utils.getInstance().removeFacebookToken(mContext);
                Common.setUserId(mContext, "");
                AuthCommon.setFacebookName(mContext, "");
                AuthCommon.removeGoogleToken(mContext);
                AuthCommon.setGooglePlusName(mContext, "");
                Common.setUsertype(mContext, "");
                bridgeListener.onLogoutSuccess();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onSuccessAuthorizeUUID(AuthResult authResult)
        {
            loginSuccess(authResult);
        }

        @Override
        public void onSuccessAuthorizeAccessToken(AuthResult authResult)
        {
        	loginSuccess(authResult);
        }

        @Override
        public void onFailedAuthorizeAccessToken(RequestResult requestResult)
        {
            try
            {
                Utils.getInstance().removeAccessToken(mContext);
                
                // After a rejected access token, the stored token is dropped and the device
                // request is tried when a UUID exists. With no UUID, the listener hears that
                // there is no login info, as in checkCertification.
                if(Utils.getInstance().checkUUID())
                {
                    AuthClientUtils.getInstance().requestDevice(mContext, authListener, serviceCode);
                }
                else
                {
                    bridgeListener.onWithoutLoginInfo(0, "");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailedAuthorizeUUID(RequestResult requestResult)
        {
        	CLog.e("", "");
            // The no-login-info call is made on every UUID failure; block or inspection notices
            // are sent in addition to it, not instead of it.
            bridgeListener.onWithoutLoginInfo(0, "");
            if(requestResult.result == AuthClientUtils.RESULT_UserBlock || requestResult.result == AuthClientUtils.RESULT_Success_UserBlock)
            {
                // 블럭계정 처리
                bridgeListener.onGaltevelUserBlock(requestResult.title, requestResult.msg);
            }
            if(requestResult.result == AuthClientUtils.RESULT_INSPECT || requestResult.result == AuthClientUtils.RESULT_SUCCESS_INSPECT)
            {
                // 게임 점검
            	bridgeListener.onGaltevelInspection(requestResult.title, requestResult.msg, "", "", 0);
            }
        }

        @Override
        public void onFailedGuestLogin(RequestResult requestResult)
        {
        	// Failure callbacks of this form pass the result code, title and message to onError
        	// unchanged.
        	bridgeListener.onError(requestResult.result, requestResult.title, requestResult.msg);
        }

        @Override
        public void onSuccessGuestLogin(AuthResult authResult)
        {
        	loginSuccess(authResult);
        }

        @Override
        public void onFailedLogout(RequestResult requestResult)
        {
        	bridgeListener.onError(requestResult.result, requestResult.title, requestResult.msg);
        }

        @Override
        public void onFailedLogin(RequestResult requestResult)
        {
        	bridgeListener.onError(requestResult.result, requestResult.title, requestResult.msg);
        }

        @Override
        public void onSuccessLogin(AuthResult authResult)
        {
        	loginSuccess(authResult);
        }

        @Override
        public void onSuccessLoginByAuto(AuthResult authResult)
        {
        	// Auto login saves the result and reports success without loginSuccess's check of the
        	// result code, so inspection or block codes are not reported separately here.
        	saveUserInfo(authResult);
        	bridgeListener.onLoginSuccessByAuto(userInfo);
        }


        @Override
        public void onErrorFacebookAuth(RequestResult requestResult)
        {
        	// The controller is built with empty callbacks only so that clearToken can be called
        	// on it before the listener is told that Facebook auth failed.
        	FacebookController fbC = new FacebookController((Activity) mContext) {
                @Override
                public void onFailFacebookLogin(int code, String message) {}
                @Override
                public void onFailSocial() {}
                @Override
                public void onSuccessFacebookLogin(int code, String message) {}
                @Override
                public void onSuccessFriendInvite(Bundle values, FacebookException error) {}
                @Override
                public void onSuccessFriendList(String result) {}
                @Override
                public void onSuccessPost(Bundle values, FacebookException error) {}
            };
            fbC.clearToken();
            
        	bridgeListener.onFailFacebookAuth();
        }

        @Override
        public void onChangedFacebookInfo(AuthResult result)
        {
        	saveUserInfo(result);
        	bridgeListener.onChangedFacebookInfo(userInfo);
        }

        @Override
        public void onSuccessConvertFacebook(AuthResult authResult)
        {
        	// A converted account is saved like a login but reported through onRebootByFacebook
        	// instead of onLoginSuccess.
        	loginSuccessWithReboot(authResult);
        }

        @Override
        public void onFailedCheckPossibleJoin(RequestResult requestResult)
        {
        	bridgeListener.onError(requestResult.result, requestResult.title, requestResult.msg);
        }
        @Override
        public void onShowDialogForFacebook(RequestResult requestResult)
        {
        	bridgeListener.onError(requestResult.result, requestResult.title, requestResult.msg);
        }
        
        @Override
        public void onRequestFailed(RequestResult requestResult)
        {
        	bridgeListener.onError(requestResult.result, requestResult.title, requestResult.msg);
        }

        // The join-check reply is ignored; the listener hears nothing for it.
        @Override
        public void onCheckPossibleJoin(boolean result)
        {

        }

		@Override
		public void onErrorGooglePlusAuth(RequestResult requestResult) {
			// Only the failure itself is reported; the RequestResult details are not passed on.
			bridgeListener.onFailGooglePlusAuth();
		}


    };
    
    public void checkCertification()
    {
        CLog.d( "GaltevelBridge", "checkCertification()" );
        
        // Picks the first route available: a non-empty stored access token leads to a token
        // request; otherwise a device request if checkUUID is true; otherwise
        // onWithoutLoginInfo(0, ""). The loaded token must not be null, since length() is called
        // on it.
        String accessToken = Utils.getInstance().loadAccessToken(mContext);
        if(accessToken.length() > 0)
        {
            AuthClientUtils.getInstance().requestToken(mContext, authListener, accessToken, serviceCode);
        }
        else
        {
            if(Utils.getInstance().checkUUID())
            {
                AuthClientUtils.getInstance().requestDevice(mContext, authListener, serviceCode);
            }
            else
            {
                bridgeListener.onWithoutLoginInfo(0, "");
            }
        }
    }
    
    public void checkDeviceJoin()
    {
        // Unlike the other requests, this one is sent without serviceCode.
        AuthClientUtils.getInstance().requestDeviceAccount(mContext, authListener);
    }
    
    public void connectByFacebook(String no, String fat)
    {
        CLog.d( "GaltevelBridge", "connectByFacebook( fat )" );
        AuthClientUtils.getInstance().requestConnectByFacebook(mContext, authListener, no, fat, serviceCode);
    }
    
    public void connectByFacebookIgnore(String no, String fat)
    {
        CLog.d( "GaltevelBridge", "connectByFacebook(" + no + ")" );
        // Each "Ignore" variant sends the same arguments as its plain form, but to the matching
        // WithIgnore request method.
        AuthClientUtils.getInstance().requestConnectByFacebookWithIgnore(mContext, authListener, no, fat, serviceCode);
    }
    
    public void convertByFacebook(String no, String fat)
    {
        CLog.d( "GaltevelBridge", "convertByFacebook(" + no + ")" );
        AuthClientUtils.getInstance().requestConvertByFacebook(mContext, authListener, no, fat, serviceCode);
    }
    
    public void convertByFacebookIgnore(String no, String fat)
    {
        CLog.d( "GaltevelBridge", "convertByFacebookIgnore(" + no + ")" );
        AuthClientUtils.getInstance().requestConvertByFacebookWithIgnore(mContext, authListener, no, fat, serviceCode);
    }
    
    public void convertByGooglePlus(String no, String gat)
    {
        CLog.d( "GaltevelBridge", "convertByGooglePlus(" + no + ")" );
        AuthClientUtils.getInstance().requestConvertByGooglePlus(mContext, authListener, no, gat, serviceCode);
    }
    
    public void convertByGooglePlusIgnore(String no, String gat)
    {
        CLog.d( "GaltevelBridge", "convertByGooglePlusIgnore(" + no + ")" );
        AuthClientUtils.getInstance().requestConvertByGooglePlusWithIgnore(mContext, authListener, no, gat, serviceCode);
    }
    
    public UserInfo getUserInfo()
    {
        return userInfo;
    }
    
    public void login(String id, String password)
    {
        CLog.d( "GaltevelBridge", "login(" + id + ")" );
        AuthClientUtils.getInstance().requestLogin(mContext, authListener, id, password, serviceCode);
    }
    
    public void loginByAuto(String id, String password)
    {
        CLog.d( "GaltevelBridge", "loginByAuto(" + id + ")" );
        AuthClientUtils.getInstance().requestLoginByAuto(mContext, authListener, id, password, serviceCode);
    }

    
    /**
     * Unlike checkCertification, this sends the stored access token even when it is empty and
     * never falls back to the device request.
     */
    public void loginByAuto2()
    {
        CLog.d( "GaltevelBridge", "loginByAuto2()" );
        String accessToken = Utils.getInstance().loadAccessToken(mContext);
        AuthClientUtils.getInstance().requestTokenByAuto(mContext, authListener, accessToken, serviceCode);
    }

    
    public void loginByFacebook(String fat)
    {
        CLog.d( "GaltevelBridge", "loginByFacebook( fat )" );
        AuthClientUtils.getInstance().requestLoginByFacebook(mContext, authListener, fat, serviceCode);
    }
    
    public void loginByGooglePlus(String gat)
    {
        CLog.d( "GaltevelBridge", "googleToken( gat )" );
        AuthClientUtils.getInstance().requestLoginByGoogle(mContext, authListener, gat, serviceCode);
    }
    
    public void logout()
    {
        // Nothing is cleared here; stored tokens and the user id are removed only when the reply
        // reaches onSuccessLogout.
        AuthClientUtils.getInstance().requestLogout(mContext, authListener, serviceCode);
    }
    
    public void reconnectByFacebook(String no, String fat)
    {
        CLog.d( "GaltevelBridge", "reconnectByFacebook(" + no + ")" );
        AuthClientUtils.getInstance().requestReconnectByFacebook(mContext, authListener, no, fat, serviceCode);
    }
    
    public void reconnectByFacebookIgnore(String no, String fat)
    {
        CLog.d( "GaltevelBridge", "reconnectByFacebook(" + no + ")" );
        AuthClientUtils.getInstance().requestReconnectByFacebookWithIgnore(mContext, authListener, no, fat, serviceCode);
    }

    public void requestGuestLogin()
    {
        AuthClientUtils.getInstance().requestLoginGuest(mContext, authListener, serviceCode);
    }
    
    /**
     * Saves tokens and user data before branching, so stored state and userInfo are updated even
     * when the result code reports inspection or a block. Any code not listed in the switch gets
     * no listener call.
     */
    final void loginSuccess(AuthResult authResult)
    {
    	saveUserInfo(authResult);
    	switch (authResult.result) {
		case AuthClientUtils.RESULT_SUCCESS:
	        bridgeListener.onLoginSuccess(userInfo);
			break;
		case AuthClientUtils.RESULT_INSPECT:
			// With a null insp, an inspection code produces no callback at all.
			if(authResult.insp != null)
	    	{
	        	String title = authResult.insp.title;
	        	String content = authResult.insp.content;
	        	String start = authResult.insp.start;
	        	String end = authResult.insp.end;
	        	CLog.e("", "");
	            // The raw result code is passed on so the listener can tell RESULT_INSPECT from
	            // RESULT_SUCCESS_INSPECT.
	            bridgeListener.onGaltevelInspection( title, content, start, end, authResult.result);
	    	}
			break;
		case AuthClientUtils.RESULT_SUCCESS_INSPECT:
	    	if(authResult.insp != null)
	    	{

	    		String title = authResult.insp.title;
	        	String content = authResult.insp.content;
	        	String start = authResult.insp.start;
	        	String end = authResult.insp.end;
	        	CLog.e("", "");
	            bridgeListener.onGaltevelInspection( title, content, start, end, authResult.result);
	    	}
			break;
		case AuthClientUtils.RESULT_UserBlock:
	    	if(authResult.ub != null)
	    	{
	    		String reason = authResult.ub.reason;
	    		String email = authResult.ub.email;
	    		String days = authResult.ub.days;
	    		// For example, a type other than 1 with reason "R" and days "3" sends str19 with
	    		// "###" replaced by "R" and "@@@" by "3", then a newline, str20, a newline and the
	    		// email; type 1 uses str53, which only has the reason filled in.
	    		if(authResult.ub.type != 1)
	            {
	            	bridgeListener.onGaltevelUserBlock( Text.str18[Text.getLN(mContext)], Text.str19[Text.getLN(mContext)].replace("###", reason).replace("@@@", days)+"\n"+Text.str20[Text.getLN(mContext)]+"\n"+email);
	            }
		              else{
		            	  bridgeListener.onGaltevelUserBlock(Text.str18[Text.getLN(mContext)], Text.str53[Text.getLN(mContext)].replace("###", reason)+"\n"+Text.str20[Text.getLN(mContext)]+"\n"+email);
		                  }
	    	}
			break;
		case AuthClientUtils.RESULT_Success_UserBlock:
	    	// Same message building as RESULT_UserBlock; a null ub means no block callback.
	    	if(authResult.ub != null)
	    	{
	    		String reason = authResult.ub.reason;
	    		String email = authResult.ub.email;
	    		String days = authResult.ub.days;
	    		if(authResult.ub.type != 1)
	            {
		        	bridgeListener.onGaltevelUserBlock( Text.str18[Text.getLN(mContext)], Text.str19[Text.getLN(mContext)].replace("###", reason).replace("@@@", days)+"\n"+Text.str20[Text.getLN(mContext)]+"\n"+email);
		                  }
		                  else{
		                	  bridgeListener.onGaltevelUserBlock(Text.str18[Text.getLN(mContext)], Text.str53[Text.getLN(mContext)].replace("###", reason)+"\n"+Text.str20[Text.getLN(mContext)]+"\n"+email);
		                      }
	    	}
			break;

		default:
			break;
		}
    }
    
    final void loginSuccessWithReboot(AuthResult authResult)
    {
    	saveUserInfo(authResult);
    	// Saves first so that the listener receives the updated userInfo.
    	bridgeListener.onRebootByFacebook(userInfo);
    }
    
    final void saveUserInfo(AuthResult authResult)
    {
    	// at must be non-null because length() is called with no null check; an empty at leaves
    	// the previously stored access token in place, while an empty or null st removes the
    	// stored session token.
    	if(authResult.at.length() > 0)
    	{
    		Utils.getInstance().saveAccessToken(mContext, authResult.at);
    	}
    	
    	if(authResult.st != null && authResult.st.length() > 0)
    	{
    		Utils.getInstance().saveSessionToken(mContext, authResult.st);
    	}
    	else
    	{
    		Utils.getInstance().removeSessionToken(mContext);
    	}
    	
    	// A null et or an empty etJson clears the ext, Facebook and Google tokens together; when
    	// etJson is non-empty, fat and gat must be non-null and each is saved or removed on its
    	// own.
    	if(authResult.et != null && authResult.et.etJson.length() > 0)
    	{
    		Utils.getInstance().saveExtToken(mContext, authResult.et.etJson);
    		if(authResult.et.fat.length() > 0)
    		{
    			Utils.getInstance().saveFacebookToken(mContext, authResult.et.fat);
    		}
    		else
    		{
    			Utils.getInstance().removeFacebookToken(mContext);
    		}
    		
    		if(authResult.et.gat.length() > 0)
    		{
    			AuthCommon.saveGoogleToken(mContext, authResult.et.gat);
    		}
    		else
    		{
    			AuthCommon.removeGoogleToken(mContext);
    		}
    	}
    	else
    	{
    		Utils.getInstance().removeExtToken(mContext);
    		Utils.getInstance().removeFacebookToken(mContext);
    		AuthCommon.removeGoogleToken(mContext);
    	}
    	
    	CLog.e("", "1");
    	// With a null sinfo, userInfo and the stored user id, names and type keep their earlier
    	// values, including a previous isLogined of true.
    	if(authResult.sinfo != null)
    	{
    		CLog.e("", "2");
    		userInfo.isLogined = true;
    		userInfo.id = authResult.sinfo.userId;
    		userInfo.no = authResult.sinfo.no;
    		userInfo.utype = authResult.sinfo.utype;
    		userInfo.fName = authResult.sinfo.fName;
    		userInfo.gName = authResult.sinfo.gName;
    		
    		// Mirrors the in-memory fields into storage; onSuccessLogout resets these same keys to
    		// empty strings.
    		Common.setUserId(mContext, authResult.sinfo.userId);
    		AuthCommon.setFacebookName(mContext, authResult.sinfo.fName);
    		AuthCommon.setGooglePlusName(mContext, authResult.sinfo.gName);
    		Common.setUsertype(mContext, authResult.sinfo.utype);
    	}
    }
}
