package com.ixrario.leyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PayTest extends AppTest {
	private final List<String> told = new ArrayList<>();
	private String page;
	private PayActivity pay;
	private WebView web;
	private TextView close;

	@Before
	public void openPay() {
		// The listener is static, so resetListener clears it after each test to keep one test's
		// messages out of the next.
		PayActivity.setPayCallBack((request, result, error, data, message) -> told.add(message));
		page = app.getString(R.string.app_server_path) + "/p3.asp";
		pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("url", page)).setup().get();
		// The views are found by child position: the first child of the content root holds a bar
		// whose second child is the close label, and its second child is the web view, so a layout
		// change breaks these casts.
		ViewGroup content = (ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		close = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
		web = (WebView) content.getChildAt(1);
	}

	@After
	public void resetListener() {
		PayActivity.setPayCallBack(null);
	}

	/** The intent PayActivity finished with. */
	private Intent result() {
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		return shadowOf(pay).getResultIntent();
	}

	private Intent link(String url) {
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		return result();
	}

	@Test
	public void resultCode0ReturnsTheOrderValues() {
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		Intent values = link("connect://result?ResultCode=0&OrderNo=A1&Amount=100");
		assertEquals("A1", values.getStringExtra("OrderNo"));
		assertEquals("100", values.getStringExtra("Amount"));
		// A zero ResultCode gives back the order values with an empty ResultMsg, and the listener
		// is told that same empty string.
		assertEquals("", values.getStringExtra("ResultMsg"));
		assertEquals(Arrays.asList(""), told);
	}

	@Test
	public void otherResultCodeGivesItsMessageToTheCallerAndTheListener() {
		// the portal's message in GBK: 余额不足
		Intent values = link("connect://result?ResultCode=7&ResultMsg=%D3%E0%B6%EE%B2%BB%D7%E3");
		// A nonzero code still finishes with RESULT_OK; the failure is carried only in ResultMsg
		// and the listener's message.
		assertEquals("余额不足", values.getStringExtra("ResultMsg"));
		assertEquals(Arrays.asList("余额不足"), told);
	}

	@Test
	public void closeButtonAndBackKeyCancel() {
		// The cancel text is looked up by resource name at run time, so the test follows whatever
		// the bn_cancel string holds.
		String cancel = pay.getString(pay.getResources().getIdentifier("bn_cancel", "string", pay.getPackageName()));
		assertEquals("X", close.getText().toString());
		close.performClick();
		assertEquals(cancel, result().getStringExtra("ResultMsg"));
		assertEquals(Arrays.asList(cancel), told);

		// openPay builds a fresh activity, but told keeps the first message, so after the back key
		// it holds the cancel text twice.
		openPay();
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(cancel, result().getStringExtra("ResultMsg"));
		assertEquals(Arrays.asList(cancel, cancel), told);
	}
}
