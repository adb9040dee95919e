/*
 * Tests how MyActivity and a tab's web view handle the back key. The cases are closing an open
 * detail page, stepping back in web history, the two-press exit on the start page, and quitting
 * barcode scanning. Each test starts the app fresh after resetting the static exit flag.
 */
package com.ixrario.leyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BackKeyTest extends AppTest {

	@Before
	public void start() throws Exception {
		// isExit is static and cleared by a timer 3 s after a press, maybe of an earlier test.
		ReflectionHelpers.setStaticField(MyActivity.class, "isExit", false);
		startApp();
	}

	private boolean back() {
		// Calls onKeyDown directly; the returned flag says whether the activity consumed the key.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backClosesAnOpenDetailPage() throws Exception {
		tab(0).webView.saveWebviewSate();
		tap(0, url("/leyo_app/share.asp"));
		assertEquals(1, tab(0).frame_detail_showing);
		tab(0).webView.doReturnKey(KeyEvent.KEYCODE_BACK);
		assertEquals(0, tab(0).frame_detail_showing);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backGoesBackInTheWebViewsHistory() throws Exception {
		tap(0, url("/leyo_app/share.asp"));
		assertTrue(back());
		settle();
		assertEquals(1, shadowOf(tab(0).webView).getGoBackInvocations());
		assertEquals(url("/p1.asp?chlNum=10001"), tab(0).webView.getUrl());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void onTheStartPageOnlyASecondPressLeaves() {
		// The first press returns false, yet the activity stays open and only shows the hint
		// toast; the second press finishes it.
		assertFalse(back());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void whileScanningBackQuitsTheScan() {
		// Puts the web view into scan mode, so back runs quitBarcode() in the page instead of
		// showing the exit hint.
		tab(0).webView.ctrl_backButton(1);
		assertFalse(back());
		assertEquals("javascript:quitBarcode();", loaded(0));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
