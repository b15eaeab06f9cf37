/*
 * Hosts a WebView for membership pages (join, find ID, my info, Facebook change, convert join,
 * join success) under a grey title bar with back and close buttons, and reports page events and
 * custom-scheme links to an OnWebviewListener. Every public load method first makes the hidden
 * container visible, then loads a URL that initUrl built from the auth base URL and the device
 * language. The token-based loaders build a JSON request, encrypt it, record requestType, and hand
 * the payload to WebViewTask, which POSTs it as form field i after a one-second background wait.
 * WebViewClientClass turns closeweb, autologin, facebookweb and googleplusweb links into listener
 * calls and loads every other URL itself. Most listener calls have no null check, so
 * setOnWebviewListener must run before pages load or buttons are tapped.
 */
package com.galtevel.sso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Crypto;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.core.common.Utils;
import com.galtevel.sso.common.DelayOnClickListenerWithMask;
import com.galtevel.sso.network.AuthResult;
import com.galtevel.sso.network.RequestResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class JoinWebview extends RelativeLayout {
    private static final String TAG = "JoinWebview";

    /**
     * Callback contract for the host. Shown code calls onCloseClick, onAutoLogin,
     * onFacebookAction, onGooglePlusAction, onProgressChanged and onReceivedError.
     */
    public interface OnWebviewListener {
        public void onPageStarted();

        public void onPageFinished();

        public void onCloseClick();

        public void onProgressStart();

        public void onProgressStop();

        public void onProgressChanged(int progress);

        public void onReceivedError();

        /**
         * Receives the page's i query parameter with spaces turned back into '+', or an empty
         * string when the parameter is absent.
         */
        public void onAutoLogin(String i);

        public void onGooglePlusAction(int infoType);

        /**
         * infoType is the integer t query parameter, except that Facebook type 4 arrives here as 6
         * after the stored tokens are cleared.
         */
        public void onFacebookAction(int infoType);
    }

    /**
     * Auth web root with a trailing slash, so appending a language name gives a path segment.
     */
    private static final String WEB_URL = CoreConstants.BaseURL.AUTH_WEB_URL + "/";

    /**
     * Each instance keeps its own WebView, context and layout, so none outlives its activity or
     * is taken over by a newer JoinWebview. The URLs below are static and shared.
     */
    WebView web;

    private Context mContext;
    private LinearLayout layout;

    /**
     * Static, so every constructor rewrites them through initUrl and the most recently built
     * instance's language decides the URLs for all instances.
     */
    private static String baseUrl;
    private static String joinUrl;
    private static String findUrl;
    private static String myinfoUrl;
    private static String convertJoinUrl;
    private static String joinSuccessUrl;
    private static String myinfoFacebookUrl;

    OnWebviewListener onWebviewListener;

    /**
     * Query string (p, d, m, mcnc) built by loadConvertJoinWebPost and reused as the POST body by
     * loadSavedConvert. It stays empty until the first convert-join request.
     */
    private String convertGetValue = "";

    /**
     * Codes stored in RequestResult.result by AsyncWebPost: 0 for a read body, 9000 for a socket
     * timeout.
     */
    private final int RESULT_SUCCESS = 0;
    private final int RESULT_SocketTimeoutException = 9000;

    /**
     * When true, the next onPageFinished issues a follow-up load chosen by requestType and clears
     * the flag. Every token-based loader resets it to false.
     */
    private boolean isFirstStep = false;

    /**
     * 0 means no request yet. Set by the token-based loaders and read later, at page-finish or
     * post-completion time, to choose the follow-up page.
     */
    private int requestType = 0;
    private final int REQUEST_MYINFO = 1;
    private final int REQUEST_CONVERTJOIN = 2;

    /**
     * Inserted unquoted as the JSON gid value, so it must itself be valid JSON literal text. For
     * example, "12" yields "gid":12.
     */
    private String serviceCode = "";

    /**
     * initUrl runs before init so the URLs exist before any load call. The view starts invisible
     * until a load method shows it.
     */
    public JoinWebview(Context context, String service) {
        super(context);

        mContext = context;
        serviceCode = service;

        initUrl(context);

        init();
    }

    /**
     * Builds a vertical, initially invisible container: a 48dp title bar holding 36dp back (left)
     * and close (right) buttons inset 6dp, then the WebView filling the rest.
     */
    private void init() {
        layout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams param_layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(param_layout);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams titleParam_layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utils.getInstance().PixelFromDP(mContext, 48));
        RelativeLayout titleLayout = new RelativeLayout(mContext);
        titleLayout.setLayoutParams(titleParam_layout);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setBackgroundColor(Color.parseColor("#d4d4d4"));
        titleLayout.setVisibility(View.VISIBLE);


        Bitmap back_bitmap = null;
        Bitmap close_bitmap = null;

        // If opening the first asset throws, the second is never tried and both images stay null.
        // The buttons are still added and clickable without an image.
        try {
            back_bitmap = BitmapFactory.decodeStream(mContext.getAssets().open("sso_back.png"));
            close_bitmap = BitmapFactory.decodeStream(mContext.getAssets().open("sso_close.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        ImageView backBtn = new ImageView(mContext);
        RelativeLayout.LayoutParams param_backBtn = new RelativeLayout.LayoutParams(Utils.getInstance().PixelFromDP(mContext, 36), Utils.getInstance().PixelFromDP(mContext, 36));
        param_backBtn.setMargins(Utils.getInstance().PixelFromDP(mContext, 6), 0, 0, 0);
        param_backBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtn.setLayoutParams(param_backBtn);
        backBtn.setImageBitmap(back_bitmap);

        ImageView closeBtn = new ImageView(mContext);
        RelativeLayout.LayoutParams param_closeBtn = new RelativeLayout.LayoutParams(Utils.getInstance().PixelFromDP(mContext, 36), Utils.getInstance().PixelFromDP(mContext, 36));
        param_closeBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        param_closeBtn.setMargins(0, 0, Utils.getInstance().PixelFromDP(mContext, 6), 0);
        closeBtn.setLayoutParams(param_closeBtn);
        closeBtn.setImageBitmap(close_bitmap);

        // Back steps through WebView history and closes only when no history is left.
        backBtn.setOnClickListener(new DelayOnClickListenerWithMask() {
            @Override
            public void delayOnClick(View v) {
                if (web.canGoBack()) {
                    web.goBack();
                } else {
                    onWebviewListener.onCloseClick();
                }
            }
        });

        closeBtn.setOnClickListener(new DelayOnClickListenerWithMask() {

            @Override
            public void delayOnClick(View v) {
                onWebviewListener.onCloseClick();
            }
        });

        web = new WebView(mContext);
        RelativeLayout.LayoutParams param_web = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        web.setLayoutParams(param_web);

        // Navigation goes through WebViewClientClass; progress goes through chromeClient, which
        // forwards each value to the listener.
        web.setWebViewClient(new WebViewClientClass());
        web.setBackgroundColor(Color.WHITE);
        web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        web.setWebChromeClient(chromeClient);

        web.getSettings().setJavaScriptEnabled(true);
        web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        titleLayout.addView(backBtn);
        titleLayout.addView(closeBtn);

        // The title bar is added before the WebView, so it sits on top in the vertical layout.
        layout.addView(titleLayout);
        layout.addView(web);

        addView(layout);
    }

    /**
     * If getLanguageName returns "en", joinUrl becomes WEB_URL + "en/MembershipManager/Join". The
     * success page lives outside MembershipManager, at WEB_URL + "en/Result/Success".
     */
    private void initUrl(Context context) {
        baseUrl = WEB_URL + Common.getLanguageName(context) + "/MembershipManager/";
        joinUrl = baseUrl + "Join";
        findUrl = baseUrl + "FindID";
        myinfoUrl = baseUrl + "MyInfo";
        convertJoinUrl = baseUrl + "ConvertJoin";
        myinfoFacebookUrl = baseUrl + "ChangeFacebook";

        joinSuccessUrl = WEB_URL + Common.getLanguageName(context) + "/Result/Success";
    }

    /**
     * Calls the listener without a null check, so progress events before setOnWebviewListener
     * throw a NullPointerException.
     */
    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            onWebviewListener.onProgressChanged(newProgress);
        }
    };

    /**
     * Re-POSTs the saved convert-join query string to convertJoinUrl. It is used as the follow-up
     * step for REQUEST_CONVERTJOIN in onPageFinished.
     */
    private void loadSavedConvert() {
        CLog.d(TAG, "loadSavedConvert()");

        try {
            byte[] postData = EncodingUtils.getBytes(convertGetValue, "BASE64");

            web.postUrl(convertJoinUrl, postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean canGoBack() {
        return web.canGoBack();
    }

    public void goBack() {
        CLog.d(TAG, "goBack()");
        web.goBack();
    }

    /**
     * Shows HTML returned by a server post. Using baseUrl as the base lets relative links in that
     * markup resolve under MembershipManager.
     */
    public void loadConvertJoinWeb(String data) {
        layout.setVisibility(View.VISIBLE);

        web.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
    }

    /**
     * Builds the convert-join request: JSON with the access token, current time in seconds and gid
     * is encrypted and URL-encoded. The device query (encrypted phone and device ID, plain model
     * and carrier code) goes on the URL. WebViewTask then POSTs "i=<payload>" to that URL after
     * one second.
     */
    public void loadConvertJoinWebPost(String at) {
        layout.setVisibility(View.VISIBLE);

        CLog.d(TAG, "loadConvertJoinWebPost()");

        requestType = REQUEST_CONVERTJOIN;
        isFirstStep = false;

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            Crypto crypto = new Crypto();
            StatusUtils statusUtils = new StatusUtils(mContext);

            // at is inserted without escaping, so it must not contain quotes or backslashes. ct is
            // whole seconds; for example, 5999 ms gives "5".
            String reqJson = "{\"at\":\"" + at + "\",\"ct\":\"" + Long.toString(System.currentTimeMillis() / 1000) + "\",\"gid\":" + serviceCode + "}";

            String phoneNo = statusUtils.getPhoneNumber();
            String deviceId = statusUtils.getDeviceID();
            String model = statusUtils.getModel();
            String mcnc = statusUtils.getCarrierCode();

            reqJson = crypto.encryptWebAESToString(reqJson);

            phoneNo = crypto.encryptWebAESToString(phoneNo);
            deviceId = crypto.encryptWebAESToString(deviceId);
            // Only phone number and device ID pass through encryptWebAESToString; model and
            // carrier code are just URL-encoded. The string is kept in convertGetValue for
            // loadSavedConvert.
            convertGetValue = "p=" + URLEncoder.encode(phoneNo, "UTF-8") + "&d=" + URLEncoder.encode(deviceId, "UTF-8") + "&m=" + URLEncoder.encode(model, "UTF-8") + "&mcnc=" + URLEncoder.encode(mcnc, "UTF-8");

            String urlWithQuery = convertJoinUrl + "?" + convertGetValue;

            data.put("url", urlWithQuery);
            result.put("i", reqJson);

            // Encoded after being stored in result, so characters reserved in form encoding
            // survive when the body is sent as "i=...".
            reqJson = URLEncoder.encode(reqJson, "UTF-8");

            WebViewTask task = new WebViewTask(urlWithQuery, reqJson);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();

            AuthResult rt = new AuthResult();
            rt.errorMsg = e.toString();
        }
    }

    public void loadFindWeb() {
        layout.setVisibility(View.VISIBLE);

        web.loadUrl(findUrl);
    }

    public void loadJoinSuccessWeb() {
        layout.setVisibility(View.VISIBLE);

        web.loadUrl(joinSuccessUrl);
    }

    /**
     * GETs the join page with the same p, d, m and mcnc query used for convert join; there is no
     * encrypted i payload.
     */
    public void loadJoinWeb() {
        layout.setVisibility(View.VISIBLE);

        Crypto crypto = new Crypto();
        StatusUtils statusUtils = new StatusUtils(mContext);

        String phoneNo = statusUtils.getPhoneNumber();
        String deviceId = statusUtils.getDeviceID();
        String model = statusUtils.getModel();
        String mcnc = statusUtils.getCarrierCode();

        phoneNo = crypto.encryptWebAESToString(phoneNo);
        deviceId = crypto.encryptWebAESToString(deviceId);
        String newJoinUrl = joinUrl;
        try {
            // The right side is built fully before +=, so if any encode throws, newJoinUrl stays
            // the bare joinUrl.
            newJoinUrl += "?p=" + URLEncoder.encode(phoneNo, "UTF-8") + "&d=" + URLEncoder.encode(deviceId, "UTF-8") + "&m=" + URLEncoder.encode(model, "UTF-8") + "&mcnc=" + URLEncoder.encode(mcnc, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        web.loadUrl(newJoinUrl);
    }

    /**
     * Same request as loadMyInfoFromAccessToken, with the Facebook token added as fat, but posted
     * to the ChangeFacebook page.
     */
    public void loadMyInfoFacebookFromAccessToken(String accessToken, String facebookToken) {
        CLog.i("fat", "");
        layout.setVisibility(View.VISIBLE);

        requestType = REQUEST_MYINFO;
        isFirstStep = false;

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            String pageUrl = myinfoFacebookUrl;

            Crypto crypto = new Crypto();
            // accessToken and facebookToken are inserted unescaped, so neither may contain quotes
            // or backslashes.
            String reqJson = "{\"at\":\"" + accessToken + "\",\"ct\":\"" + Long.toString(System.currentTimeMillis() / 1000) + "\",\"fat\":\"" + facebookToken + "\",\"gid\":" + serviceCode + "}";
            reqJson = crypto.encryptWebAESToString(reqJson);

            data.put("url", pageUrl);
            result.put("i", reqJson);

            reqJson = URLEncoder.encode(reqJson, "UTF-8");

            WebViewTask task = new WebViewTask(pageUrl, reqJson);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();

            AuthResult rt = new AuthResult();
            rt.errorMsg = e.toString();
        }
    }

    /**
     * Posts the encrypted at, ct, fat and gid payload to the MyInfo page through WebViewTask,
     * after setting requestType to REQUEST_MYINFO.
     */
    public void loadMyInfoFromAccessToken(String accessToken, String facebookToken) {
        CLog.i("fat", "");
        layout.setVisibility(View.VISIBLE);

        requestType = REQUEST_MYINFO;
        isFirstStep = false;

        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            String pageUrl = myinfoUrl;

            Crypto crypto = new Crypto();
            String reqJson = "{\"at\":\"" + accessToken + "\",\"ct\":\"" + Long.toString(System.currentTimeMillis() / 1000) + "\",\"fat\":\"" + facebookToken + "\",\"gid\":" + serviceCode + "}";
            reqJson = crypto.encryptWebAESToString(reqJson);

            data.put("url", pageUrl);
            result.put("i", reqJson);

            reqJson = URLEncoder.encode(reqJson, "UTF-8");

            WebViewTask task = new WebViewTask(pageUrl, reqJson);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();

            AuthResult rt = new AuthResult();
            rt.errorMsg = e.toString();
        }
    }

    /**
     * Shows server-returned HTML with baseUrl as base, like loadConvertJoinWeb.
     */
    public void loadMyInfoWeb(String data) {
        layout.setVisibility(View.VISIBLE);

        web.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
    }

    public void reloadWeb() {
        layout.setVisibility(View.VISIBLE);

        web.reload();
    }

    /**
     * Must be set before any page load, progress event or button tap, since most callbacks
     * dereference it directly.
     */
    public void setOnWebviewListener(OnWebviewListener onWebviewListener) {
        this.onWebviewListener = onWebviewListener;
    }

    /**
     * Intercepts every navigation and page completion to drive follow-up loads and turn special
     * URLs into listener calls.
     */
    private class WebViewClientClass extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            CLog.d("WebViewClient", "onPageStarted()");
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            CLog.d("WebViewClient", "onPageFinished(" + url + ") isFirstStep : " + (isFirstStep ? "true" : "false"));

            // The flag is cleared before the follow-up load so that the follow-up page's own
            // onPageFinished does not trigger it again. MYINFO reloads myinfoUrl by GET;
            // CONVERTJOIN re-POSTs the saved query.
            if (isFirstStep) {
                CLog.w(TAG, "isFirstStep true");
                isFirstStep = false;
                switch (requestType) {
                    case REQUEST_MYINFO:
                        web.loadUrl(myinfoUrl);
                        break;
                    case REQUEST_CONVERTJOIN:
                        loadSavedConvert();
                        break;
                }
            } else {
                // Shows the container for any ordinary page finish, including navigation the
                // WebView started itself.
                if (layout.getVisibility() != View.VISIBLE) {
                    layout.setVisibility(View.VISIBLE);
                }
            }

            // Runs regardless of the branch above. A blank page goes back one step, or closes when
            // there is no history.
            if ("about:blank".equalsIgnoreCase(url)) {
                CLog.w(TAG, "about:blank");

                if (web.canGoBack()) {
                    web.goBack();
                } else {
                    onWebviewListener.onCloseClick();
                }
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, final String description, final String failingUrl) {
            // The only listener call here guarded against a null listener.
            if (onWebviewListener != null)
                onWebviewListener.onReceivedError();

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Always resends, so reloading or going back to a POSTed page resubmits the form without
         * asking the user.
         */
        @Override
        public void onFormResubmission(final WebView view,
                                       final Message dontResend, final Message resend) {
            CLog.d("WebViewClient", "onFormResubmission()");
            resend.sendToTarget();
        }

        /**
         * Checks run in order: close, autologin, Facebook, Google+, then everything else.
         * Returning true means the WebView never navigates on its own; ordinary links are reloaded
         * via loadUrl as plain GETs.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CLog.d("WebViewClient", "shouldOverrideUrlLoading(" + url + ")");

            CookieManager.getInstance().getCookie(url);

            if (url != null && (url.startsWith("closeweb://") || url.startsWith("CloseWeb://"))) {
                onWebviewListener.onCloseClick();
            } else if (url != null && (url.toLowerCase().contains("membershipmanager/autologin") || url.toLowerCase().startsWith("autologin://"))) {
                String i = Uri.parse(url).getQueryParameter("i");
                // Query decoding turns '+' into space; this restores it. For example, "ab cd"
                // becomes "ab+cd".
                i = i != null ? i.replaceAll(" ", "+") : "";

                CLog.d("WebViewClient", "autologin(" + url + ")");
                onWebviewListener.onAutoLogin(i);
            } else if (url != null && url.toLowerCase().startsWith("facebookweb://")) {
                // t must be a parseable integer. A missing or non-numeric t throws
                // NumberFormatException out of this callback.
                int type = Integer.parseInt(Uri.parse(url).getQueryParameter("t"));

                // Type 4 first removes the stored ext and Facebook tokens through Utils, then
                // reports action 6 instead of 4.
                if (type == 4) {
                    Utils.getInstance().removeExtToken(mContext);
                    Utils.getInstance().removeFacebookToken(mContext);

                    onWebviewListener.onFacebookAction(6);
                } else {
                    onWebviewListener.onFacebookAction(type);
                }
            } else if (url != null && url.toLowerCase().startsWith("googleplusweb://")) {
                // Same t parsing rules as the Facebook branch; the type is passed on unchanged.
                int type = Integer.parseInt(Uri.parse(url).getQueryParameter("t"));

                onWebviewListener.onGooglePlusAction(type);
            } else {
                view.loadUrl(url);
            }

            return true;
        }
    }

    /**
     * Expects two JSON arguments: arg[0] holding i and arg[1] holding url, matching the result and
     * data objects built by the loaders. It posts i as a form field, copies response cookies into
     * the WebView cookie store, and returns the body text.
     */
    class AsyncWebPost extends AsyncTask<JSONObject, Void, RequestResult> {
        CookieManager cookieManager;

        @Override
        protected RequestResult doInBackground(JSONObject... arg) {
            RequestResult result = new RequestResult();

            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                // Fewer than two arguments throws ArrayIndexOutOfBoundsException, which the
                // generic catch turns into msg.
                JSONObject jsonData = arg[1];

                JSONObject post = arg[0];

                String url = jsonData.getString("url");
                HttpPost request = new HttpPost(url);

                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                String text = post.optString("i");
                pairs.add(new BasicNameValuePair("i", text));

                UrlEncodedFormEntity encodedFormEntity = new UrlEncodedFormEntity(pairs);

                request.setEntity(encodedFormEntity);

                HttpResponse response = httpClient.execute(request);

                // Only name=value is copied; domain, path and expiry are dropped, and every cookie
                // is stored against baseUrl.
                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                if (!cookies.isEmpty()) {
                    for (int i = 0; i < cookies.size(); i++) {
                        String cookieString = cookies.get(i).getName() + "=" + cookies.get(i).getValue();

                        cookieManager.setCookie(baseUrl, cookieString);

                        CLog.d("cookie", "setCookie :\n" + cookieString);
                    }
                }

                // Requires CookieSyncManager.createInstance to have run earlier
                // (WebViewTask.onPreExecute does this); otherwise getInstance throws
                // IllegalStateException.
                CookieSyncManager.getInstance().sync();

                InputStream is = response.getEntity().getContent();
                ByteArrayOutputStream responseStrOut = new ByteArrayOutputStream();

                byte[] buff = new byte[1024];
                int read = 0;
                while ((read = is.read(buff, 0, buff.length)) != -1) {
                    responseStrOut.write(buff, 0, read);
                }

                byte[] response_byte = responseStrOut.toByteArray();
                // Decoded with the platform default charset.
                String responseStr = new String(response_byte);

                result.result = RESULT_SUCCESS;
                result.msg = responseStr;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();

                result.result = RESULT_SocketTimeoutException;
                result.msg = e.toString();
            } catch (Exception e) {
                e.printStackTrace();

                result.msg = e.toString();
            }

            return result;
        }

        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(RequestResult result) {
            // requestType is read when the post completes, so a loader called in the meantime
            // changes which page the HTML is shown for.
            if (result.result == RESULT_SUCCESS) {
                switch (requestType) {
                    case REQUEST_MYINFO:
                        loadMyInfoWeb(result.msg);
                        break;
                    case REQUEST_CONVERTJOIN:
                        loadConvertJoinWeb(result.msg);
                        break;
                }
            } else {
                Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Clears all WebView cookies on the UI thread before the request, so only cookies from
            // this response remain afterward.
            cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();

            super.onPreExecute();
        }

    }

    /**
     * Delays a form POST into the WebView by one second, using the background thread only to wait.
     * When sessionCookie is set, session cookies are removed before the wait and it is written
     * under baseUrl after the wait.
     */
    private class WebViewTask extends AsyncTask<Void, Void, Boolean> {
        String sessionCookie;
        CookieManager cookieManager;

        String i;
        String mUrl;

        WebViewTask(String url, String i) {
            this.mUrl = url;
            this.i = i;
        }

        protected Boolean doInBackground(Void... arg) {
            final long sleepTime = 1000;
            // Blocks only the background thread; the Boolean result is not used to decide
            // anything.
            SystemClock.sleep(sleepTime); // 1s delay

            return false;
        }

        protected void onPostExecute(Boolean result) {
            if (sessionCookie != null) {
                cookieManager.setCookie(baseUrl, sessionCookie);
                CookieSyncManager.getInstance().sync();
            }
            CLog.e("", "");
            // Runs on the UI thread, as WebView calls require. The body is "i=" plus the already
            // URL-encoded payload, in form format.
            web.postUrl(mUrl, EncodingUtils.getBytes("i=" + i, "BASE64"));
        }

        protected void onPreExecute() {
            CookieSyncManager.createInstance(mContext);
            cookieManager = CookieManager.getInstance();
            if (sessionCookie != null) {
                cookieManager.removeSessionCookie();
            }
            super.onPreExecute();
        }
    }
}
