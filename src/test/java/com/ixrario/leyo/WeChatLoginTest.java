/*
 * Drives WeChat sign-in from a page link and through loginProxy. The app sends a SEND_REQ Intent
 * with scope snsapi_userinfo, and the test then plays WeChat's reply by launching WXEntryActivity
 * with an error code and auth code c1. A successful reply makes tab 0 load applogin.asp with that
 * code, or makes loginProxy return it as checkUrl. Denial and cancel each show a toast and leave
 * the start page loaded.
 */
package com.ixrario.leyo;

import static com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_AUTH_DENIED;
import static com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_OK;
import static com.tencent.mm.sdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixrario.leyo.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeChatLoginTest extends AppTest {
	/**
	 * The path loaded after a successful reply; code=c1 is the auth code that answer() puts in its
	 * Intent, and 10001 is the same number as the start page's chlNum.
	 */
	private static final String CHECK = "/leyo_app/applogin.asp?logintype=WX&code=c1&appComeFrom=10001";

	/** WeChat's answer to a sign-in: it starts WXEntryActivity; returns whether that finished. */
	private boolean answer(int errCode) throws Exception {
		Intent answer = new Intent().putExtra(IWXAPI.EXTRA_COMMAND_TYPE, 1)
				.putExtra(IWXAPI.EXTRA_ERR_CODE, errCode).putExtra(IWXAPI.EXTRA_AUTH_CODE, "c1");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		// Lets queued work run so the entry activity can hand on the reply and finish before
		// isFinishing() is read.
		TestleyoApp.settle(300);
		return entry.isFinishing();
	}

	private void askFromPage() throws Exception {
		startApp();
		tap(0, "login://usewx");
		Intent sent = nextStarted();
		assertEquals(IWXAPI.ACTION_SEND_REQ, sent.getAction());
		assertEquals("snsapi_userinfo", sent.getStringExtra(IWXAPI.EXTRA_AUTH_SCOPE));
	}

	@Test
	public void pageSignInLoadsAppLoginWithTheCode() throws Exception {
		askFromPage();
		assertTrue(answer(ERR_OK));
		settle();
		assertEquals(url(CHECK), loaded(0));
	}

	@Test
	public void denialAndCancelAreReported() throws Exception {
		askFromPage();
		assertTrue(answer(ERR_AUTH_DENIED));
		assertEquals("被拒绝", ShadowToast.getTextOfLatestToast());
		assertTrue(answer(ERR_USER_CANCEL));
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		// Neither failed reply loads anything new, so tab 0 still shows the start page.
		assertEquals(url("/p1.asp?chlNum=10001"), loaded(0));
	}

	@Test
	public void loginProxyReturnsTheCheckUrl() throws Exception {
		loginProxy proxy = Robolectric.buildActivity(loginProxy.class,
				new Intent().putExtra("loginType", "WX")).setup().get();
		assertEquals("snsapi_userinfo", nextStarted().getStringExtra(IWXAPI.EXTRA_AUTH_SCOPE));
		answer(ERR_OK);
		assertEquals(Activity.RESULT_OK, shadowOf(proxy).getResultCode());
		// The result is the absolute form of CHECK, prefixed with app_server_path, rather than the
		// relative path a page sign-in loads.
		assertEquals(app.getString(R.string.app_server_path) + CHECK,
				shadowOf(proxy).getResultIntent().getStringExtra("checkUrl"));
		assertTrue(proxy.isFinishing());
	}
}
