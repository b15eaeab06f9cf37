/*
 * Builds the offer page view: a title bar with back and close icons above a WebView, hidden until
 * loadFreeCharging runs. That method gathers the ids plus device, UUID, language and carrier
 * values into JSON, encrypts and URL-encodes it, and POSTs it to the offer wall address as the
 * single form field p. The WebViewClient sends app-store links to external intents, falls back to
 * a browser when an intent fails, and treats closeweb links as a close. Page and error events,
 * both buttons and the script bridge's CloseWeb all report to the one OnWebviewListener.
 */
package com.galtevel.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Crypto;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.core.common.Utils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeChargingWebview extends RelativeLayout
{
        /**
         * Copied into the request JSON on each loadFreeCharging call; nothing in this class
         * changes them after construction.
         */
        private int publishID = 0;
        private int platformID = 0;
        private String userKey = "";
        private String userID = "";

        /**
         * Each instance keeps its own context, WebView and layout.
         */
        private Context mContext = null;

        /**
         * Static, so every instance posts to this one address.
         */
        private static String baseUrl = CoreConstants.BaseURL.OFFER_WALL_URL;

        private WebView web;
        private LinearLayout layout;

        private FreeChargingWebview(Context context) {
                super(context);
        }

        /**
         * Calls initLayout, which creates web and layout; canGoBack, goBack and loadFreeCharging
         * all rely on both being set.
         */
        public FreeChargingWebview(Context context, int publishID, int platformID, String userkey, String userid) {
                super(context);
                this.publishID = publishID;
                this.platformID = platformID;
                this.userKey = userkey;
                this.userID = userid;

                // Transparent, so while the inner layout is still invisible, whatever is behind
                // this view shows through.
                this.setBackgroundColor(Color.TRANSPARENT);

                mContext = context;
                initLayout();
        }

        private void initLayout() {
                layout = new LinearLayout(mContext);
                // -1 is MATCH_PARENT, for both width and height.
                layout.setLayoutParams(new LayoutParams(-1, -1));
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(LinearLayout.VERTICAL);
                // Stays invisible until loadFreeCharging makes it visible, so nothing is drawn
                // before the first request is sent.
                layout.setVisibility(View.INVISIBLE);

                RelativeLayout titlelayout = new RelativeLayout(mContext);
                // The bar is 48 dp tall, turned into pixels by Utils.PixelFromDP; the buttons
                // below are sized the same way.
                titlelayout.setLayoutParams(new LayoutParams(-1, Utils.getInstance().PixelFromDP(mContext, 48)));
                titlelayout.setGravity(Gravity.CENTER);
                titlelayout.setBackgroundColor(Color.parseColor("#d4d4d4"));
                titlelayout.setVisibility(View.VISIBLE);

                Bitmap backicon = null;
                Bitmap closeicon = null;

                // Both loads share one try, so if the first asset cannot be opened the second is
                // never tried; an icon left null makes its ImageView show nothing, though the 36
                // dp button can still be tapped.
                try
                {
                        try (InputStream in = mContext.getAssets().open("webview_back.png")) { backicon = BitmapFactory.decodeStream(in); }
                        try (InputStream in = mContext.getAssets().open("webview_close.png")) { closeicon = BitmapFactory.decodeStream(in); }
                } catch(Exception e) { e.printStackTrace(); }

                ImageView backBtn = new ImageView(mContext);
                // 36 dp square buttons, pinned to the left and right edges with a 6 dp margin on
                // the outer side.
                LayoutParams backParam = new LayoutParams(Utils.getInstance().PixelFromDP(mContext, 36), Utils.getInstance().PixelFromDP(mContext, 36));
                backParam.setMargins(Utils.getInstance().PixelFromDP(mContext, 6), 0, 0, 0);
                backParam.addRule(ALIGN_PARENT_LEFT);
                backBtn.setLayoutParams(backParam);
                backBtn.setImageBitmap(backicon);

                ImageView closeBtn = new ImageView(mContext);
                LayoutParams closeParam = new LayoutParams(Utils.getInstance().PixelFromDP(mContext, 36), Utils.getInstance().PixelFromDP(mContext, 36));
                closeParam.addRule(ALIGN_PARENT_RIGHT);
                closeParam.setMargins(0, 0, Utils.getInstance().PixelFromDP(mContext, 6), 0);
                closeBtn.setLayoutParams(closeParam);
                closeBtn.setImageBitmap(closeicon);

                // Back reports onBackClick, which WebViewActivity handles by finishing the screen,
                // the same as close; it does not step back in page history.
                backBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) { onWebviewListener.onBackClick(); }
                });

                closeBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) { onWebviewListener.onCloseClick(); }
                });

                web = new WebView(mContext);
                // -1 by -1 inside the vertical layout, so below the 48 dp bar it takes the
                // remaining height.
                web.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                // Every navigation goes through shouldOverrideUrlLoading, and page-finished and
                // error events go to the listener.
                web.setWebViewClient(new WebViewClientClass());
                web.setBackgroundColor(Color.WHITE);

                web.setWebChromeClient(chromeClient);
                // Needed for page script to reach the galtevel bridge added below.
                web.getSettings().setJavaScriptEnabled(true);
                // The "galtevel" bridge is added only on API 17+, where only @JavascriptInterface
                // methods are reachable from script; older devices get no CloseWeb bridge.
                if (Build.VERSION.SDK_INT >= 17) {
                        web.addJavascriptInterface(new ScriptBridge(), "galtevel");
                }

                titlelayout.addView(backBtn);
                titlelayout.addView(closeBtn);

                layout.addView(titlelayout);
                layout.addView(web);

                this.addView(layout);
        }

        /**
         * Returns the JSON text, or an empty string if any put throws JSONException;
         * loadFreeCharging then encrypts that empty string as the request.
         */
        private String paramsByJson()
        {
                String result = "";

                StatusUtils util = new StatusUtils(mContext);
                String deviceID = util.getDeviceID();
                String uuid = Utils.getInstance().getUUID(mContext);

                JSONObject jsonobj = new JSONObject();

                try {
                        jsonobj.put("PublishID", publishID);
                        jsonobj.put("PlatformID", platformID);
                        // JSONObject.put with a null value removes the key, so a null userKey or
                        // userID, such as a missing intent extra, leaves that key out of the
                        // request.
                        jsonobj.put("UserKey", userKey);
                        jsonobj.put("UUID", uuid);
                        jsonobj.put("DeviceID", deviceID);
                        jsonobj.put("UserID", userID);
                        jsonobj.put("Ln", util.getLanguageName());
                        jsonobj.put("Mcnc", util.getCarrierCode());

                        result = jsonobj.toString();
                } catch (JSONException e) {
                        e.printStackTrace();
                }

                return result;
        }

        // Opens the url in an external browser, adding http:// if no scheme is given
        private void startWebActivity(String url) {
                // A null url throws inside this try as well; any failure, such as no app able to
                // open the url, is only printed and the tap then does nothing.
                try {
                        if(!url.startsWith("http://") && !url.startsWith("https://")) {
                                url = "http://" + url;
                        }

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Both delegate to this instance's WebView.
         */
        public boolean canGoBack() {
                return web.canGoBack();
        }

        public void goBack() {
                web.goBack();
        }

        /**
         * Every call site in this class uses this field with no null check.
         */
        OnWebviewListener onWebviewListener;
        /**
         * WebViewActivity's handler finishes the screen on back and close and dismisses its
         * progress dialog on finish and error.
         */
        public interface OnWebviewListener {
                void onReloadClick();
                void onCloseClick();
                void onBackClick();
                void onPageFinished();
                void onReceivedError();
        }

        /**
         * Consumes alerts and confirms with no dialog shown: an alert is answered with OK and a
         * confirm with Cancel, so the page's script goes on.
         */
        WebChromeClient chromeClient = new WebChromeClient()
        {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                        result.confirm();
                        return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                        result.cancel();
                        return true;
                }
        };

        private class WebViewClientClass extends WebViewClient
        {
                @Override
                public void onPageFinished(WebView view, String url) {
                        // WebView can report a finished load more than once, for redirects and
                        // later navigations, so the listener may hear this repeatedly.
                        onWebviewListener.onPageFinished();
                        super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Uses the four-argument overload; the listener learns only that an error
                        // happened, with no code or url.
                        onWebviewListener.onReceivedError();
                        super.onReceivedError(view, errorCode, description, failingUrl);
                }

                /**
                 * Returns true: this method handled the url, loading ordinary ones in the view.
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Parsed once up front; every store branch and its fallback read query
                        // parameters from it.
                        Uri parsedUri = Uri.parse(url);
                        boolean result = true;

                        if(!(url.startsWith("closeweb://")) && !(url.startsWith("CloseWeb://"))) {

                                if(url != null && url.startsWith("market://")) {
                                        try {
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.setData(parsedUri);
                                                mContext.startActivity(i);
                                        } catch(Exception e) {
                                                e.printStackTrace();
                                                startWebActivity(url);
                                        }
                                } else if(url != null && url.startsWith("https://play.google.com")) {
                                        try {
                                                String id = parsedUri.getQueryParameter("id");
                                                String newurl = "market://details?id=" + id;

                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.setData(Uri.parse(newurl));
                                                mContext.startActivity(i);
                                        } catch(Exception e) {
                                                e.printStackTrace();
                                                startWebActivity(url);
                                        }
                                } else if (url != null && url.startsWith("http://m.tstore.co.kr")) {
                                        try {
                                                // The param query value becomes
                                                // PRODUCT_VIEW/<param>/0, sent as bytes to an
                                                // explicit store component; for example param=123
                                                // gives PRODUCT_VIEW/123/0.
                                                String paystr = parsedUri.getQueryParameter("param");

                                                Intent i = new Intent();
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                i.setClassName("com.skt.skaf.A000Z00040","com.skt.skaf.A000Z00040.A000Z00040");
                                                i.setAction("COLLAB_ACTION");
                                                i.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");

                                                String tstorestr = "PRODUCT_VIEW/" + paystr + "/0";
                                                i.putExtra("com.skt.skaf.COL.URI", tstorestr.getBytes());

                                                mContext.startActivity(i);
                                        } catch(Exception e) {
                                                e.printStackTrace();
                                                startWebActivity(url);
                                        }
                                } else if (url != null && url.startsWith("cstore://")) {
                                        // kstore
                                        try {
                                                // All four query values are copied unchanged into
                                                // extras of a typed ACTION_VIEW intent; on failure,
                                                // a web page url is built from P_TYPE and P_ID
                                                // instead.
                                                String contentType = parsedUri.getQueryParameter("CONTENT_TYPE");
                                                String pType = parsedUri.getQueryParameter("P_TYPE");
                                                String pid = parsedUri.getQueryParameter("P_ID");
                                                String nId = parsedUri.getQueryParameter("N_ID");

                                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");

                                                intent.putExtra("CONTENT_TYPE", contentType);
                                                intent.putExtra("P_TYPE", pType);
                                                intent.putExtra("P_ID", pid);
                                                intent.putExtra("N_ID", nId);
                                                intent.putExtra("IS_UPDATE", false);

                                                mContext.startActivity(intent);
                                        } catch(Exception e) {
                                                e.printStackTrace();
                                                url = "http://market.olleh.com/appDetail?ptype="+parsedUri.getQueryParameter("P_TYPE")+"&pid="+parsedUri.getQueryParameter("P_ID");
                                                startWebActivity(url);
                                        }
                                } else if (url != null && url.startsWith("ozstore://")) {
                                        // ozstore

                                        try {
                                                // The product id is whatever follows the last '=' in
                                                // the url, e.g. ...PID=42 gives 42; a url with no
                                                // '=' yields one part, the whole url.
                                                String parts[] = url.split("=");
                                                String pid = "";
                                                int cnt = parts.length;

                                                if(cnt > 0) {
                                                        pid = parts[cnt - 1];
                                                }

                                                // API 12 and up use the action intent with a rebuilt
                                                // STORE/PID url; older versions start an explicit
                                                // component with the id in a payload extra.
                                                if(Build.VERSION.SDK_INT >= 12) {
                                                        Intent i = new Intent("ozstore.external.linked");
                                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        String newurl = "ozstore://STORE/PID=" + pid;

                                                        i.setData(Uri.parse(newurl));
                                                        mContext.startActivity(i);
                                                } else {
                                                        Intent i = new Intent();
                                                        i.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
                                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                        String payload = "PID=" + pid;
                                                        i.putExtra("payload", payload);
                                                        mContext.startActivity(i);
                                                }

                                        } catch (Exception e) {
                                                e.printStackTrace();

                                                // The fallback recomputes the pid the same way and
                                                // opens a web page for it through startWebActivity.
                                                String parts[] = url.split("=");
                                                String pid = "";
                                                int cnt = parts.length;
                                                if(cnt > 0) {
                                                        pid = parts[cnt - 1];
                                                }

                                                String nurl = "http://adp.uplus.co.kr:8002/web/appraisal/appraisal_main.dn?pid=" + pid;
                                                startWebActivity(nurl);
                                        }
                                } else if (url != null && url.startsWith("http://nstore.naver.com")) {
                                        try {
                                                String pid = parsedUri.getQueryParameter("productNo");

                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                String newurl ="appstore://?productNo="+pid+"&version=2&action=view";
                                                i.setData(Uri.parse(newurl));
                                                mContext.startActivity(i);
                                        } catch(Exception e) {
                                                e.printStackTrace();
                                                startWebActivity(url);
                                        }
                                } else {
                                        // Other urls load in this same view, once.
                                        view.loadUrl(url);
                                }
                        } else {
                                // result stays true here too, so a close link is never loaded in
                                // the view.
                                onWebviewListener.onCloseClick();
                        }

                        return result;
                }
        }

        /**
         * Exposed to page script as window.galtevel; CloseWeb is its only method and it acts like
         * the back button, ending the screen in WebViewActivity.
         */
        private class ScriptBridge {
                // Called on the WebView's bridge thread, so the listener is run on the UI thread.
                @JavascriptInterface
                public void CloseWeb(){
                        post(new Runnable() {
                                @Override
                                public void run() { onWebviewListener.onBackClick(); }
                        });
                }
        }

        public void loadFreeCharging() {

                // Made visible first, so the title bar shows while the POST is still loading; each
                // later call builds fresh parameters and posts again.
                layout.setVisibility(View.VISIBLE);

                String req = paramsByJson();
                // The encrypted text is URL-encoded so any reserved characters survive inside the
                // form body.
                String p = new Crypto().encryptWebAESToString(req);

                try {
                        // UTF-8 is a charset every Java runtime must support, so this catch is not
                        // expected to run.
                        p = URLEncoder.encode(p, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                }

                // The body is p=<value>; since URLEncoder output is plain ASCII, the byte
                // conversion gives the same bytes under any common charset.
                web.postUrl(baseUrl, EncodingUtils.getBytes("p=" + p, "BASE64"));
        }

        /**
         * Must be called before the first page event or tap, since each call site uses the field
         * without a null check.
         */
        public void setOnWebviewListener(OnWebviewListener listener) {
                this.onWebviewListener = listener;
        }

}
