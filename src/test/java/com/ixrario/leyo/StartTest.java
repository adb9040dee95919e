/*
 * Checks the screen right after start-up and while tabs are switched: four tabs with their titles,
 * the first page loaded with the channel number, and other pages loaded only when their tab is
 * clicked. The second test clicks tab 2 then tab 1 and checks the pager, the indicator's current
 * and old index, and each page URL.
 */
package com.ixrario.leyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void startShowsFourTabsAndLoadsTheFirstPageForTheChannel() throws Exception {
		startApp();
		assertEquals("10001", app.userComeFrom);
		assertNotNull(app.mDB);
		assertEquals(4, activity.adapter.getCount());
		assertEquals(4, activity.mIndicator.getChildCount());
		String[] titles = {"首页", "游戏", "我的", "下载"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], activity.adapter.getPageTitle(i));
		}
		assertEquals(url("/p1.asp?chlNum=10001"), loaded(0));
		// Tab 1 has not been shown, so nothing has loaded on it yet.
		assertNull(loaded(1));
	}

	@Test
	public void tappingATabMovesThePagerLoadsItsPageOnceAndKeepsTheIndexes() throws Exception {
		startApp();
		activity.mIndicator.getChildAt(2).performClick();
		settle();
		assertEquals(2, activity.mViewPager.getCurrentItem());
		assertEquals(2, activity.mIndicator.getCurrIndex());
		assertEquals(0, activity.mIndicator.getOldIndex());
		assertEquals(url("/p3.asp?chlNum=10001"), loaded(2));
		assertEquals(1, tab(2).canWebviewLoad);

		activity.mIndicator.getChildAt(1).performClick();
		settle();
		assertEquals(1, activity.mIndicator.getCurrIndex());
		// The old index follows the previous current index, 2, rather than staying at the start
		// tab 0.
		assertEquals(2, activity.mIndicator.getOldIndex());
		assertEquals(url("/p2.asp?chlNum=10001"), loaded(1));
	}
}
