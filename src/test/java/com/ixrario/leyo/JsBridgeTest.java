/*
 * Calls the methods of tab 0's myWebView that a page reaches through the bridge, and checks what
 * they return, show or start. The tests cover the version, channel and device getters, the toast,
 * the stored user list, the full-screen intent and the pay URL. The last test checks that the
 * "android" interface is attached only after a link on the app's server path.
 */
package com.ixrario.leyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class JsBridgeTest extends AppTest {
	private myWebView page;

	@Before
	public void start() throws Exception {
		startApp();
		page = tab(0).webView;
	}

	@Test
	public void thePageReadsVersionChannelAndDeviceAndShowsATip() {
		assertEquals("2.0.5", page.getVerNum());
		assertEquals("10001", page.getAppChNum());
		assertEquals(TestleyoApp.IMEI, page.get_imei());
		// tipInfo is given 5, yet the toast is expected to last Toast.LENGTH_SHORT, so the number
		// is not passed through as the duration.
		page.tipInfo("hi", 5);
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void addedUsersAreStoredOncePerNameAndGivenBack() {
		page.addUser("ann", "1");
		page.addUser("bob", "2");
		page.addUser("ann", "3");
		// Adding "ann" again replaces her password in the first entry instead of appending a
		// third; entries keep the order names were first added, each with flag "1".
		assertEquals("[{\"uname\":\"ann\",\"pwd\":\"3\",\"flag\":\"1\"},{\"uname\":\"bob\",\"pwd\":\"2\",\"flag\":\"1\"}]",
				page.getUses());
	}

	@Test
	public void fullScreenShowerOpensTheFullPageAtThePictureBefore() {
		// Picture 3 is asked for and the intent carries CurrIndex 2, one less, with the game id
		// 101 sent as a long extra.
		page.fullScreenShower(3, 101);
		Intent full = nextStarted();
		assertEquals(fullScreenActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(2, full.getIntExtra("CurrIndex", 0));
		assertEquals(101, full.getLongExtra("GameID", 0));
	}

	@Test
	public void thePayUrlCarriesAmountAndUserAndChongzhiLoadsIt() {
		assertPayUrl(page.getPayUrlParams("30", url("/back.asp"), "x", "u7"));
		page.chongzhi("30", url("/back.asp"), "x", "u7");
		assertPayUrl(loaded(0));
	}

	@Test
	public void onlyTheAppsOwnPagesGetTheBridge() throws Exception {
		// A link off the server path loads as given but leaves no "android" interface; the next
		// tap, on /p3.asp, adds the page's own view as that interface.
		tap(0, "http://off.example/a.html");
		assertEquals("http://off.example/a.html", loaded(0));
		assertNull(shadowOf(page).getJavascriptInterface("android"));
		tap(0, url("/p3.asp"));
		assertSame(page, shadowOf(page).getJavascriptInterface("android"));
	}

	/**
	 * The host and path are compared as text, while Amount and UserId are read as decoded query
	 * parameters, so their order in the URL does not matter.
	 */
	private static void assertPayUrl(String url) {
		assertTrue(url, url.startsWith("https://www.game-portal.example/game/pay.aspx?"));
		assertEquals("30", Uri.parse(url).getQueryParameter("Amount"));
		assertEquals("u7", Uri.parse(url).getQueryParameter("UserId"));
	}
}
