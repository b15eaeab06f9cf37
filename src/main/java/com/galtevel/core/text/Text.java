/*
 * Holds the user-facing text for login, registration, maintenance, network, account-restriction
 * and Facebook or Google linking messages. Each text is a three-entry array with one translation
 * per language slot. Callers get the slot from getLN, which maps the language code returned by
 * Common.getLanguageName to 0, 1 or 2, and then read the matching text, for example
 * str2[getLN(context)]. Some fields hold no text of their own and point at another field's array
 * instead.
 */
package com.galtevel.core.text;

import android.content.Context;

import com.galtevel.core.common.Common;

public class Text {
	/**
	 * This message is meant to follow a user name rather than stand alone. The English and Chinese
	 * entries begin with a space so the name and the text stay apart; for example, a name followed
	 * by str1[1] reads as that name, a space, then "logged in.".
	 */
	public final static String[] str1 = new String[] { "님이 로그인하셨습니다.", " logged in.", " 先生/女士已登錄" };
	public final static String[] str2 = new String[] { "입력 오류", "Input Error", "輸入錯誤" };
	public final static String[] str3 = new String[] { "ID를 입력해주세요.", "Please enter the ID.", "請輸入帳號" };
	public final static String[] str4 = new String[] { "PASSWORD를 입력해주세요.", "Please enter a password", "請輸入密碼" };
	/**
	 * These two labels are the same in all three slots, so every index returns identical text.
	 */
	public final static String[] str5 = new String[] { "ID", "ID", "ID" };
	public final static String[] str6 = new String[] { "PASSWORD", "PASSWORD", "PASSWORD" };
	public final static String[] str7 = new String[] { "주의", "Warning\t", "注意" };
	public final static String[] str8 = new String[] { "게스트 플레이 시 일부 기능에 제약이 있을 수 있으며 어플 삭제나 기기 변동, 휴대폰 초기화시 데이터가 사라질 수 있습니다.", "Some of the features may not be available if you play as a guest. Your data can be deleted if you delete the app, changing or initializing the mobile device.", "試玩時，部份功能可能受限，刪除應用程序、更換設備或重置初始化時，數據可能消失。" };
	public final static String[] str9 = new String[] { "확인", "OK", "確定" };
	public final static String[] str10 = new String[] { "취소", "Cancel\t", "取消" };
	/**
	 * ### and @@@ are placeholders for the restriction reason and the number of days. Nothing in
	 * this class fills them in, so the caller must replace both before showing the text.
	 */
	public final static String[] str11 = new String[] { "인증 실패", "Authentication failed", "認證失敗" };
	/**
	 * The English entry ends with "at " and a trailing space, so it expects contact details to be
	 * appended directly after it. The Korean and Chinese entries instead point to details shown
	 * below the message.
	 */
	public final static String[] str12 = new String[] { "아이디 또는 비밀번호가 일치하지 않습니다.확인 후 다시 시도해 주세요.", "The ID or password you entered is incorrect. Please check and try again.", "帳號或密碼不符。請確認後重試。" };
	public final static String[] str13 = new String[] { "확인", "OK", "確定" };
	/**
	 * str23, str25 and str35 below reuse this title as the heading for different Facebook errors.
	 */
	public final static String[] str14 = new String[] { "서비스 점검 중", "Underoging maintenance", "維護公告" };
	public final static String[] str15 = new String[] { "안정적인 서비스 환경을 위해 현재 서비스 점검 중입니다.이용에 불편을 드려 죄송합니다.", "We are currently undergoing maintenance to ensure stable service. We will be back as soon as possible.", "爲了向您提供穩定的服務環境，目前系統正在維護中。對您造成的不便，還請您諒解。" };
	public final static String[] str16 = new String[] { "네트워크 장애", "Network connection error", "網路連接失敗" };
	public final static String[] str17 = new String[] { "인터넷이 연결되지 않았습니다.확인 후 다시 시도해 주세요.", "You are not connected to the Internet. Please check and try again.", "網路連接失敗。請您確認後稍候再試。" };
	public final static String[] str18 = new String[] { "이용 제한 계정", "Banned username", "使用受限賬號" };
	public final static String[] str19 = new String[] { "### 사유로 @@@일 동안 이용이 제한된 계정입니다.", "The usage of this account has been restricted for @@@ days due to ###.", "### 事由，被禁用 @@@ 天的ID。" };
	public final static String[] str20 = new String[] { "이에 대한 문의는 아래 고객센터로 연락 바랍니다.", "For inquiries, please contact the Customer Service Center at ", "相關諮詢請聯絡以下客服中心。 " };
	public final static String[] str21 = new String[] { "페이스북 연결 오류", "Facebook connection failed", "Facebook連接錯誤" }; 
	/**
	 * ### stands for the account name to connect to and must be replaced by the caller.
	 */
	public final static String[] str22 = new String[] { "다른 계정에 연결된 페이스북 ID입니다 기존 계정과의 연결을 해제하고  ### 계정으로 연결시키겠습니까?", "The Facebook ID you entered is connected to another account. Would you like to disconnect and re-connect as ### ?", "此帳號之前已關聯到另一個帳號。要斷開現有的帳號連接，改換 ### 帳號連接嗎？" };
	/**
	 * This is an alias, not a copy: str23, str25 and str35 refer to the same array object as
	 * str21. Writing an element through any of them changes all four. The final modifier only
	 * stops the field itself from being reassigned, not the array's contents.
	 */
	public final static String[] str23 = str21;
	public final static String[] str24 = new String[] { "이미 가입된 페이스북 계정입니다.", "Your facebook account is already registered.", "該帳號已被註冊。" };
	public final static String[] str25 = str21;
	public final static String[] str26 = new String[] { "기존 연결한 계정과 다른 페이스북계정입니다. 해당 계정으로 연결하시겠습니까?", "The Facebook account you entered is different from the account you connected to previously. Would you like to connect to this account?", "該Facebook帳號與當前連接帳號不符。確定使用該帳號連接嗎？" };
	public final static String[] str27 = new String[] { "회원가입 불가", "Registration failed", "無法加入會員" };
	/**
	 * The limit of 5 IDs per device is written into every translation. Changing the limit means
	 * editing all three strings.
	 */
	public final static String[] str28 = new String[] { "기기 하나당 생성할 수 있는  ID 개수는 5개 입니다. 로그인 해주세요.", "The number of IDs that can be registered per device is 5. Please log in.", "每台機器只能建立5個ID。請登錄。" };
	/**
	 * str30 shares str20's array, and str33 shares str16's array, so the same aliasing rule
	 * applies to both.
	 */
	public final static String[] str30 = str20;
	public final static String[] str31 = new String[] { "임시 제한 계정", "Temp. banned ID", "臨時受限帳號" };
	/**
	 * The Chinese entry puts the ### reason on a new line after \n, while the other two place it
	 * inline.
	 */
	public final static String[] str32 = new String[] { "### 사유로 조사중인 계정입니다.", "This account is currently under investigation for the reason of ###.", "該帳號因以下事由而暫停使用\n###" };
	public final static String[] str33 = str16;
	public final static String[] str34 = new String[] { "네트워크 연결이 원활하지 않습니다. 다시 확인해 주세요.", "\tThe network connection is unstable. Please check your network connection.", "網路連接不穩定。請再次確認。" };
	public final static String[] str35 = str21;
	public final static String[] str36 = new String[] { "페이스북의 접근 권한이 만료되었습니다. 확인 후 다시 시도해 주세요.", "Facebook access has been terminated. Please check and try again.", "Facebook連接權限超時。請確認後重試。" };
	public final static String[] str37 = new String[] { "로그아웃 하였습니다.", "logged out.", "已退出。" };
	public final static String[] str38 = new String[] { "Guest Log-in", "Guest Log-in", "Guest Log-in" };
	public final static String[] str39 = new String[] { "가입 완료", "Registration Complete", "成功會員加入" };
	public final static String[] str40 = new String[] { "회원가입이 완료되었습니다.\n가입하신 ID로 자동 로그인 됩니다.", "Your Account has been created and will be logged in automatically. ", "恭喜您註冊成功 。使用您建立的帳戶自動登入。" };
	public final static String[] str41 = new String[] { "이메일 인증이 되지 않은 페이스북 계정입니다. 확인 후 다시 시도해주세요.", "Your facebook account needs email verification. Please check and try again. ", "該facebook帳號尚未通過電子郵箱認證。請確認後重試。" };
	public final static String[] str42 = new String[] { "기존 연결한 계정과 다른 페이스북 계정입니다. 확인 후 다시 시도해주세요.", "The Facebook account you entered is different from the account you connected to previously. Please check and try again.", "該Facebook帳號與當前連接帳號不符。請確認後重試。" };
	public final static String[] str43 = new String[] { "GUEST 이용 불가", "Not available for guest", "GUEST無法使用" };
	public final static String[] str44 = new String[] { "해당 메뉴는 정확한 고객 정보가 필요한 메뉴로\n회원 가입이 필요합니다.", "The menu you selected requires you to sign up as a member and provide accurate personal information.", "該選項需要準確的顧客信息,您需要 加入會員才能使用。" };
	public final static String[] str45 = new String[] { "페이스북 연결 오류", "Failed to connect Facebook", "Facebook連接錯誤" };
	public final static String[] str46 = new String[] { "페이스북에 연결되지 않았습니다. 확인 후 다시 시도해주세요. ", "You are not connected to Facebook. Please check and try again.", "您未登入FACEBOOK。請確認後重試。" };
	public final static String[] str47 = new String[] { "구글플러스 연결 오류", "Failed to connect google+", "google+連線錯誤" };
	public final static String[] str48 = new String[] { "사용할 수 없는 구글 계정입니다. 확인 후 다시 시도해주세요. ", "No Google account found. Please check your Google account.", "該Google帳號無法使用, 請確認後重試." };
	public final static String[] str49 = new String[] { "이메일 인증이 되지 않은 구글 계정입니다. 확인 후 다시 시도해주세요.", "Your Google account needs email verification. Please check and try again.", "該Google帳號尚未通過電子郵箱認證。請確認後重試。" };
	public final static String[] str50 = new String[] { "이미 가입된 구글 계정입니다", "Your Google account is already registered", "該Google帳號已被註冊" };
	public final static String[] str51 = new String[] { "기존 연결한 계정과 다른 구글 계정입니다. 확인 후 다시 시도해주세요.", "This Google account is a different account with the previous account you have used. Please check and try again.", "該Google帳號與先前連接的帳號不一致。請確認後重試。" };
	public final static String[] str52 = new String[] { "기존 연결한 계정과 다른 구글 계정입니다. 해당 계정으로 연결하시겠습니까? ", "This Google account is a different account with the previous account you have used. Are you sure you want to connect to this account?", "該Google帳號與先前連接的帳號不一致。確定使用該帳號連接嗎？" };
	/**
	 * ### takes the reason for the permanent restriction, substituted by the caller as in str19.
	 */
	public final static String[] str53 = new String[] { "### 사유로 영구적으로 이용이 제한된 계정입니다.", "This account has been deleted due to violating the Policy ###.", "該帳號因 ### 的事由，永久被停用。" };
	public final static String[] str54 = new String[] { "사용할 수 없는 페이스북 계정입니다. 확인 후 다시 시도해주세요. ", "This facebook account can not be used. Please check your facebook account.", "該Facebook帳號無法使用, 請確認後重試." };
	
	/**
	 * Holds the language code most recently read by getLN. It starts as "en" and is overwritten on
	 * every call. Because it is static, one value is shared by all callers and reflects only the
	 * latest lookup.
	 */
	private static String mLanguage = "en";
	
	// Index into the message arrays: 0 = Korean, 1 = English, 2 = Chinese
	public static int getLN(Context context) {
		// The value is stored before it is compared. If getLanguageName returns null, the equals
		// call below throws NullPointerException.
		mLanguage = Common.getLanguageName(context);
		
		// Matching is exact and case-sensitive: "ko" gives 0 and "zh" gives 2. Any other value,
		// such as "fr", "KO" or an empty string, falls through to 1, so English is the fallback
		// for every language not listed here.
		if(mLanguage.equals("ko")) { 
			return 0;
		} else if(mLanguage.equals("zh")) { 
			return 2;
		} else {
			return 1;
		}
	}
}
