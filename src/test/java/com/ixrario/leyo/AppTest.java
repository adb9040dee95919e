package com.ixrario.leyo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** Base of the app's tests: the portal stand-in runs for each test; startApp() starts MyActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Each test gets a fresh portal on the fixed PortalServer.PORT, so two tests cannot run side
	 * by side.
	 */
	protected PortalServer portal;
	protected leyoApp app;
	protected MyActivity activity;

	@Before
	public void startPortal() throws Exception {
		portal = new PortalServer(PortalServer.PORT, PortalServer.defaultWebRoot());
		portal.latestVersion = "2.0.5";
		portal.start();
		app = (leyoApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopPortal() {
		// Stopped after every test so the next test can bind the same port.
		portal.stop();
	}

	protected MyActivity startApp() throws Exception {
		// setup() runs create, start, resume and visible. settle() then lets startup threads and
		// page loads finish.
		activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		settle();
		return activity;
	}

	/** Lets the app's threads finish, then the web views take in the pages they were given. */
	protected void settle() throws Exception {
		TestleyoApp.settle(800);
		TestleyoApp.pageLoads(activity);
	}

	protected BaseFragment_webView tab(int index) {
		return (BaseFragment_webView) activity.adapter.getItem(index);
	}

	/** Taps a link on a tab's web view, as the WebView hands it to its client. */
	protected void tap(int index, String url) throws Exception {
		myWebView webView = tab(index).webView;
		// Calls the client directly, so the app's link handling runs without a real page load.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		settle();
	}

	protected String url(String path) {
		return activity.getString(R.string.app_server_path) + path;
	}

	protected String loaded(int index) {
		return shadowOf(tab(index).webView).getLastLoadedUrl();
	}

	protected Intent nextStarted() {
		// Each call removes the intent it returns, so a second call gives the following intent or
		// null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The dialog showing last, or null. */
	protected Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog still counts as the latest one, so isShowing filters it out.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * performClick runs the button's listener at once. settle then lets what it started finish.
	 */
	protected void click(Dialog dialog, int id) throws Exception {
		((View) dialog.findViewById(id)).performClick();
		settle();
	}
}
