/*
 * Row of equal-width tabs bound to a ViewPager whose adapter must be a FragmentAdapter.
 * setViewPager makes this view the pager's page-change listener and builds one TextView per page,
 * with the icon above the title. Tapping a tab jumps to its page without animation. Page events
 * are passed on to an optional myPageListener. onPageSelected records the previous and current
 * indexes and moves the selected state.
 */
package com.ixrario.leyo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

//底部的图标标签栏：每个页面一个标签（图标+标题），点击标签切换页面
public class IconTabPageIndicator extends LinearLayout implements PageIndicator {
	private ViewPager mViewPager;
	private myPageListener mListener;
	/**
	 * mCurrIndex and mOldIndex let a listener see both the page left and the page entered; both
	 * start at 0.
	 */
	private int mCurrIndex = 0;
	private int mOldIndex = 0;

	public IconTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public int getCurrIndex() {
		return mCurrIndex;
	}

	public int getOldIndex() {
		return mOldIndex;
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again is ignored, so the tabs are not rebuilt.
		if (mViewPager == view) {
			return;
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		removeAllViews();
		// Needs setViewPager first, because mViewPager is read directly; any adapter other than
		// FragmentAdapter fails this cast.
		FragmentAdapter adapter = (FragmentAdapter) mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setText(adapter.getPageTitle(i));
			tab.setCompoundDrawablesWithIntrinsicBounds(0, adapter.getIconResId(i), 0, 0);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// Runs before the switch, so the listener still sees the old page as
						// current.
						mListener.onBeforeIndexChange();
					}
					mViewPager.setCurrentItem(index, false);
				}
			});
			// Width 0 with weight 1 splits the row evenly; e.g. four tabs get a quarter each.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// A rebuild resyncs the selection with the pager but leaves mOldIndex unchanged.
		mCurrIndex = mViewPager.getCurrentItem();
		selectTab(mCurrIndex);
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	public void setOnPageChangeListener(myPageListener listener) {
		mListener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mOldIndex = mCurrIndex;
		mCurrIndex = position;
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
