/*
 * Holds the per-tab data a page needs: title, page URL and tab icon resource id. It also carries
 * two public flags for whether the page has been loaded and whether it is the first page.
 * FragmentAdapter reads the title and icon from it.
 */
package com.ixrario.leyo;

import android.support.v4.app.Fragment;

//各个标签页的基类：保存标题、页面地址和标签图标
public class BaseFragment extends Fragment {
	public int canWebviewLoad = 0;//0：尚未载入页面，1：已载入（或创建视图时载入）
	public boolean initActivity = false;//是否为首个页面
	private String mTitle = "";
	private String mUrl = "";
	private int mIconId = 0;

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getURL() {
		return mUrl;
	}

	public void setIconId(int iconId) {
		mIconId = iconId;
	}

	public int getIconId() {
		return mIconId;
	}
}
