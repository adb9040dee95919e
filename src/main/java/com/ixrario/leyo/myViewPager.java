/*
 * This ViewPager returns false from both touch hooks, so it never consumes or intercepts touches
 * and swipes never turn pages. Pages change only when set programmatically.
 */
package com.ixrario.leyo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//不处理也不拦截触摸事件，禁止手势滑动翻页
@SuppressLint("NewApi")
public class myViewPager extends ViewPager {
	public  boolean onTouchEvent(android.view.MotionEvent ev) {
		Util.WriteLog("touchevent", "ViewPager touch");
		return false;
	};
	public  boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
		return false;
	};
	public myViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
