/*
 * Sends authentication requests to the auth server and hands each parsed reply to an
 * AuthSyncListener; the requests cover device registration, guest, password, Facebook and Google+
 * login, token checks, logout, and account linking or conversion. Each public request method
 * stores its REQUEST_ code in requestType and its listener in authListener. It then builds a JSON
 * body from Crypto output and getBaseInfo and starts an AsyncJson task with that body and a holder
 * for the URL. AsyncJson posts the body and keeps the text of a 200 or 400 reply, and
 * onPostExecute picks a callback first from the reply's "result" code and then from requestType.
 * All of this state lives on the one instance from getInstance, so it must still describe a
 * request when that request's reply arrives.
 */
package com.galtevel.sso.network;

import android.content.Context;
import android.os.AsyncTask;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Crypto;
import com.galtevel.core.common.SingleTon;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.galtevel.sso.listener.AuthSyncListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthClientUtils {
	private static final String TAG = "AuthClientUtils";
	/**
	 * Every request URL is this base plus a route such as "/login" or "/token"; the full URL
	 * travels to AsyncJson inside a separate JSONObject under the key "url".
	 */
	private static String baseUrl = CoreConstants.BaseURL.AUTH_URL + "/auth";
	/**
	 * Created lazily by getInstance; isLoading, requestType, authListener and mContext all belong
	 * to this one object, so every caller shares them.
	 */
	private static AuthClientUtils pInstance;
	/**
	 * Both limits are in seconds and are multiplied by 1000 in doInBackground, giving 10000 ms to
	 * connect and 10000 ms for each socket read.
	 */
	private static final int ConnTimeOut = 10, ReadTimeOut = 10; // 초 단위
	private static final int RESULT_SocketTimeoutException = 9000; // Network
	
	/**
	 * Codes 0 to 34 are values the server puts in a reply's "result" field. RESULT_SUCCESS and
	 * RESULT_BAD_REQUEST also serve as the markers doInBackground stores for HTTP 200 and HTTP
	 * 400, and onPostExecute then replaces them with the server's own code.
	 */
	public static final int RESULT_SUCCESS = 0; // GOOD
	public static final int RESULT_BAD_REQUEST = 400;// 400-Bad request : 잘못된
														// 파라미터 요청
	public static final int RESULT_NOT_FOUND = 404;
	public static final int RESULT_INTERNAL_SERVER_ERROR = 500;
	public static final int RESULT_AUTH_TOKEN_NOT_EXISTS = 1; // 인증받은 Token
														// 정보 없음
	public static final int RESULT_AUTH_FAIL = 2;// DB인증 실패
	public static final int RESULT_TOKEN_EXPIRED = 3;// access_token 유효기간 만료
	public static final int RESULT_TOKEN_FAIL = 4;// 인증서버에서 정상 발급된 token이
													// 아닌 경우
	public static final int RESULT_SUSPEND_TOKEN = 5;// 사용 중지된 token 즉, 고객의
														// 요청으로 인해 사용 중지된
														// 경우
	public static final int RESULT_WRONG_UUID = 6;// 잘못된 UUID
	public static final int RESULT_CRYPTO_EXCEPTION = 7;// 암/복호화 오류
	public static final int RESULT_INSPECT = 8;// 점검중
	public static final int RESULT_SUCCESS_INSPECT = 9;// 정상 로그인인증(정회원) + 점검중
														// 인경우
	public static final int RESULT_LOGOUT_FAIL = 10;// 로그아웃 실패
	public static final int RESULT_JsonReaderException = 11;
	public static final int RESULT_DeviceAccountOver = 12;// 회원가입 Device별 가입가능 계정
															// 없음
	public static final int RESULT_UserBlock = 13;// 제재 회원
	public static final int RESULT_Success_UserBlock = 14;// 정상 로그인인증(정회원) + 제재
															// 회원 인경우

	public static final int RESULT_ERROR_FACEBOOK_AUTH = 15;// 페이스북 인증 오류
	public static final int RESULT_FACEBOOK_ID_EXIST_FOR_CONNECT = 16;// Facebook
																		// 회원이
																		// 이미
																		// 존재
																		// (연결)
	public static final int RESULT_NEW_FACEBOOK_ID_FOR_RECONNECT = 17;// Facebook
																		// 계정이
																		// 본인계정과
																		// 다름.
																		// (재연결)
	public static final int RESULT_FACEBOOK_ID_EXIST_FOR_RECONNECT = 18;// Facebook
																		// 회원이
																		// 이미
																		// 존재
																		// (재연결)
	public static final int RESULT_FACEBOOK_ID_EXIST_FOR_CONVERT = 19;// Facebook
																		// 회원으로
																		// 존재
																		// (전환)
	public static final int RESULT_FACEBOOK_ID_IS_TEMPORARY_ID = 20;// Facebook
																	// 임시회원임
	public static final int RESULT_FACEBOOK_ID_IS_DIFFERENT = 21;// Facebook
																	// Id 가
																	// 다름
	public static final int RESULT_FACEBOOK_NAME_IS_EMPTY = 22;	// Facebook 이름이 없음.
	
	public static final int RESULT_ERROR_GOOGLEPLUS_AUTH = 30;//구글플러스 인증 오류
	public static final int RESULT_GOOGLEPLUS_EMAIL_IS_EMPTY = 31;	// Google 이메일이 없음.
	public static final int RESULT_GOOGLEPLUS_ID_EXIST_FOR_CONVERT = 32;// Google 회원으로 존재(전환)
	public static final int RESULT_GOOGLEPLUS_ID_EXIST_FOR_RECONNECT = 33;// Google계정 이미 존재(재연결)
	public static final int RESULT_GOOGLEPLUS_ID_IS_DIFFERENT = 34;// Google계정 다름(재연결)

	/**
	 * Stored in requestType when a request starts, these codes later select the listener callback
	 * in onPostExecute; several request methods share one code, for example both Facebook connect
	 * routes use REQUEST_FACEBOOK_CONNECT.
	 */
	public static final int REQUEST_DEVICE = 101;
	public static final int REQUEST_LOGIN = 102;
	public static final int REQUEST_LOGIN_GUEST = 103;
	public static final int REQUEST_TOKEN = 104;
	public static final int REQUEST_LOGOUT = 105;
	public static final int REQUEST_DEVICE_ACCOUNT = 106;
	public static final int REQUEST_FACEBOOK_CONVERT = 107;
	public static final int REQUEST_FACEBOOK_CONNECT = 108;
	public static final int REQUEST_FACEBOOK_RECONNECT = 109;
	public static final int REQUEST_LOGIN_AUTO = 110;
	
	public static final int REQUEST_GOOGLE_CONVERT = 120;
	
	/**
	 * Set by 13 of the 18 request methods before they start a task, and cleared when the task
	 * finishes, is cancelled or fails. While it is true, those methods return without sending
	 * anything and without calling the listener.
	 */
	private boolean isLoading = false;
	/**
	 * Holds the type of the latest started request; onPostExecute reads it only when a reply
	 * arrives, so each reply is dispatched by whatever value it holds at that moment. At -1
	 * neither switch in onPostExecute matches.
	 */
	private int requestType = -1;

	/**
	 * Receives every callback from onPostExecute and from the catch blocks of the request methods;
	 * like requestType, each new request replaces it.
	 */
	private AuthSyncListener authListener = null;

	/**
	 * Copies a value only when its key exists, so absent keys keep the AuthResult defaults, and
	 * each nested block is set to null when its key is missing. optInt and optString convert
	 * rather than fail, so "result":"3" gives 3 and "result":"x" gives -1. Any exception, invalid
	 * JSON included, is printed, and the partly filled object is returned with blocks after the
	 * failure point left as constructed.
	 */
	public static AuthResult getAuthResultFromStrResponse(String strResponse) {
		AuthResult resultObj = new AuthResult();
		try {
			JSONObject inputObj = new JSONObject(strResponse);
			if (inputObj.has("result")) {
				resultObj.result = inputObj.optInt("result", -1);
			}
			if (inputObj.has("at")) {
				resultObj.at = inputObj.optString("at", "");
			}
			if (inputObj.has("st")) {
				resultObj.st = inputObj.optString("st", "");
			}

			if (inputObj.has("et")) {
				// optJSONObject returns null when "et" holds a non-object value; et then stays as
				// constructed rather than being nulled, and etJson gets the object's full text
				// only when it is an object.
				JSONObject jObj = inputObj.optJSONObject("et");
				if (jObj != null)
					resultObj.et.etJson = jObj.toString();

				if (jObj != null && jObj.has("fat")) {
					resultObj.et.fat = jObj.optString("fat", "");
				}
				if (jObj != null && jObj.has("bwid")) {
					resultObj.et.bwid = jObj.optString("bwid", "");
				}
				if (jObj != null && jObj.has("gat")) {
					resultObj.et.gat = jObj.optString("gat", "");
				}
				
			} else
				resultObj.et = null;

			// Unlike the et block, this one also needs a non-null value: "sinfo":null sets sinfo
			// to null instead of reading from it.
			if (inputObj.has("sinfo") && !inputObj.isNull("sinfo")) {
				JSONObject jObj = inputObj.optJSONObject("sinfo");
				if (jObj.has("utype")) {
					resultObj.sinfo.utype = jObj.optString("utype", "");
				}
				if (jObj.has("no")) {
					resultObj.sinfo.no = jObj.optInt("no", -1);
				}
				if (jObj.has("id")) {
					resultObj.sinfo.userId = jObj.optString("id", "");
				}
				if (jObj.has("fname")) {
					resultObj.sinfo.fName = jObj.optString("fname", "");
				}
				if (jObj.has("gname")) {
					resultObj.sinfo.gName = jObj.optString("gname", "");
				}
			} else
				resultObj.sinfo = null;

			// insp and ub follow the same rule as sinfo: a missing key or JSON null sets the block
			// to null, otherwise each listed key present is copied.
			if (inputObj.has("insp") && !inputObj.isNull("insp")) {
				JSONObject jObj = inputObj.optJSONObject("insp");
				if (jObj.has("result")) {
					resultObj.insp.result = jObj.optInt("result", -1);
				}
				if (jObj.has("start")) {
					resultObj.insp.start = jObj.optString("start", "");
				}
				if (jObj.has("end")) {
					resultObj.insp.end = jObj.optString("end", "");
				}
				if (jObj.has("title")) {
					resultObj.insp.title = jObj.optString("title", "");
				}
				if (jObj.has("content")) {
					resultObj.insp.content = jObj.optString("content", "");
				}
			} else
				resultObj.insp = null;

			if (inputObj.has("ub") && !inputObj.isNull("ub")) {
				JSONObject jObj = inputObj.optJSONObject("ub");
				if (jObj.has("result")) {
					resultObj.ub.result = jObj.optInt("result", -1);
				}
				if (jObj.has("start")) {
					resultObj.ub.start = jObj.optString("start", "");
				}
				if (jObj.has("end")) {
					resultObj.ub.end = jObj.optString("end", "");
				}
				if (jObj.has("days")) {
					resultObj.ub.days = jObj.optString("days", "");
				}
				if (jObj.has("hours")) {
					resultObj.ub.hours = jObj.optString("hours", "");
				}
				if (jObj.has("reason")) {
					resultObj.ub.reason = jObj.optString("reason", "");
				}
				if (jObj.has("email")) {
					resultObj.ub.email = jObj.optString("email", "");
				}
				if (jObj.has("phone")) {
					resultObj.ub.phone = jObj.optString("phone", "");
				}
				if (jObj.has("type")) {
					resultObj.ub.type = jObj.optInt("type", -1);
				}
			} else
				resultObj.ub = null;
		} catch (Exception e) {
			// Because the exception is swallowed here, callers get an AuthResult back for any
			// input, including an empty or malformed string, and never an exception.
			e.printStackTrace();
		}

		return resultObj;
	}

	/**
	 * Builds the device description by string concatenation in this shape:
	 * {"uuid":...,"base":{phone, company, device_id, device_model, os_ver, firm_ver,
	 * mobile_network, language},"ext_svc":...,"ext_sys":...}. Each base value is wrapped in quotes
	 * exactly as StatusUtils returns it. The request methods pass the result to encryptAESToString
	 * before sending it as b.
	 */
	private String getBaseInfo(Context context) {
		StatusUtils statusUtil = new StatusUtils(context);
		String BaseInfo = "{" + "\"uuid\":\""
				+ Utils.getInstance().getUUID(context);

		BaseInfo += "\",\"base\":{";
		BaseInfo += "\"phone\":" + "\""
				+ statusUtil.getPhoneNumber();
		BaseInfo += "\"" + "," + "\"company\":" + "\""
				+ statusUtil.getManufacturer() + "\"" + ",";
		BaseInfo += "\"device_id\":" + "\""
				+ statusUtil.getDeviceID() + "\""
				+ ",";
		BaseInfo += "\"device_model\":" + "\""
				+ statusUtil.getModel() + "\"" + ",";
		BaseInfo += "\"os_ver\":" + "\""
				+ statusUtil.getOSVersion() + "\"" + ",";
		BaseInfo += "\"firm_ver\":" + "\""
				+ statusUtil.getFirmwareVersion()
				+ "\"" + ",";
		BaseInfo += "\"mobile_network\":" + "\""
				+ statusUtil.getCarrierCode() + "\"" + ",";
		BaseInfo += "\"language\":" + "\""
				+ statusUtil.getLanguageName() + "\"";
		BaseInfo += "}" + ",";// {base}
		// The text from getExtSvc is inserted with no surrounding quotes, so what Common.getBwId
		// returns must already be a JSON value for the whole string to parse.
		BaseInfo += "\"ext_svc\":" + getExtSvc(context) + ",";
		// getExtSys supplies its own quote characters, unlike the base values above, which are
		// quoted here.
		BaseInfo += "\"ext_sys\":" + getExtSys();

		BaseInfo += "}";// {all}
		return BaseInfo;
	}

	/**
	 * Maps a result code to the fixed log text that getErrorResultFromStrResponse's default branch
	 * puts in msg. Codes without a case, such as 22, 30 to 34 or -1, give an empty string.
	 */
	private String getErrorMsgFromResult(int result) {
		String logMsg = "";
		switch (result) {
		case RESULT_AUTH_TOKEN_NOT_EXISTS: // 인증받은 Token 정보 없음
			logMsg = "인증받은 Token 정보 없음";
			break;
		case RESULT_BAD_REQUEST: // 400-Bad request : 잘못된 파라미터 요청
			logMsg = "잘못된 파라미터 요청";
			break;
		case RESULT_AUTH_FAIL:
			logMsg = "DB인증 실패";
			break;
		case RESULT_TOKEN_EXPIRED:// access_token 유효기간 만료
			logMsg = "access_token 유효기간 만료";
			break;
		case RESULT_TOKEN_FAIL: // 인증서버에서 정상 발급된 token이 아닌 경우
			logMsg = "인증서버에서 정상 발급된 token이 아닌 경우";
			break;
		case RESULT_SUSPEND_TOKEN:// 사용 중지된 token : 즉, 고객의 요청으로 인해 사용 중지된
									// 경우
			logMsg = "사용 중지된 token 즉, 고객의 요청으로 인해 사용 중지된 경우";
			break;
		case RESULT_WRONG_UUID:// 잘못된 UUID
			logMsg = "잘못된 UUID";
			break;
		case RESULT_CRYPTO_EXCEPTION:// 암/복호화 오류
			logMsg = "암/복호화 오류";
			break;
		case RESULT_INSPECT:
			logMsg = "점검중";
			break;
		case RESULT_SUCCESS_INSPECT:
			logMsg = "정상 로그인인증(정회원) + 점검중 인경우";
			break;
		case RESULT_UserBlock:
			logMsg = "제재 회원";
			break;
		case RESULT_Success_UserBlock:
			logMsg = "정상 로그인인증(정회원) + 제재 회원 인경우";
			break;
		case RESULT_INTERNAL_SERVER_ERROR: // 500-기타 시스템 오류
			logMsg = "기타 시스템 오류";
			break;
		case RESULT_SUCCESS: // 정상 코드
			logMsg = "정상 코드";
			break;
		case RESULT_JsonReaderException:
			logMsg = "요청 데이터의 Json 파싱 오류(잘못된 요청 Json 형식)";
			break;
		case RESULT_LOGOUT_FAIL:
			logMsg = "로그아웃 실패";
			break;
		case RESULT_DeviceAccountOver:
			logMsg = "회원가입 Device별 가입가능 계정 없음";
			break;
		case RESULT_SocketTimeoutException:
			logMsg = "시간초과";
			break;
		case RESULT_ERROR_FACEBOOK_AUTH:
			logMsg = "페이스북 인증 오류";
			break;
		case RESULT_FACEBOOK_ID_EXIST_FOR_CONNECT:
			logMsg = "Facebook 회원이 이미 존재 (연결)";
			break;
		case RESULT_NEW_FACEBOOK_ID_FOR_RECONNECT:
			logMsg = "Facebook 계정이 본인과 다름 (재연결)";
			break;
		case RESULT_FACEBOOK_ID_EXIST_FOR_RECONNECT:
			logMsg = "Facebook 회원이 이미 존재 (재연결)";
			break;
		case RESULT_FACEBOOK_ID_EXIST_FOR_CONVERT:
			logMsg = "Facebook 회원으로 존재 (전환)";
			break;
		case RESULT_FACEBOOK_ID_IS_TEMPORARY_ID:
			logMsg = "Facebook 임시회원임";
			break;
		case RESULT_FACEBOOK_ID_IS_DIFFERENT:
			logMsg = "Facebook Id 가 다름";
			break;

		case RESULT_NOT_FOUND:
			logMsg = "잘못된 URL 요청";
			break;

		}
		return logMsg;
	}

	/**
	 * Turns a 400 reply body into a RequestResult with title and msg for the failure callbacks. It
	 * switches on the body's "result": 8 takes title and content from the body, 13 builds its text
	 * from the Text string arrays, and any other code takes getErrorMsgFromResult's text. If
	 * "result" is absent, the switch runs on the value RequestResult starts with.
	 */
	private RequestResult getErrorResultFromStrResponse(String strResponse) {
		CLog.e("", requestType + "");
		RequestResult resultObj = new RequestResult();
		try {
			JSONObject inputObj = new JSONObject(strResponse);
			if (inputObj.has("result")) {
				resultObj.result = inputObj.optInt("result", -1);
			}
			switch (resultObj.result) {
			case RESULT_INSPECT:
				String start = "", end = "", title = "", content = "";
				if (inputObj.has("start")) {
					start = inputObj.optString("start", "");
				}
				if (inputObj.has("end")) {
					end = inputObj.optString("end", "");
				}
				if (inputObj.has("title")) {
					title = inputObj.optString("title", "");
				}
				if (inputObj.has("content")) {
					content = inputObj.optString("content", "");
				}

				resultObj.title = title;
				resultObj.msg = content;

				break;
			case RESULT_UserBlock:
				start = "";
				end = "";
				String days = "", hours = "";
				String reason = "", email = "", phone = "";
				// type starts at -1, so a reply without "type" takes the branch for types other
				// than 1, the str19 template.
				int type = -1;
				if (inputObj.has("start")) {
					start = inputObj.optString("start", "");
				}
				if (inputObj.has("end")) {
					end = inputObj.optString("end", "");
				}
				if (inputObj.has("days")) {
					days = inputObj.optString("days", "");
				}
				if (inputObj.has("hours")) {
					hours = inputObj.optString("hours", "");
				}
				if (inputObj.has("reason")) {
					reason = inputObj.optString("reason", "");
				}
				if (inputObj.has("email")) {
					email = inputObj.optString("email", "");
				}
				if (inputObj.has("phone")) {
					phone = inputObj.optString("phone", "");
				}
				if (inputObj.has("type")) {
					type = inputObj.optInt("type", -1);
				}
				// Text.getLN(mContext) gives the index used in every Text array here. mContext is
				// the context of the latest AsyncJson, already set when this runs, because in this
				// code only onPostExecute calls this method.
				resultObj.title = Text.str18[Text.getLN(mContext)];
				// A type of 1 selects the str53 template with only the reason filled in. Any other
				// type uses str19, with ### replaced by the reason and @@@ replaced by the days.
				// replace copies reason and days as they are, "$" and "\" included.
				if (type != 1)
					resultObj.msg = (Text.str19[Text.getLN(mContext)]
							.replace("###", reason).replace("@@@", days))
							+ "\n"
							+ Text.str20[Text.getLN(mContext)]
							+ "\n"
							+ email;
				else
					resultObj.msg = Text.str53[Text.getLN(mContext)]
							.replace("###", reason)
							+ "\n"
							+ Text.str20[Text.getLN(mContext)]
							+ "\n"
							+ email;
				break;

			default:
				// For example, a body {"result":3} lands here and gets the text stored under
				// RESULT_TOKEN_EXPIRED as msg, with title left unset.
				resultObj.msg = getErrorMsgFromResult(resultObj.result);
				break;
			}

		} catch (Exception e) {
			// A body that is not JSON keeps the result set so far and carries the exception's text
			// in msg.
			resultObj.msg = e.toString();
		}

		return resultObj;
	}

	private String getExtSvc(Context context) {
		return Common.getBwId(context);
	}

	private String getExtSys() {
		return "\"\"";
	}

	/**
	 * Synchronized so that concurrent first calls still create one instance; every later call
	 * returns that same object and its shared request state.
	 */
	public static synchronized AuthClientUtils getInstance() {
		if (pInstance == null)
			pInstance = new AuthClientUtils();
		return pInstance;
	}

	/**
	 * Written by each AsyncJson constructor and read in onPreExecute and
	 * getErrorResultFromStrResponse, so it holds the context of the most recently created task.
	 */
	Context mContext;

	/**
	 * Runs one POST: execute must receive the request body first and a JSONObject holding "url"
	 * second. onPreExecute shows a progress dialog on the UI thread, and doInBackground posts and
	 * reads the reply off it. Then onPostExecute, or onCancelled after a cancel, dismisses the
	 * dialog and clears isLoading back on the UI thread.
	 */
	class AsyncJson extends AsyncTask<JSONObject, Void, RequestResult> {
		SingleTon mSingleTon = SingleTon.getInstance();
		public AsyncJson(Context context) {
			mContext = context;
		}

		@Override
		protected RequestResult doInBackground(JSONObject... arg) {
			// For statuses other than 200 and 400 this object is returned as constructed, with msg
			// not set in this method.
			RequestResult result = new RequestResult();

			HttpClient httpclient = new DefaultHttpClient();
			HttpParams params = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, ConnTimeOut * 1000);// 연결시도
																			// 대기 시간
			HttpConnectionParams.setSoTimeout(params, ReadTimeOut * 1000);// 입력 스트림의 대기
																	// 시간

			try {

				// arg[1] is the URL holder built by the request method; a missing "url" throws
				// JSONException, which the catch below turns into msg.
				HttpPost httpPost = new HttpPost(arg[1].getString("url"));

				String body = arg[0].toString();
				CLog.w(TAG, body);
				// StringEntity(String) encodes the body with the library's default charset,
				// ISO-8859-1; the content type set next names application/json without a charset.
				StringEntity entity = new StringEntity(body);
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httpPost.setEntity(entity);

				HttpResponse response = httpclient.execute(httpPost);
				// 서버로 부터 받은 응답 정보

				int statusCode = response.getStatusLine().getStatusCode();

				// Only 200 and 400 bodies are read. Both are copied through a 1024-byte buffer
				// until read returns -1, decoded with the platform default charset and kept as raw
				// text in msg for onPostExecute to parse.
				if (statusCode == HttpStatus.SC_OK) {

					if (response != null) {
						InputStream is = response.getEntity().getContent();
						int count = 0;
						byte[] buf = new byte[1024];
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						while ((count = is.read(buf, 0, buf.length)) != -1) {

							os.write(buf, 0, count);
						}
						byte[] data = os.toByteArray();
						String response_data = new String(data);
						result.result = RESULT_SUCCESS;
						result.msg = response_data;
						CLog.d("response", response_data);
					}
				}
				// 400 Handling
				else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
					if (response != null) {
						InputStream is = response.getEntity().getContent();
						int count = 0;
						byte[] buf = new byte[1024];
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						while ((count = is.read(buf, 0, buf.length)) != -1) {

							os.write(buf, 0, count);
						}
						byte[] data = os.toByteArray();
						String response_data = new String(data);
						// This value only marks the HTTP status; onPostExecute overwrites it with
						// the body's own "result" code when the body has one.
						result.result = RESULT_BAD_REQUEST;
						result.msg = response_data;
						CLog.d("response-SC_BAD_REQUEST", response_data);
					}

				}
			} catch (Exception e) {

				isLoading = false;
				e.printStackTrace();
				// Network, URL and stream failures end here: msg gets the exception text and
				// result.result keeps its constructed value.
				result.msg = e.toString();

			}

			return result;
		}

		@Override
		protected void onCancelled() {
			isLoading = false;
			super.onCancelled();
			mSingleTon.dismissProgressDialog();

		}

		@Override
		protected void onPostExecute(RequestResult result) {
			// The dialog and isLoading are reset before any callback, so a listener that starts a
			// new request from its callback is not blocked by the isLoading guard.
			mSingleTon.dismissProgressDialog();
			isLoading = false;

			CLog.e("requestType", requestType + "");

			if (result.result == RESULT_SUCCESS) {

				try {
					JSONObject inputObj = new JSONObject(result.msg);

					if (inputObj.has("result")) {

						int r = inputObj.optInt("result", -1);
						CLog.e("", "200 : " + r);
						// The server's code replaces the RESULT_SUCCESS marker, so the listener
						// sees, say, 16 rather than 0.
						result.result = r;
						// For 200 replies this set includes 20 and 21; the 400 branch below does
						// not, so there those two codes fall through to the requestType switch.
						if (r == RESULT_FACEBOOK_ID_EXIST_FOR_CONNECT
								|| r == RESULT_NEW_FACEBOOK_ID_FOR_RECONNECT
								|| r == RESULT_FACEBOOK_ID_EXIST_FOR_RECONNECT
								|| r == RESULT_FACEBOOK_ID_EXIST_FOR_CONVERT
								||
								r == RESULT_FACEBOOK_ID_IS_TEMPORARY_ID
								|| r == RESULT_FACEBOOK_ID_IS_DIFFERENT) {

							authListener.onShowDialogForFacebook(result);
							return;
						} else if (r == RESULT_ERROR_FACEBOOK_AUTH) {
							authListener.onErrorFacebookAuth(result);
							return;
						} else if (r == RESULT_ERROR_GOOGLEPLUS_AUTH) {
							authListener.onErrorGooglePlusAuth(result);
							return;
						}
						else if (r == RESULT_GOOGLEPLUS_ID_EXIST_FOR_CONVERT ||
								r == RESULT_GOOGLEPLUS_ID_EXIST_FOR_RECONNECT ||
								r == RESULT_GOOGLEPLUS_ID_IS_DIFFERENT ||
								r == RESULT_FACEBOOK_NAME_IS_EMPTY || 
									r ==RESULT_GOOGLEPLUS_EMAIL_IS_EMPTY) 
						{
							
							// Google+ conflicts and the empty-name and empty-email codes, 22 and
							// 31, share onShowDialogForFacebook; the listener tells them apart by
							// result.result.
							authListener.onShowDialogForFacebook(result);
							return;
						}
						

					}

				} catch (JSONException e) {
					// A body that is not JSON is only printed; dispatch still continues by
					// requestType, and the parsers receive the same raw text.
					e.printStackTrace();
				}

				// A requestType with no case here, such as -1, produces no callback at all.
				switch (requestType) {
				

				case REQUEST_LOGOUT:
					authListener.onSuccessLogout();
					break;
				// The body is not parsed here; any 200 reply that passed the code checks above
				// counts as a possible join.
				case REQUEST_DEVICE_ACCOUNT:
					authListener.onCheckPossibleJoin(true);
					break;
				case REQUEST_FACEBOOK_CONNECT:
				case REQUEST_FACEBOOK_RECONNECT:
					authListener
							.onChangedFacebookInfo(getAuthResultFromStrResponse(result.msg));
					break;
				// Facebook conversion, Google+ conversion and the auto-login type all finish
				// through onSuccessLoginByAuto with the parsed AuthResult.
				case REQUEST_FACEBOOK_CONVERT:
					authListener
							.onSuccessLoginByAuto(getAuthResultFromStrResponse(result.msg));

					break;

				case REQUEST_LOGIN_AUTO:
					authListener
							.onSuccessLoginByAuto(getAuthResultFromStrResponse(result.msg));
					break;
				case REQUEST_GOOGLE_CONVERT:
					authListener
					.onSuccessLoginByAuto(getAuthResultFromStrResponse(result.msg));
					break;
				
				case REQUEST_DEVICE:
					authListener
							.onSuccessAuthorizeUUID(getAuthResultFromStrResponse(result.msg));
					break;
				case REQUEST_LOGIN:
					authListener
							.onSuccessLogin(getAuthResultFromStrResponse(result.msg));
					break;
				case REQUEST_LOGIN_GUEST:
					authListener
							.onSuccessGuestLogin(getAuthResultFromStrResponse(result.msg));
					break;
				case REQUEST_TOKEN:
					authListener
							.onSuccessAuthorizeAccessToken(getAuthResultFromStrResponse(result.msg));
					break;
				}
			}
			// 400.
			else if (result.result == RESULT_BAD_REQUEST) {

				// A 400 reply gets the same code checks with a narrower Facebook set, then the
				// failure callback for requestType, fed by getErrorResultFromStrResponse on the
				// raw body.
				try {
					JSONObject inputObj = new JSONObject(result.msg);

					if (inputObj.has("result")) {

						int r = inputObj.optInt("result", -1);

						result.result = r;
						CLog.e("", "400 : " + r);
						if (r == RESULT_FACEBOOK_ID_EXIST_FOR_CONNECT
								|| r == RESULT_NEW_FACEBOOK_ID_FOR_RECONNECT
								|| r == RESULT_FACEBOOK_ID_EXIST_FOR_RECONNECT
								|| r == RESULT_FACEBOOK_ID_EXIST_FOR_CONVERT) {
							authListener.onShowDialogForFacebook(result);
							return;
						} else if (r == RESULT_ERROR_FACEBOOK_AUTH) {
							authListener.onErrorFacebookAuth(result);
							return;
						} else if (r == RESULT_ERROR_GOOGLEPLUS_AUTH) {
							authListener.onErrorGooglePlusAuth(result);
							return;
						} else if (r == RESULT_GOOGLEPLUS_ID_EXIST_FOR_CONVERT ||
								r == RESULT_GOOGLEPLUS_ID_EXIST_FOR_RECONNECT ||
								r == RESULT_GOOGLEPLUS_ID_IS_DIFFERENT ||
								r ==RESULT_GOOGLEPLUS_EMAIL_IS_EMPTY ||
								r ==RESULT_FACEBOOK_NAME_IS_EMPTY)
						{
							
							authListener.onShowDialogForFacebook(result);
							return;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Facebook link and convert types report through onErrorFacebookAuth and Google+
				// conversion through onErrorGooglePlusAuth; both login types, which also cover
				// Facebook and Google+ login, use onFailedLogin.
				switch (requestType) {
				
				case REQUEST_FACEBOOK_CONNECT:
				case REQUEST_FACEBOOK_RECONNECT:
				case REQUEST_FACEBOOK_CONVERT:
					authListener
							.onErrorFacebookAuth(getErrorResultFromStrResponse(result.msg));

					break;
				case REQUEST_GOOGLE_CONVERT:
					authListener
					.onErrorGooglePlusAuth(getErrorResultFromStrResponse(result.msg));
					
					break;
				case REQUEST_LOGIN_AUTO:
					authListener
							.onFailedLogin(getErrorResultFromStrResponse(result.msg));
					break;
				case REQUEST_LOGIN:
					authListener
							.onFailedLogin(getErrorResultFromStrResponse(result.msg));
					break;
				case REQUEST_LOGIN_GUEST:
					authListener
							.onFailedGuestLogin(getErrorResultFromStrResponse(result.msg));
					break;
				case REQUEST_TOKEN:
					authListener
							.onFailedAuthorizeAccessToken(getErrorResultFromStrResponse(result.msg));
					break;
				case REQUEST_LOGOUT:
					authListener
							.onFailedLogout(getErrorResultFromStrResponse(result.msg));
					break;
				case REQUEST_DEVICE:
					authListener
							.onFailedAuthorizeUUID(getErrorResultFromStrResponse(result.msg));
					break;
				case REQUEST_DEVICE_ACCOUNT:
					authListener
							.onFailedCheckPossibleJoin(getErrorResultFromStrResponse(result.msg));
					break;
				}
			} else if (requestType != REQUEST_DEVICE) {
				// Any result other than the two markers reaches onRequestFailed, except for
				// REQUEST_DEVICE, which gets no callback in this case.
				authListener.onRequestFailed(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the context passed to the constructor; the dialog stays up until onPostExecute
			// or onCancelled dismisses it.
			mSingleTon.showProgressDialog(mContext,"Loading...");
		}
	}

	

	/**
	 * Registers the device by posting s and b to /device; replies go to onSuccessAuthorizeUUID or
	 * onFailedAuthorizeUUID. It neither checks nor sets isLoading, so it runs even while a guarded
	 * request is in flight and replaces requestType and authListener.
	 */
	public void requestDevice(Context context, AuthSyncListener listener,
			String svc) {

		requestType = REQUEST_DEVICE;

		authListener = listener;
		JSONObject urlHolder = new JSONObject();
		JSONObject jo = new JSONObject();

		try {
			urlHolder.put("url", baseUrl + "/device");
			Crypto c = new Crypto();
			// sJo is the JSON {"svc":...,"key":...}; one Crypto instance supplies the key text
			// placed in s and also encrypts b.
			String sJo = "{" + "\"svc\":\"" + svc + "\",";
			sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
			sJo += "}";

			String b = getBaseInfo(context);
			String s = c.encryptRSAToString(sJo);
			b = c.encryptAESToString(b);

			jo.put("s", s);
			jo.put("b", b);
			// The body goes first and the URL holder second, the order in which doInBackground
			// reads its arguments.
			new AsyncJson(context).execute(jo, urlHolder);
		} catch (Exception e) {
			// Failures while building the body are reported right away on the caller's thread,
			// before any task or dialog exists.
			e.printStackTrace();
			RequestResult result = new RequestResult();
			result.msg = e.toString();
			authListener.onFailedAuthorizeUUID(result);
		}

	}

	/**
	 * Sends the same s and b body as requestDevice to /login/guest under the isLoading guard;
	 * replies go to onSuccessGuestLogin or onFailedGuestLogin.
	 */
	public void requestLoginGuest(Context context,
			AuthSyncListener authSyncListener, String svc) {
		if (!isLoading) {

			isLoading = true;
			requestType = REQUEST_LOGIN_GUEST;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl + "/login/guest");
				Crypto c = new Crypto();
				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				
				String s = c.encryptRSAToString(sJo);
				String b = c.encryptAESToString(getBaseInfo(context));
				jo.put("s", s);
				jo.put("b", b);
				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				// No task was started, so isLoading must be cleared here or every later guarded
				// request would be ignored.
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedGuestLogin(result);
			}

		}
	}

	/**
	 * Checks an access token: at goes into the body as given, beside s and b, and the reply
	 * reaches onSuccessAuthorizeAccessToken or onFailedAuthorizeAccessToken. Like requestDevice,
	 * it is not guarded by isLoading.
	 */
	public void requestToken(Context context,
			AuthSyncListener authSyncListener, String at, String svc) {
		CLog.e("", at);

		requestType = REQUEST_TOKEN;

		authListener = authSyncListener;
		JSONObject urlHolder = new JSONObject();
		JSONObject jo = new JSONObject();

		try {
			urlHolder.put("url", baseUrl + "/token");
			Crypto c = new Crypto();
			String sJo = "{" + "\"svc\":\"" + svc + "\",";
			sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
			sJo += "}";
			
			String s = c.encryptRSAToString(sJo);
			String b = c.encryptAESToString(getBaseInfo(context));
			jo.put("at", at);
			jo.put("s", s);
			jo.put("b", b);
			new AsyncJson(context).execute(jo, urlHolder);
		} catch (Exception e) {
			e.printStackTrace();
			RequestResult result = new RequestResult();
			result.msg = e.toString();
			authListener.onFailedAuthorizeAccessToken(result);
		}

	}

	/**
	 * Sends the same /token body as requestToken but records REQUEST_LOGIN_AUTO, so a 200 reply
	 * reaches onSuccessLoginByAuto and a 400 reply reaches onFailedLogin.
	 */
	public void requestTokenByAuto(Context context,
			AuthSyncListener authSyncListener, String at, String svc) {

		requestType = REQUEST_LOGIN_AUTO;

		authListener = authSyncListener;
		JSONObject urlHolder = new JSONObject();
		JSONObject jo = new JSONObject();

		try {
			urlHolder.put("url", baseUrl + "/token");
			Crypto c = new Crypto();
			String sJo = "{" + "\"svc\":\"" + svc + "\",";
			sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
			sJo += "}";
			
			String s = c.encryptRSAToString(sJo);
			String b = c.encryptAESToString(getBaseInfo(context));
			jo.put("at", at);
			jo.put("s", s);
			jo.put("b", b);
			new AsyncJson(context).execute(jo, urlHolder);
		} catch (Exception e) {
			e.printStackTrace();
			RequestResult result = new RequestResult();
			result.msg = e.toString();
			authListener.onFailedAuthorizeAccessToken(result);
		}

	}

	/**
	 * Logs in with id and password at /login under the isLoading guard; the body holds a from the
	 * quoted credentials, plus s and b, and replies go to onSuccessLogin or onFailedLogin.
	 */
	public void requestLogin(Context context,
			AuthSyncListener authSyncListener, String id, String pw, String svc) {
		CLog.d(TAG, "requestLogin(" + id + "," + svc + ")");

		if (!isLoading) {

			isLoading = true;
			requestType = REQUEST_LOGIN;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl + "/login");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);
				// id and pw are quoted as JSON strings, then RSA-encrypted as the "a" part.
				String jA = "{\"id\":" + JSONObject.quote(id) + "," + "\"pw\":" + JSONObject.quote(pw) + "}";
				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";

				String a = c.encryptRSAToString(jA);
				String s = c.encryptRSAToString(sJo);
				b = c.encryptAESToString(b);

				jo.put("a", a);
				jo.put("s", s);
				jo.put("b", b);
				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}

		}
	}

	/**
	 * Sends the same request as requestLogin but records REQUEST_LOGIN_AUTO, which sends a 200
	 * reply to onSuccessLoginByAuto instead of onSuccessLogin; failures still reach onFailedLogin.
	 */
	public void requestLoginByAuto(Context context,
			AuthSyncListener authSyncListener, String id, String pw, String svc) {
		CLog.d(TAG, "requestLoginByAuto(" + id + "," + svc + ")");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_LOGIN_AUTO;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl + "/login");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String jA = "{\"id\":" + JSONObject.quote(id) + "," + "\"pw\":" + JSONObject.quote(pw) + "}";

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				

				String a = c.encryptRSAToString(jA);
				String s = c.encryptRSAToString(sJo);
				b = c.encryptAESToString(b);

				jo.put("a", a);
				jo.put("s", s);
				jo.put("b", b);
				new AsyncJson(context).execute(jo, urlHolder);

			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}

		}
	}

	public void requestLoginByFacebook(Context context,
			AuthSyncListener authSyncListener, String fat, String svc) {

		// Logs in with a Facebook token at /login/facebook. Here a is a nested JSON object holding
		// fat, put in the body without any Crypto call, and REQUEST_LOGIN gives this route
		// requestLogin's callbacks.
		CLog.d(TAG, "requestLoginByFacebook(" + fat + "," + svc + ")");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_LOGIN;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl + "/login/facebook");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				
				JSONObject jA = new JSONObject();
				// JSONObject.put removes the key when the value is null, so a null fat leaves a as
				// an empty object.
				jA.put("fat", fat);
				b = c.encryptAESToString(b);
				String s = c.encryptRSAToString(sJo);

				jo.put("a", jA);
				jo.put("s", s);
				jo.put("b", b);

				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}
		}
	}

	public void requestLoginByGoogle(Context context,
			AuthSyncListener authSyncListener, String gat, String svc) {

		// Mirrors requestLoginByFacebook, with gat in a and the route /login/googleplus.
		CLog.d(TAG, "requestLoginByGoogle(" + gat + "," + svc + ")");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_LOGIN;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl + "/login/googleplus");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				
				JSONObject jA = new JSONObject();
				jA.put("gat", gat);
				CLog.e("b", b);
				b = c.encryptAESToString(b);
				String s = c.encryptRSAToString(sJo);

				jo.put("a", jA);
				jo.put("s", s);
				jo.put("b", b);

				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}
		}
	}

	/**
	 * Asks whether an account may be joined from this device. The body holds only d, the Crypto
	 * output of {"device_id":...}, with no s or b; a 200 reply calls onCheckPossibleJoin(true),
	 * and a 400 reply calls onFailedCheckPossibleJoin.
	 */
	public void requestDeviceAccount(Context context,
			AuthSyncListener authSyncListener) {

		requestType = REQUEST_DEVICE_ACCOUNT;
		authListener = authSyncListener;
		JSONObject urlHolder = new JSONObject();
		JSONObject jo = new JSONObject();

		try {
			urlHolder.put("url", baseUrl + "/device/account");
			Crypto c = new Crypto();
			String jA = "{";
			StatusUtils statusUtil = new StatusUtils(context);
			jA += "\"device_id\":" + "\"" + statusUtil.getDeviceID() + "\"";

			jA += "}";
			String d = c.encryptRSAToString(jA);
			jo.put("d", d);
			new AsyncJson(context).execute(jo, urlHolder);
		} catch (Exception e) {
			e.printStackTrace();
			RequestResult result = new RequestResult();
			result.msg = e.toString();
			authListener.onFailedCheckPossibleJoin(result);
		}
	}

	public void requestLogout(Context context,
			AuthSyncListener authSyncListener, String svc) {

		// Logs out at /logout without the isLoading guard; replies go to onSuccessLogout or
		// onFailedLogout.
		requestType = REQUEST_LOGOUT;
		authListener = authSyncListener;
		JSONObject urlHolder = new JSONObject();
		JSONObject jo = new JSONObject();

		try {
			urlHolder.put("url", baseUrl + "/logout");
			Crypto c = new Crypto();
			String sJo = "{" + "\"svc\":\"" + svc + "\",";
			sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
			sJo += "}";
			
			String b = getBaseInfo(context);
			b = c.encryptAESToString(b);
			String s = c.encryptRSAToString(sJo);

			// at is read from Utils.loadAccessToken rather than passed in; if it returns null, put
			// removes the key and the body carries no "at".
			jo.put("at", Utils.getInstance().loadAccessToken(context));
			jo.put("s", s);
			jo.put("b", b);
			new AsyncJson(context).execute(jo, urlHolder);
		} catch (Exception e) {
			e.printStackTrace();
			RequestResult result = new RequestResult();
			result.msg = e.toString();
			authListener.onFailedLogout(result);
		}
	}

	// Facebook 이미 존재!
	public void requestConnectByFacebook(Context context,
			AuthSyncListener authSyncListener, String fat, String at, String svc) {

		// Links a Facebook token to the account given by at. fat and at go into the body as given,
		// beside s and b, and a 200 reply reaches onChangedFacebookInfo while a 400 reply reaches
		// onErrorFacebookAuth.
		CLog.d(TAG, "requestConnectByFacebook(fatsvc)");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_FACEBOOK_CONNECT;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl + "/myinfo/facebook/connection");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				
				b = c.encryptAESToString(b);
				String s = c.encryptRSAToString(sJo);

				jo.put("fat", fat);
				jo.put("at", at);
				jo.put("s", s);
				jo.put("b", b);

				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				// A failure before sending is reported through onFailedLogin, as in all the link
				// and convert methods below.
				authListener.onFailedLogin(result);
			}
		}
	}

	// Facebook 이미 존재! 무시하고 연결
	public void requestConnectByFacebookWithIgnore(Context context,
			AuthSyncListener authSyncListener, String fat, String at, String svc) {

		// Differs from requestConnectByFacebook only in its route ending in /ignore; both record
		// REQUEST_FACEBOOK_CONNECT and share its callbacks.
		CLog.d(TAG, "requestConnectByFacebookWithIgnore(" + fat + "," + svc + ")");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_FACEBOOK_CONNECT;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl
						+ "/myinfo/facebook/connection/ignore");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				
				b = c.encryptAESToString(b);
				String s = c.encryptRSAToString(sJo);

				jo.put("fat", fat);
				jo.put("at", at);
				jo.put("s", s);
				jo.put("b", b);

				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}
		}
	}

	// requestReconnectByFacebook : Facebook id가 다름!
	public void requestReconnectByFacebook(Context context,
			AuthSyncListener authSyncListener, String fat, String at, String svc) {

		// Uses the reconnection route and REQUEST_FACEBOOK_RECONNECT, whose callbacks match the
		// connect type: onChangedFacebookInfo on 200 and onErrorFacebookAuth on 400.
		CLog.d(TAG, "requestReconnectByFacebook(" + fat + "," + svc + ")");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_FACEBOOK_RECONNECT;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl + "/myinfo/facebook/reconnection");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				
				b = c.encryptAESToString(b);
				String s = c.encryptRSAToString(sJo);

				jo.put("fat", fat);
				jo.put("at", at);
				jo.put("s", s);
				jo.put("b", b);
				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}
		}
	}

	// requestReconnectByFacebook : Facebook id가 다름!, 무시하고 연결!
	public void requestReconnectByFacebookWithIgnore(Context context,
			AuthSyncListener authSyncListener, String fat, String at, String svc) {

		// Differs from requestReconnectByFacebook only in its route ending in /ignore; both share
		// REQUEST_FACEBOOK_RECONNECT.
		CLog.d(TAG, "requestReconnectByFacebookWithIgnore(" + fat + "," + svc
				+ ")");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_FACEBOOK_RECONNECT;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl
						+ "/myinfo/facebook/reconnection/ignore");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				
				b = c.encryptAESToString(b);
				String s = c.encryptRSAToString(sJo);

				jo.put("fat", fat);
				jo.put("at", at);
				jo.put("s", s);
				jo.put("b", b);
				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}
		}
	}

	// Facebook 계정으로 전환
	public void requestConvertByFacebook(Context context,
			AuthSyncListener authSyncListener, String fat, String at, String svc) {
		// Converts the account at /convert/facebook; a 200 reply reaches onSuccessLoginByAuto with
		// the parsed AuthResult, and a 400 reply reaches onErrorFacebookAuth.
		CLog.d(TAG, "requestConvertByFacebook(" + fat + "," + svc + ")");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_FACEBOOK_CONVERT;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl + "/convert/facebook");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				
				b = c.encryptAESToString(b);
				String s = c.encryptRSAToString(sJo);

				jo.put("fat", fat);
				jo.put("at", at);
				jo.put("s", s);
				jo.put("b", b);
				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}
		}
	}
	
	public void requestConvertByGooglePlus(Context context,
			AuthSyncListener authSyncListener, String gat, String at, String svc) {
		// Sends gat and at with s and b to /convert/googleplus under REQUEST_GOOGLE_CONVERT; a 200
		// reply reaches onSuccessLoginByAuto, and a 400 reply reaches onErrorGooglePlusAuth.
		CLog.d(TAG, "requestConvertByGooglePlus(" + gat + "," + svc + ")");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_GOOGLE_CONVERT;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl + "/convert/googleplus");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				b = c.encryptAESToString(b);
				String s = c.encryptRSAToString(sJo);

				jo.put("gat", gat);
				jo.put("at", at);
				jo.put("s", s);
				jo.put("b", b);
				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}
		}
	}
	
	public void requestConvertByGooglePlusWithIgnore(Context context,
			AuthSyncListener authSyncListener, String gat, String at, String svc) {
		// Shares REQUEST_GOOGLE_CONVERT and its callbacks with requestConvertByGooglePlus, and
		// differs only in the route it posts to.
		CLog.d(TAG, "requestConvertByGooglePlusWithIgnore(" + gat + "," + svc
				+ ")");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_GOOGLE_CONVERT;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url", baseUrl + "/convert/facebook/googleplus");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				
				b = c.encryptAESToString(b);
				String s = c.encryptRSAToString(sJo);

				jo.put("gat", gat);
				jo.put("at", at);
				jo.put("s", s);
				jo.put("b", b);
				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}
		}
	}
	
	public void requestConvertByFacebookWithIgnore(Context context,
			AuthSyncListener authSyncListener, String fat, String at, String svc) {
		// Differs from requestConvertByFacebook only in its route ending in /ignore; both record
		// REQUEST_FACEBOOK_CONVERT and share its callbacks.
		CLog.d(TAG, "requestConvertByFacebookWithIgnore(" + fat + "," + svc
				+ ")");
		if (!isLoading) {
			isLoading = true;
			requestType = REQUEST_FACEBOOK_CONVERT;
			authListener = authSyncListener;
			JSONObject urlHolder = new JSONObject();
			JSONObject jo = new JSONObject();

			try {
				urlHolder.put("url",
						baseUrl + "/convert/facebook/ignore");
				Crypto c = new Crypto();
				String b = getBaseInfo(context);

				String sJo = "{" + "\"svc\":\"" + svc + "\",";
				sJo += "\"key\":" + "\"" + c.getmRandomKey() + "\"";
				sJo += "}";
				
				b = c.encryptAESToString(b);
				String s = c.encryptRSAToString(sJo);

				jo.put("fat", fat);
				jo.put("at", at);
				jo.put("s", s);
				jo.put("b", b);
				new AsyncJson(context).execute(jo, urlHolder);
			} catch (Exception e) {
				isLoading = false;
				e.printStackTrace();
				RequestResult result = new RequestResult();
				result.msg = e.toString();
				authListener.onFailedLogin(result);
			}
		}
	}
}
