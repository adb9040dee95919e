/*
 * Loads each of the first three web fragments lazily, the first time its page is selected. The
 * canWebviewLoad value 0 means not yet loaded and 1 means loaded.
 */
package com.ixrario.leyo;

import android.support.v4.view.ViewPager;

//页面切换时的监听事件
public class myPageListener implements ViewPager.OnPageChangeListener{
	private FragmentAdapter adapter;
	private IconTabPageIndicator mIndicator;
	public myPageListener(FragmentAdapter fa,IconTabPageIndicator tp){
		adapter = fa;
		mIndicator = tp;
	}
	public void onBeforeIndexChange(){//页面变化前.
		// This is not a ViewPager callback, so callers must invoke it themselves.
		adapter.notifyDataSetChanged();
	}
	public void onPageScrollStateChanged(int state) {

	}
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}
	public void onPageSelected(int position) {//第几页切换到第几页.
		int iOldIndex = mIndicator.getOldIndex();//原先在第几页
		Util.WriteLog("debug", "从页面["+iOldIndex+"]切换到页面["+position+"]");
       	// Only positions 0 to 2 are cast to BaseFragment_webView; higher pages are left alone.
       	if(position<3){
       		//新页面尚未加载过，则加载新页面.
        	BaseFragment_webView fram = (BaseFragment_webView)adapter.getItem(position);
        	if(fram.canWebviewLoad == 0){
        		// The flag is set before loading so that selecting the page again does not reload
        		// it.
        		fram.canWebviewLoad = 1;
        		fram.webView.loadUrl(fram.getURL());
        	}
		}
	}
	
}
