/*
 * Checks the push setup that leyoApp makes through XGPushManager. Starting the app should store
 * the tag QD10001 and the account 10001 in the push preferences. The static notification callback
 * should be a class nested in leyoApp that turns one message's title and text into one system
 * notification.
 */
package com.ixrario.leyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.android.tpush.XGPushManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class PushTest extends AppTest {

	@Test
	public void startRegistersPushWithTheChannelTag() throws Exception {
		startApp();
		SharedPreferences push = app.getSharedPreferences(XGPushManager.PREFS, Context.MODE_PRIVATE);
		assertTrue(push.getStringSet(XGPushManager.KEY_TAGS, null).contains("QD10001"));
		assertEquals("10001", push.getString(XGPushManager.KEY_ACCOUNT, null));
	}

	@Test
	public void aPushMessageBecomesANotification() {
		// The callback is read by reflection under the field name notifactionCallback, so the name
		// must match XGPushManager's field exactly.
		Object callback = ReflectionHelpers.getStaticField(XGPushManager.class, "notifactionCallback");
		assertSame(leyoApp.class, callback.getClass().getEnclosingClass());
		// No startApp is called here: the callback is already in place once the test Application
		// has been created.
		XGPushManager.onMessage(app, "新游戏", "快来玩", "{}");
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("新游戏", all.get(0).extras.getString("android.title"));
		assertEquals("快来玩", all.get(0).extras.getString("android.text"));
	}
}
