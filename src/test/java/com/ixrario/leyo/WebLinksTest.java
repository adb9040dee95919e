/*
 * Taps links in tab 0 after startApp and checks how each scheme is handled. connect, tabjump and
 * page links load into a tab; playvideo and fullscreen links start activities; jump.asp is
 * followed to its target; and retry reloads the last page shown before startPage.
 */
package com.ixrario.leyo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;

public class WebLinksTest extends AppTest {

	@Before
	public void start() throws Exception {
		startApp();
	}

	@Test
	public void payResultLoadsTheMyPageAndTabjumpLoadsTheGamesTab() throws Exception {
		tap(0, "connect://result?opt=pay");
		assertEquals(url("/p3.asp"), loaded(0));
		tap(0, "tabjump://2_p2.asp?type=hot");
		assertEquals(1, activity.mViewPager.getCurrentItem());
		assertEquals(url("/p2.asp?type=hot"), loaded(1));
	}

	@Test
	public void videoAndFullscreenLinksStartTheirActivities() throws Exception {
		// With playMode=1 the app starts a plain VIEW Intent whose type is the decoded type
		// parameter. With playMode=2 it opens myVideoActivity with the decoded PlayUrl as urlAddr.
		tap(0, url("/v.asp?dowhat=playvideo&playMode=1&type=video%2Fmp4"));
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
		tap(0, url("/v.asp?dowhat=playvideo&playMode=2&PlayUrl=http%3A%2F%2F127.0.0.1%3A8086%2Fv.mp4"));
		Intent play = nextStarted();
		assertEquals(myVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(url("/v.mp4"), play.getStringExtra("urlAddr"));
		tap(0, "fullscreen://");
		Intent full = nextStarted();
		assertEquals(fullScreenActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(url("/full.asp"), full.getStringExtra("urlAddr"));
	}

	@Test
	public void theJumpPageIsFollowedToItsTarget() throws Exception {
		tap(0, url("/jump.asp"));
		settle();
		assertEquals(url("/p2.asp"), loaded(0));
	}

	@Test
	public void aLinkIsLoadedOnTheMainThread() throws Exception {
		myWebView web = tab(0).webView;
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url("/p3.asp"));
		// The sleep gives other threads time but runs no main-thread work, so tab 0 still shows
		// the start page until settle() runs the posted load.
		Thread.sleep(500);
		assertEquals(url("/p1.asp?chlNum=10001"), loaded(0));
		settle();
		assertEquals(url("/p3.asp"), loaded(0));
	}

	@Test
	public void aPageLinkLoadsAsIsAndRetryReloadsItAfterStartPage() throws Exception {
		tap(0, url("/p3.asp"));
		assertEquals(url("/p3.asp"), loaded(0));
		tap(0, "startPage://");
		assertEquals(url("/p1.asp?chlNum=10001"), loaded(0));
		tap(0, "retry://");
		assertEquals(url("/p3.asp"), loaded(0));
	}
}
