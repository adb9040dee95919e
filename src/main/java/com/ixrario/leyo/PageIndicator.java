/*
 * Contract for a tab indicator that follows a ViewPager's page changes, selects pages and accepts
 * a myPageListener.
 */
package com.ixrario.leyo;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void notifyDataSetChanged();
	void setOnPageChangeListener(myPageListener listener);
	void setCurrentItem(int item);

}
