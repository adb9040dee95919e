/*
 * Compares the two RequestParams classes, the one in com.ixrario.util and the one in this package,
 * which both turn an order Bundle into login and pay parameters. built returns the four Bundles
 * they make from the same order. The tests check the channel, network type, mac and IMEI fields
 * and the form of the login or pay URL, how mac falls back to the device id, the user id in the
 * pay URL, and how netType follows the emulated connection.
 */
package com.ixrario.leyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ixrario.util.Config;

import org.junit.After;
import org.junit.Test;

public class RequestParamsTest extends AppTest {
	private final Bundle order = new Bundle();

	{
		order.putString("GameId", "g1");
		order.putString("UserId", "u7");
		// The value holds a slash and a newline; the util version is expected to drop both,
		// leaving "ab".
		order.putString("ExtensionField", "a/b\n");
	}

	@After
	public void resetUid() {
		// Config.cof is reset after each test because payUrlCarriesTheUserId sets a user id
		// through Config.getConfig().
		Config.cof = null;
	}

	private Bundle[] built() {
		return new Bundle[] {new com.ixrario.util.RequestParams(app).LoginParams(order),
				new com.ixrario.util.RequestParams(app).PayParams(order),
				new RequestParams(app).LoginParams(order), new RequestParams(app).PayParams(order)};
	}

	@Test
	public void bothVersionsBuildFromDyooconfigAndTheDevice() {
		for (Bundle b : built()) {
			assertEquals("10001", b.getString("ComeFrom"));
			assertEquals("Wifi", b.getString("netType"));
			assertEquals("23456789", b.getString("mac"));
			assertEquals(TestleyoApp.IMEI, b.getString("imei"));
			String url = b.getString("url");
			assertTrue(url, url.matches("https://[^?]+/game/(login|pay)\\.aspx\\?.*")
					&& url.contains("ComeFrom=10001") && url.contains("GameId=g1") && url.contains("mac=23456789"));
		}
	}

	@Test
	public void withNoMacAShortOrMissingDeviceIdStandsInWhole() {
		for (String id : new String[] {"12345", null}) {
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
			for (Bundle b : built()) {
				// With no mac, a short id such as 12345 is used whole rather than cut, and a
				// missing id gives an empty string.
				assertEquals(id == null ? "" : id, b.getString("mac"));
			}
		}
	}

	@Test
	public void payUrlCarriesTheUserId() {
		Bundle util = new com.ixrario.util.RequestParams(app).PayParams(order);
		assertTrue(util.getString("url").contains("UserId=u7"));
		assertEquals("ab", util.getString("ExtensionField"));
		// This package's version leaves UserId empty in its Bundle, while the util version puts u7
		// into its URL.
		assertEquals("", new RequestParams(app).PayParams(order).getString("UserId"));
		Config.getConfig().setUID("");
		// After setUID(""), the local pay URL carries UserId=1144 though the order says u7, so it
		// does not take the user id from the order.
		assertTrue(new RequestParams(app).PayParams(order).getString("url").contains("UserId=1144"));
	}

	@Test
	public void netTypeFollowsTheConnection() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		String[] expected = {"netWorkInvalid", "3G", "2G"};
		for (int i = 0; i < expected.length; i++) {
			// Case 0 has no active network, cases 1 and 2 mobile data with a UMTS and a GPRS
			// subtype, giving netWorkInvalid, 3G and 2G in that order.
			TestleyoApp.useNetwork(app, i == 0 ? -1 : ConnectivityManager.TYPE_MOBILE);
			if (i > 0) {
				shadowOf(cm.getActiveNetworkInfo()).setSubType(
						i == 1 ? TelephonyManager.NETWORK_TYPE_UMTS : TelephonyManager.NETWORK_TYPE_GPRS);
			}
			for (Bundle b : built()) {
				assertEquals(expected[i], b.getString("netType"));
			}
		}
	}
}
