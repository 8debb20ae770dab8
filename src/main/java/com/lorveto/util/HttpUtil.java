/*
 * Builds request parameters from key/value pairs and computes MD5 hex strings from parameter
 * values plus the stored token, from token, phone and URL, or from a raw string. Pairs with null
 * or empty values are left out of both the parameters and getMD5's input.
 */
package com.lorveto.util;

import com.lorveto.bean.MapBean;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class HttpUtil {
	public static RequestParams postParams(List<MapBean> pairs) {
		RequestParams rp = new RequestParams();
		for (MapBean mapBean : pairs) {
			String objVal = mapBean.getValue();
			// getMD5 uses the same null/empty test, so a dropped parameter adds nothing to that
			// hash either.
			if (objVal != null && !"".equals(objVal)) {
				rp.put(mapBean.getKey(), mapBean.getValue());
			}
		}

		return rp;
	}

	public static String getMD5(List<MapBean> pairs) {
		String info = "";
		for (MapBean mapBen : pairs) {
			String objVal = mapBen.getValue();
			if (objVal != null && !"".equals(objVal)) {
				// Values are trimmed and joined in list order with no separator, and the token is
				// appended last, so changing the pair order changes the result.
				info += objVal.trim();
			}
		}
		info += PalmEasyLoanApplication.getInstance().getToken();
		String s = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(info.getBytes("UTF-8"));
			byte[] encryption = md5.digest();
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < encryption.length; i++) {
				// Pads single hex digits, e.g. byte 0x0a gives "0a", so a successful digest yields
				// 32 lowercase characters.
				if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
					strBuf.append("0").append(
							Integer.toHexString(0xff & encryption[i]));
				} else {
					strBuf.append(Integer.toHexString(0xff & encryption[i]));
				}
			}
			s = strBuf.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
		}
		// Stays "" if the digest or encoding could not be set up.
		return s;
	}

	public static String getNewMD5(String url) {
		// Hashes the token, then the telephone, then the URL, in that order.
		String info = PalmEasyLoanApplication.getInstance().getToken()
				+ PalmEasyLoanApplication.getInstance().getTelephone() + url;
		String s = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(info.getBytes("UTF-8"));
			byte[] encryption = md5.digest();
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < encryption.length; i++) {
				if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
					strBuf.append("0").append(
							Integer.toHexString(0xff & encryption[i]));
				} else {
					strBuf.append(Integer.toHexString(0xff & encryption[i]));
				}
			}
			s = strBuf.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
		}
		return s;
	}

	public static String getNewsMD5(String str) {
		MessageDigest md = null;
		String strde = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			// BigInteger drops leading zeros, so a digest starting with 0x0f gives fewer than 32
			// characters; the bytes use the platform default charset, and null is returned on
			// failure.
			BigInteger bi = new BigInteger(1, md.digest());
			strde = bi.toString(16);
		} catch (Exception e) {
			e.getMessage();
		}
		return strde;
	}
}
