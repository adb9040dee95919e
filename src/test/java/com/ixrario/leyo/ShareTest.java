package com.ixrario.leyo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixrario.leyo.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

	private Intent share(String link) throws Exception {
		tap(0, "share://" + link);
		return nextStarted();
	}

	private String target() {
		return activity.getString(R.string.app_server_path_unsafe) + "/leyo_app/share.asp?corpid=10001";
	}

	@Test
	public void qqSharesStartQqWithTheSharePage() throws Exception {
		startApp();
		Intent friends = share("toqq_friends");
		assertEquals(Tencent.ACTION_SHARE_TO_QQ, friends.getAction());
		assertEquals(target(), friends.getStringExtra("targetUrl"));
		Intent qzone = share("toqq_qzone");
		assertEquals(Tencent.ACTION_SHARE_TO_QZONE, qzone.getAction());
		assertEquals(target(), qzone.getStringExtra("targetUrl"));
	}

	@Test
	public void weChatSharesGoToFriendAndMomentsAndTheAnswerIsShown() throws Exception {
		startApp();
		Intent friend = share("wxshare_tofriend");
		assertEquals(IWXAPI.ACTION_SEND_REQ, friend.getAction());
		assertEquals(2, friend.getIntExtra(IWXAPI.EXTRA_COMMAND_TYPE, 0));
		assertEquals(0, friend.getIntExtra(IWXAPI.EXTRA_SCENE, -1));
		assertEquals(target(), friend.getStringExtra(IWXAPI.EXTRA_MSG_WEBPAGE_URL));
		assertEquals(1, share("wxshare_topyq").getIntExtra(IWXAPI.EXTRA_SCENE, -1));

		// WXEntryActivity is built on its own with an answer intent of command type 2 and error
		// code 0, the form a share reply takes here.
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(IWXAPI.EXTRA_COMMAND_TYPE, 2)
				.putExtra(IWXAPI.EXTRA_ERR_CODE, 0)).setup();
		assertEquals("微信分享成功!", ShadowToast.getTextOfLatestToast());
	}
}
