/*
 * Checks that fullScreenActivity shows only pages on the app's server path. show builds the
 * activity from an intent with a URL, index 2 and game id 101, keeps it in full and returns the
 * URL its web view loaded last. Each test then checks that URL, whether the activity is finishing,
 * or whether a link off the server path loads without the "android" JavaScript interface.
 */
package com.ixrario.leyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FullScreenTest extends AppTest {
	private String server;
	private Activity full;

	@Before
	public void serverPath() {
		server = app.getString(R.string.app_server_path);
	}

	private String show(String urlAddr) {
		// CurrIndex 2 and GameID 101 are the values the first test expects back as the query
		// CurrIndex=2&gameid=101 on the loaded URL.
		Intent intent = new Intent(app, fullScreenActivity.class).putExtra("urlAddr", urlAddr)
				.putExtra("CurrIndex", 2).putExtra("GameID", 101L);
		full = Robolectric.buildActivity(fullScreenActivity.class, intent).setup().get();
		return shadowOf((myWebView) full.findViewById(R.id.webView_full_v)).getLastLoadedUrl();
	}

	@Test
	public void aPageOnTheServerPathIsShownAtTheIndexForTheGame() {
		assertEquals(server + "/full.asp?CurrIndex=2&gameid=101", show(server + "/full.asp"));
		assertFalse(full.isFinishing());
	}

	@Test
	public void aLinkOffTheServerPathIsLoadedWithoutTheBridge() {
		show(server + "/full.asp");
		myWebView web = full.findViewById(R.id.webView_full_v);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://off.example/a.html");
		assertEquals("http://off.example/a.html", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getJavascriptInterface("android"));
	}

	@Test
	public void aPageOffTheServerPathIsNotShown() {
		// server + ".other.example" begins with the server path as plain text but names another
		// host, so the activity's check is more than a text prefix; it loads nothing and finishes.
		assertNull(show(server + ".other.example/full.asp"));
		assertTrue(full.isFinishing());
	}
}
