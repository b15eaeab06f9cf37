/*
 * Gathers device and network facts: device id, phone number, operator, country, OS and firmware
 * versions, model, maker, local IPv4 address, carrier code and language. Every constructor call
 * queries TelephonyManager, Build, a system property and the network interfaces through init. The
 * results go into static fields, so all instances share them and each new StatusUtils overwrites
 * what earlier ones stored. The getters only read those fields.
 */
package com.galtevel.core.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class StatusUtils {
	private static String phone_number = "";
	private static String operator = "";
	private static String deviceid = "";
	private static String model = "";
	private static String os_version = "";
	private static String firmware_version = "";
	private static String ip = "";
	private static String country = "";
	private static String manufacturer = "";
	private static String language_name = "";
	private static String carrier_code = "";

	private Context mContext = null;

	public StatusUtils(Context context) {
		mContext = context;
		init();
	}

	private String getLocalIpAddressString() {
		try {
			// Walks every interface and each of its addresses. It returns the first non-loopback
			// address that passes the IPv4 checks, or "" when none is found or an exception is
			// thrown.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); 
					en.hasMoreElements();) 
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); 
						enumIpAddr.hasMoreElements();) 
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// Text with no colon is returned if the object is an Inet4Address. Text
						// with a colon is returned only if isIPv4Address still accepts it.
						if (!inetAddress.getHostAddress().contains(":"))
						{
							if (inetAddress instanceof Inet4Address) {
								return inetAddress.getHostAddress();
							}
						}
						else if (InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) 
						{
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return "";
	}

	private void init() {
		String temp_phone_number = "";
		String temp_operator = "";
		String temp_deviceid = "";

		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		temp_deviceid = tm.getDeviceId();

		// When the telephony device id is null or empty, Build.SERIAL is used in its place.
		if(temp_deviceid == null || temp_deviceid.equals(""))
		{
			temp_deviceid = Build.SERIAL;
		}

		temp_phone_number = tm.getLine1Number();
		if (temp_phone_number == null) {
			temp_phone_number = "";
		}

		// If the network operator name is empty, the SIM operator name is tried next. If that is
		// null, the value becomes "", so operator is never null.
		temp_operator = tm.getNetworkOperatorName();

		// 망 사업자 정보 가져오기 실패시 유심 사업자 정보로 가져오기
		if (temp_operator == null || temp_operator.equals("")) {
			temp_operator = tm.getSimOperatorName();
		}

		if (temp_operator == null) {
			temp_operator = "";
		}

		// The statics are assigned only after the null handling, so phone_number and operator hold
		// "" rather than null.
		phone_number = temp_phone_number;
		deviceid = temp_deviceid;
		operator = temp_operator;

		// The ISO code is upper-cased, for example "kr" becomes "KR".
		country = tm.getNetworkCountryIso().toUpperCase();
		firmware_version = System.getProperty("os.version");
		os_version = Build.VERSION.RELEASE;
		model = Build.MODEL;
		manufacturer = Build.MANUFACTURER;
		ip = getLocalIpAddressString();
		
		//nation code
		carrier_code = tm.getNetworkOperator();
		// A non-null CoreConstants.NATION_CODE replaces the network operator code read just above.
		if ( CoreConstants.NATION_CODE!=null ) {
			carrier_code = CoreConstants.NATION_CODE;
		}

		// language
        language_name = Common.getLanguageName(mContext);
	}
	
	public String getCarrierCode() {
		return carrier_code;
	}

	public String getCountry() {
		return country;
	}

	public String getDeviceID() {
		return deviceid;
	}

	public String getFirmwareVersion() {
		return firmware_version;
	}

	public String getIP() {
		return ip;
	}

	public String getLanguageName() {
		return language_name;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getModel() {
		return model;
	}

	public String getOSVersion() {
		return os_version;
	}

	public String getOperator() {
		return operator;
	}

	public String getPhoneNumber() {
		return phone_number;
	}
}
