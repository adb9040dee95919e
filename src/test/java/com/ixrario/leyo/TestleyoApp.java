package com.ixrario.leyo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the start and the tests: Robolectric uses this class (the manifest's
 * leyoApp with "Test" in front) as the Application. Before leyoApp.onCreate reads the device id it
 * gives the emulated phone an IMEI and a Wi-Fi connection.
 */
public class TestleyoApp extends leyoApp {
	public static final String IMEI = "860000123456789";

	@Override
	public void onCreate() {
		// The id and network must be set before super.onCreate, which reads them.
		shadowOf((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		useNetwork(this, ConnectivityManager.TYPE_WIFI);
		super.onCreate();
	}

	/** Connects the emulated phone to Wi-Fi or mobile data only, or to nothing when type is -1. */
	public static void useNetwork(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = null;
		// Both types get a NetworkInfo and only the chosen one is connected, so the other reads as
		// disconnected rather than absent. With -1 neither is connected and there is no active
		// network.
		for (int t : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			boolean on = t == type;
			NetworkInfo info = ShadowNetworkInfo.newInstance(
					on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					t, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			// Set by reflection because ShadowNetworkInfo.newInstance takes no type name.
			ReflectionHelpers.setField(info, "mTypeName", t == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
			shadowOf(cm).setNetworkInfo(t, info);
			if (on) {
				active = info;
			}
		}
		shadowOf(cm).setActiveNetworkInfo(active);
	}

	/** Per web view, the URL that pageLoads put into its history last. */
	private static final Map<WebView, String> recorded = new WeakHashMap<>();

	/**
	 * The host's page loads: each web view of the tabs (and an open detail page) puts the page
	 * last given to loadUrl into its history once, as a real WebView does once the page has loaded
	 * (a restored web view already has it); a javascript: URL never goes there.
	 */
	public static void pageLoads(MyActivity activity) {
		for (int i = 0; i < MyActivity.MAX_TAB_COUNT - 1; i++) {
			BaseFragment_webView page = (BaseFragment_webView) activity.adapter.getItem(i);
			for (android.support.v4.app.Fragment f : new android.support.v4.app.Fragment[] {page,
					page.getChildFragmentManager() == null ? null : page.getChildFragmentManager().findFragmentByTag("frame_detail")}) {
				if (f == null || ((BaseFragment_webView) f).webView == null) {
					continue;
				}
				WebView webView = ((BaseFragment_webView) f).webView;
				String last = shadowOf(webView).getLastLoadedUrl();
				WebHistoryItem item = webView.copyBackForwardList().getCurrentItem();
				// recorded.put returns the previous URL, so an unchanged last URL is pushed only
				// once. The history check skips a URL that is already current.
				if (last != null && !last.startsWith("javascript:") && !last.equals(recorded.put(webView, last))
						&& (item == null || !last.equals(item.getUrl()))) {
					shadowOf(webView).pushEntryToHistory(last);
				}
			}
		}
	}

	/** Runs the main looper for about ms milliseconds while the app's own threads work. */
	public static void settle(long ms) throws InterruptedException {
		// Sleeping between idles gives the app's threads time to post results. The final idle runs
		// what they posted during the last sleep.
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
