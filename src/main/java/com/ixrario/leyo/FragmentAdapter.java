/*
 * Pager adapter that serves a caller-supplied list of BaseFragment pages by position. Each page's
 * title and icon id come from the fragment itself, so IconTabPageIndicator can build its tabs from
 * this adapter.
 */
package com.ixrario.leyo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

//标签页适配器，页面标题和图标取自各个页面
public class FragmentAdapter extends FragmentPagerAdapter {
	/**
	 * The list passed in is stored as is, so positions follow its order and later changes to it
	 * show through.
	 */
	private List<BaseFragment> mFragments;

	public FragmentAdapter(List<BaseFragment> fragments, FragmentManager fm) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mFragments.get(position).getTitle();
	}

	//notifyDataSetChanged()时重建各页面的视图，下载页随之重新读取任务列表
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public int getIconResId(int position) {
		return mFragments.get(position).getIconId();
	}
}
