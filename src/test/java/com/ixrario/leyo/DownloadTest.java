/*
 * Tests game downloads started from links tapped in the first tab's web view. The first case is a
 * wifi download that opens the installer, posts a notification and is counted by the portal. The
 * others are an empty query value, no network, the mobile-network confirmation, a duplicate link
 * and opening a finished task whose file was deleted. download() and centre() are static so
 * DownloadCentreTest can reuse them.
 */
package com.ixrario.leyo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ListView;

import com.zxt.download2.DownloadTask;
import com.zxt.download2.DownloadTaskManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

public class DownloadTest extends AppTest {
	/**
	 * The name and gameid values become the notification title "Demo" and the key "101" in the
	 * portal's download counts.
	 */
	static final String GAME = "/games/demo.apk?name=Demo&gameid=101";

	DownloadTaskManager manager() {
		return DownloadTaskManager.getInstance(app);
	}

	int tasks() {
		// Counts tasks in both states, so a task that has already finished still counts as added.
		return manager().getDownloadingTask().size() + manager().getFinishedDownloadTask().size();
	}

	/** Starts the app and downloads the demo game from p1's link (waits at most ~10 s). */
	static File download(AppTest t) throws Exception {
		t.startApp();
		t.tap(0, t.url(GAME));
		DownloadTaskManager manager = DownloadTaskManager.getInstance(t.app);
		// Polls up to 50 times at 200 ms, about 10 s, and stops as soon as one task has finished.
		for (int i = 0; i < 50 && manager.getFinishedDownloadTask().isEmpty(); i++) {
			TestleyoApp.settle(200);
		}
		// A final settle runs the pending work after the finish before the finished list is read.
		t.settle();
		List<DownloadTask> done = manager.getFinishedDownloadTask();
		assertEquals(1, done.size());
		return new File(done.get(0).getFileFullPath());
	}

	/** Taps the download centre's tab. */
	static BaseFragment_download centre(AppTest t) throws Exception {
		// Child 3 of the indicator is the fourth tab; clicking it goes through the tab's own click
		// path.
		t.activity.mIndicator.getChildAt(3).performClick();
		t.settle();
		return (BaseFragment_download) t.activity.adapter.getItem(3);
	}

	static byte[] served() throws Exception {
		return Files.readAllBytes(new File(PortalServer.defaultWebRoot(), "games/demo.apk").toPath());
	}

	@Test
	public void aGameLinkOnWifiDownloadsOnceOpensTheInstallerAndIsCounted() throws Exception {
		File file = download(this);
		assertEquals(1, tasks());
		assertEquals(DownloadTaskManager.DEFAULT_CACHE_FILE_DIR, file.getParent());
		assertArrayEquals(served(), Files.readAllBytes(file.toPath()));
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent points at the very file written, with the APK MIME type.
		assertEquals(Uri.fromFile(file), install.getData());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Demo", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
		// One finished download is counted exactly once under its gameid.
		assertEquals(Integer.valueOf(1), portal.downloadCounts.get("101"));
	}

	@Test
	public void aGameLinkWithAnEmptyValueIsAdded() throws Exception {
		startApp();
		tap(0, url("/games/demo.apk?name=Demo&gameid="));
		assertEquals(1, tasks());
	}

	@Test
	public void withoutNetworkNothingIsAdded() throws Exception {
		startApp();
		TestleyoApp.useNetwork(app, -1);
		tap(0, url(GAME));
		assertEquals("网络不可用!!！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tasks());
	}

	@Test
	public void onAMobileNetworkOnlyOkStartsTheDownload() throws Exception {
		startApp();
		TestleyoApp.useNetwork(app, ConnectivityManager.TYPE_MOBILE);
		tap(0, url(GAME));
		// Cancel on the mobile-network dialog adds nothing; a second tap followed by OK adds the
		// task.
		click(dialog(), R.id.negativeButton);
		assertEquals(0, tasks());
		tap(0, url(GAME));
		click(dialog(), R.id.positiveButton);
		assertEquals(1, tasks());
	}

	@Test
	public void theSameGameIsNotAddedTwice() throws Exception {
		startApp();
		tap(0, url(GAME));
		tap(0, url(GAME));
		// The second tap of the same link is refused with a toast, and the task count stays at 1.
		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("不能重复提交"));
		assertEquals(1, tasks());
	}

	@Test
	public void openingAFinishedTaskWhoseFileIsGoneSaysSo() throws Exception {
		assertTrue(download(this).delete());
		ListView list = centre(this).getView().findViewById(R.id.downloadedListView);
		// The task stays listed after its file is deleted; tapping its row gives the
		// file-not-exist toast.
		list.performItemClick(null, 0, 0);
		assertEquals(activity.getString(R.string.download_file_not_exist), ShadowToast.getTextOfLatestToast());
	}
}
