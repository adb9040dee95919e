/*
 * Checks the automatic registration of the device at start-up. row reads chProvider's first row as
 * device id, channel and whether registration succeeded, and regRequests counts autoReg.asp
 * requests seen by the portal. The tests cover a success, a fail answer, a second start with a
 * stored registration, and an empty or missing device id, which sends nothing.
 */
package com.ixrario.leyo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationTest extends AppTest {

	/** chProvider's row: dvID, chNum, isAutoRegSucc. */
	private String[] row() {
		Cursor c = app.getContentResolver().query(Uri.parse("content://com.ixrario.leyo.chProvider"), null, null, null, null);
		assertTrue(c.moveToFirst());
		String[] row = {c.getString(0), c.getString(1), c.getString(2)};
		c.close();
		return row;
	}

	private int regRequests() {
		// The count is taken while holding the list's own lock, so the stream never walks the list
		// while it is being added to.
		synchronized (portal.requests) {
			return (int) portal.requests.stream().filter(r -> r.contains("/leyo_app/autoReg.asp?")).count();
		}
	}

	@Test
	public void startStoresTheDeviceAndChannelAndRegistersThem() throws Exception {
		startApp();
		assertEquals("10001", portal.registered.get(TestleyoApp.IMEI));
		assertArrayEquals(new String[] {TestleyoApp.IMEI, "10001", "yes"}, row());
	}

	@Test
	public void aFailAnswerLeavesTheDeviceUnregistered() throws Exception {
		// An empty userComeFrom leads to a fail answer; one request is still sent and the row is
		// stored with "no".
		app.userComeFrom = "";
		startApp();
		assertEquals(1, regRequests());
		assertEquals("no", row()[2]);
	}

	@Test
	public void aStoredRegistrationSkipsTheRequest() throws Exception {
		startApp();
		Robolectric.buildActivity(MyActivity.class).setup();
		// A second MyActivity finds the stored registration and sends nothing, so after waiting
		// 800 ms the count is still one.
		TestleyoApp.settle(800);
		assertEquals(1, regRequests());
	}

	@Test
	public void anEmptyOrMissingDeviceIdIsNotSent() throws Exception {
		for (String id : new String[] {"", null}) {
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
			// deviceID is set again by hand because the Application read it once at creation,
			// before this shadow change.
			app.deviceID = com.ixrario.util.RequestParams.getDeviceId(app);
			startApp();
		}
		assertEquals(0, regRequests());
	}
}
