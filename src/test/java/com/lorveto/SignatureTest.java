/*
 * Checks HttpUtil's request signing against an MD5 computed independently. A token is written to
 * the TelAndToken preferences and loaded into the application. The secret for a parameter list
 * must then equal that MD5, and postParams must leave out an empty value.
 */
package com.lorveto;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lorveto.bean.MapBean;
import com.lorveto.pel.PalmEasyLoanApplication;
import com.lorveto.util.HttpUtil;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

public class SignatureTest extends AppHarness {

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// A signum of 1 keeps the digest positive, and %032x pads leading zeros so the hex is
		// always 32 characters.
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** The request secret: MD5 of the non-empty values, trimmed, in order, then the session token. */
	@Test
	public void secretCoversTrimmedNonEmptyValuesInOrderThenTheToken() throws Exception {
		// commit() writes synchronously, so the token is stored before setToken() runs.
		app().getSharedPreferences("TelAndToken", Context.MODE_PRIVATE).edit().putString("token", "tk9").commit();
		PalmEasyLoanApplication.getInstance().setToken();
		String secret = HttpUtil.getMD5(Arrays.asList(new MapBean("telephone", " 13800000001 "),
				new MapBean("name", ""), new MapBean("id", null), new MapBean("page", "2")));
		// " 13800000001 " trims to 13800000001, the empty and null values are skipped, and "2" and
		// then the token follow, giving "138000000012tk9".
		assertEquals(md5("138000000012tk9"), secret);
		assertEquals(HttpUtil.postParams(Arrays.asList(new MapBean("a", ""), new MapBean("b", "x"))).toString(), "b=x");
	}
}
