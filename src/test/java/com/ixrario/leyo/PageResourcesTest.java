package com.ixrario.leyo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class PageResourcesTest extends AppTest {
	private myWebView view;
	private WebViewClient client;

	@Before
	public void start() throws Exception {
		startApp();
		view = tab(0).webView;
		client = shadowOf(view).getWebViewClient();
	}

	@Test
	public void aCachedImageOfAListedSiteIsAnsweredFromTheLocalFile() throws Exception {
		File cached = new File(BaseFragment_webView.full_local_cache_dir, "www_site-one_example_img_a.png");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[] {1, 2, 3});
		WebResourceResponse resp = client.shouldInterceptRequest(view, "http://www.site-one.example/img/A.png");
		assertEquals("image/png", resp.getMimeType());
		assertArrayEquals(new byte[] {1, 2, 3}, resp.getData().readAllBytes());
		// No log line shows the cached answer was never treated as an outside request.
		assertEquals(0, portal.logs.size());
	}

	@Test
	public void otherSitesAreLoggedAndPopupAdsBlocked() throws Exception {
		String other = "http://cdn.other.example/a.js", ad = "http://x.popupad.other.example/ad.js";
		assertNull(client.shouldInterceptRequest(view, other));
		// The ad URL still gets a response object but with no data, which blanks the script
		// instead of loading it; both URLs are logged with the same prefix.
		assertNull(client.shouldInterceptRequest(view, ad).getData());
		assertEquals(Arrays.asList("popupAd: " + other, "popupAd: " + ad), portal.logs);
	}

	@Test
	public void aFailedPageShowsTheErrorPageAndRetryReloadsIt() throws Exception {
		client.onReceivedError(view, -2, "failed", url("/gone.asp"));
		assertEquals("file:///android_asset/error.html", loaded(0));
		tap(0, "retry://");
		assertEquals(url("/gone.asp"), loaded(0));
	}
}
