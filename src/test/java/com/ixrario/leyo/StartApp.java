/*
 * Runs the app once and prints what happens, with no assertions. start plays each word of
 * start.args through play, then settles the looper, waits for downloads, records page loads and
 * prints the outcome. printScreen lists every tab and its page once at the start; printFollowed
 * prints the current tab, each web view's URL, started intents, a new toast or dialog, and the two
 * download lists. lastToast and lastDialog carry over between steps so one already printed is not
 * printed again.
 */
package com.ixrario.leyo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zxt.download2.DownloadTask;
import com.zxt.download2.DownloadTaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Starts the app under Robolectric, its host: the portal stand-in on 127.0.0.1:8086, MyActivity
 * through its real lifecycle, then prints what the screen shows. The words of -Dstart.args are
 * played in order: a URL is tapped as a link on the current tab's web view, tab:N taps tab N,
 * back presses the back key, ok and cancel press the showing dialog's buttons; on the download
 * centre, downloaded and downloading tap its list buttons, row:N taps and hold:N long-presses row N
 * of the list shown. Run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private MyActivity activity;
	private CharSequence lastToast;
	private Dialog lastDialog;

	@Test
	public void start() throws Exception {
		// The server starts before MyActivity is built so the first page loads have something to
		// answer them, and finally stops it even when a step throws.
		PortalServer portal = new PortalServer(PortalServer.PORT, PortalServer.defaultWebRoot());
		portal.start();
		try {
			activity = Robolectric.buildActivity(MyActivity.class).setup().get();
			// 1500 ms lets the app's own threads and the main looper finish start-up work before
			// pageLoads records each web view's last URL into its history.
			TestleyoApp.settle(1500);
			TestleyoApp.pageLoads(activity);
			printScreen();
			String args = System.getProperty("start.args", "").trim();
			// An empty or missing property gives no steps, and words split on any run of white
			// space, so "tab:2   back" is two steps.
			for (String arg : args.isEmpty() ? new String[0] : args.split("\\s+")) {
				System.out.println("> " + arg);
				play(arg);
				TestleyoApp.settle(1500);
				waitForDownloads();
				TestleyoApp.pageLoads(activity);
				printFollowed();
			}
		} finally {
			portal.stop();
		}
	}

	private void play(String arg) {
		if (arg.startsWith("tab:")) {
			// substring(4) keeps the number after "tab:"; a word like tab:x throws
			// NumberFormatException, and tab:9 gets a null child and throws on the click.
			activity.mIndicator.getChildAt(Integer.parseInt(arg.substring(4))).performClick();
		} else if (arg.equals("back")) {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else if (arg.equals("ok") || arg.equals("cancel")) {
			// The latest dialog may already be dismissed, so it must be showing before its buttons
			// are pressed.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog == null || !dialog.isShowing()) {
				System.out.println("  no dialog is showing");
				return;
			}
			dialog.findViewById(arg.equals("ok") ? R.id.positiveButton : R.id.negativeButton).performClick();
		} else if (arg.equals("downloaded") || arg.equals("downloading") || arg.startsWith("row:") || arg.startsWith("hold:")) {
			// The download centre is the last tab, index MAX_TAB_COUNT - 1, which is 3 with the
			// four tabs StartTest expects.
			if (activity.mIndicator.getCurrIndex() != MyActivity.MAX_TAB_COUNT - 1) {
				System.out.println("  only the download centre (tab:3) has these");
				return;
			}
			View centre = activity.adapter.getItem(MyActivity.MAX_TAB_COUNT - 1).getView();
			// Words without a colon press the two list buttons; words with one name a row.
			if (!arg.contains(":")) {
				centre.findViewById(arg.equals("downloaded") ? R.id.buttonDownloaded : R.id.buttonDownloading).performClick();
				return;
			}
			ListView list = (ListView) centre.findViewById(R.id.downloadedListView);
			// Rows refer to the downloaded list when it is visible and otherwise to the
			// downloading list.
			if (list.getVisibility() != View.VISIBLE) {
				list = (ListView) centre.findViewById(R.id.downloadingListView);
			}
			int row = Integer.parseInt(arg.substring(arg.indexOf(':') + 1));
			// For row:5 on a list of 3 rows only the count is printed and nothing is tapped.
			if (row >= list.getCount()) {
				System.out.println("  the list shown has " + list.getCount() + " rows");
			} else if (arg.startsWith("row:")) {
				list.performItemClick(null, row, list.getItemIdAtPosition(row));
			} else {
				// The long press calls the listener set on the list directly, with a null view, so
				// the list must have one set.
				list.getOnItemLongClickListener().onItemLongClick(list, null, row, list.getItemIdAtPosition(row));
			}
		} else {
			int index = activity.mIndicator.getCurrIndex();
			// Every other word is taken as a link, which needs a web view tab.
			if (index >= MyActivity.MAX_TAB_COUNT - 1) {
				System.out.println("  the download tab has no web view to tap on");
				return;
			}
			// A word starting with / is a path on app_server_path, so /p3.asp becomes that server
			// path plus /p3.asp; anything else is passed as a full URL.
			String url = arg.startsWith("/") ? activity.getString(R.string.app_server_path) + arg : arg;
			myWebView webView = ((BaseFragment_webView) activity.adapter.getItem(index)).webView;
			// The link goes through shouldOverrideUrlLoading, as a tap inside the page would, so
			// the app's own link rules decide what loads.
			shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		}
	}

	private void printScreen() {
		for (int i = 0; i < activity.adapter.getCount(); i++) {
			BaseFragment page = (BaseFragment) activity.adapter.getItem(i);
			String shown = "download centre";
			if (page instanceof BaseFragment_webView) {
				String url = ((BaseFragment_webView) page).webView.getUrl();
				// A web view tab never shown has no URL yet, so the line names the page getURL
				// says it will load.
				shown = url != null ? url : "not loaded yet, loads " + page.getURL() + " when first shown";
			}
			System.out.println("tab " + i + " " + page.getTitle() + ": " + shown);
		}
		printFollowed();
	}

	private void printFollowed() {
		System.out.println("  current tab: " + activity.mIndicator.getCurrIndex()
				+ (activity.isFinishing() ? " (the app is finishing)" : ""));
		// Only the web view tabs are listed; the last tab is the download centre.
		for (int i = 0; i < MyActivity.MAX_TAB_COUNT - 1; i++) {
			BaseFragment_webView page = (BaseFragment_webView) activity.adapter.getItem(i);
			System.out.println("  web view " + i + ": " + page.webView.getUrl());
		}
		Intent started;
		// Each started intent is taken off the queue as it is printed, so the next step shows only
		// intents started after it.
		while ((started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("  started: " + started
					+ (started.getData() != null ? " data=" + started.getDataString() : "") + describe(started.getExtras()));
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		// A toast prints only when its text differs from the last one seen, so the same text
		// toasted in two steps in a row shows once.
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("  toast: " + toast);
		}
		lastToast = toast;
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog prints when it is a new object and showing; lastDialog is updated even when
		// nothing is printed.
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			System.out.println("  dialog: " + text(dialog, R.id.title) + " / " + text(dialog, R.id.message)
					+ " [" + text(dialog, R.id.positiveButton) + "] [" + text(dialog, R.id.negativeButton) + "]");
		}
		lastDialog = dialog;
		DownloadTaskManager manager = DownloadTaskManager.getInstance(activity);
		for (DownloadTask task : manager.getDownloadingTask()) {
			System.out.println("  downloading: " + task.getTitle() + " " + task.getDownloadState());
		}
		for (DownloadTask task : manager.getFinishedDownloadTask()) {
			System.out.println("  downloaded: " + task.getTitle() + " " + task.getFileFullPath());
		}
	}

	private void waitForDownloads() throws InterruptedException {
		DownloadTaskManager manager = DownloadTaskManager.getInstance(activity);
		// Waits while any download is in progress, at most 50 rounds of 200 ms, about 10 seconds,
		// then goes on whether or not they finished.
		for (int i = 0; i < 50 && !manager.getDownloadingTask().isEmpty(); i++) {
			TestleyoApp.settle(200);
		}
	}

	private static String text(Dialog dialog, int id) {
		View view = dialog.findViewById(id);
		// A missing view or one that is not a TextView prints as an empty string.
		return view instanceof TextView ? ((TextView) view).getText().toString() : "";
	}

	private static String describe(Bundle extras) {
		if (extras == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(" extras");
		for (String key : extras.keySet()) {
			// Extras print in the Bundle's key order, each value through its toString.
			sb.append(' ').append(key).append('=').append(extras.get(key));
		}
		return sb.toString();
	}
}
