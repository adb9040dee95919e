package com.ixrario.leyo;

import static com.tencent.tauth.Tencent.EXTRA_RESPONSE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class QQLoginTest extends AppTest {
	/**
	 * The answer carries openid o1 and access_token t1, which the tests expect back in the query
	 * as access_token=t1&openid=o1.
	 */
	private static final Intent ANSWER = new Intent().putExtra(EXTRA_RESPONSE, "{\"openid\":\"o1\",\"access_token\":\"t1\"}");

	private void showTab2() throws Exception {
		startApp();
		// Tab 2 is clicked and the looper run so its page is created and loaded before any link is
		// tapped.
		activity.mIndicator.getChildAt(2).performClick();
		settle();
	}

	/** Taps login://useqq on tab 2 and gives QQ's sign-in screen the answer. */
	private void signIn(int resultCode, Intent answer) throws Exception {
		tap(2, "login://useqq");
		IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Tencent.ACTION_LOGIN, asked.intent.getAction());
		assertEquals(11101, asked.requestCode);
		shadowOf(activity).receiveResult(asked.intent, resultCode, answer);
		settle();
	}

	@Test
	public void pageSignInLoadsAppLoginWithTheToken() throws Exception {
		showTab2();
		signIn(Activity.RESULT_OK, ANSWER);
		assertEquals(url("/leyo_app/applogin.asp?logintype=QQ&access_token=t1&openid=o1&UserAppID="
				+ activity.getString(R.string.QQ_APP_ID) + "&appComeFrom=10001"), loaded(2));
	}

	@Test
	public void cancelShowsAToastAndAnErrorTheResultDialog() throws Exception {
		showTab2();
		signIn(Activity.RESULT_CANCELED, null);
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		// The second sign-in returns RESULT_OK with an error code and message instead of a
		// response, which shows a dialog quoting the message.
		signIn(Activity.RESULT_OK, new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, 3)
				.putExtra(Tencent.EXTRA_ERROR_MESSAGE, "denied"));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shown.isShowing());
		assertTrue(shadowOf(shown).getMessage().toString().contains("denied"));
		// Neither failure loads the login page, so tab 2 still shows its first page with the
		// channel number.
		assertEquals(url("/p3.asp?chlNum=10001"), loaded(2));
	}

	@Test
	public void loginProxyReturnsTheCheckUrlAndFinishes() {
		loginProxy proxy = Robolectric.buildActivity(loginProxy.class,
				new Intent().putExtra("loginType", "QQ")).setup().get();
		IntentForResult asked = shadowOf(proxy).getNextStartedActivityForResult();
		shadowOf(proxy).receiveResult(asked.intent, Activity.RESULT_OK, ANSWER);
		assertEquals(Activity.RESULT_OK, shadowOf(proxy).getResultCode());
		Intent result = shadowOf(proxy).getResultIntent();
		assertEquals("t1", result.getStringExtra("token"));
		// Only the start is compared, so further query parameters may follow openid.
		assertTrue(result.getStringExtra("checkUrl").startsWith(app.getString(R.string.app_server_path)
				+ "/leyo_app/applogin.asp?logintype=QQ&access_token=t1&openid=o1"));
		assertTrue(proxy.isFinishing());
	}
}
