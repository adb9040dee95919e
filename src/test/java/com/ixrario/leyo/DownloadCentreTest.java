/*
 * Tests the download-centre tab, page 3, with its two lists. The cases are switching between the
 * downloading and downloaded lists, opening the downloaded list from the finished notification,
 * confirming deletion of a finished task, and resuming a paused task. Downloads go through
 * DownloadTaskManager against the portal server that AppTest starts.
 */
package com.ixrario.leyo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zxt.download2.DownloadState;
import com.zxt.download2.DownloadTask;
import com.zxt.download2.DownloadTaskManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DownloadCentreTest extends AppTest {
	BaseFragment_download centre;

	ListView list(int id) {
		return (ListView) centre.getView().findViewById(id);
	}

	void shows(boolean downloaded) {
		// Exactly one of the two lists is visible; e.g. shows(true) expects downloaded VISIBLE and
		// downloading GONE.
		assertEquals(downloaded ? View.VISIBLE : View.GONE, list(R.id.downloadedListView).getVisibility());
		assertEquals(downloaded ? View.GONE : View.VISIBLE, list(R.id.downloadingListView).getVisibility());
	}

	void longPress(ListView list) {
		// Calls the long-press listener directly for row 0 with a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
	}

	@Test
	public void theTabButtonsSwitchTheLists() throws Exception {
		startApp();
		centre = DownloadTest.centre(this);
		shows(false);
		centre.getView().findViewById(R.id.buttonDownloaded).performClick();
		shows(true);
		centre.getView().findViewById(R.id.buttonDownloading).performClick();
		shows(false);
	}

	@Test
	public void theFinishedNotificationOpensTheDownloadedList() throws Exception {
		DownloadTest.download(this);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's content intent is unwrapped to the Intent it would send, then
		// delivered to onNewIntent as a tap would deliver it.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertTrue(tap.getBooleanExtra("isDownloaded", false));
		activity.onNewIntent(tap);
		settle();
		assertEquals(3, activity.mViewPager.getCurrentItem());
		centre = (BaseFragment_download) activity.adapter.getItem(3);
		shows(true);
		assertEquals(1, list(R.id.downloadedListView).getCount());
	}

	@Test
	public void deletingAFinishedTaskAsksAndOnlyOkRemovesTaskAndFile() throws Exception {
		File file = DownloadTest.download(this);
		centre = DownloadTest.centre(this);
		ListView list = list(R.id.downloadedListView);
		longPress(list);
		// Cancel must leave both the file and the task in place; only the positive button deletes
		// them and empties the list.
		click(dialog(), R.id.negativeButton);
		assertTrue(file.exists());
		assertEquals(1, DownloadTaskManager.getInstance(app).getFinishedDownloadTask().size());
		longPress(list);
		click(dialog(), R.id.positiveButton);
		assertFalse(file.exists());
		assertTrue(DownloadTaskManager.getInstance(app).getFinishedDownloadTask().isEmpty());
		assertEquals(0, list.getCount());
	}

	@Test
	public void aPausedTaskContinuesFromItsBytesWhenItsRowIsTapped() throws Exception {
		startApp();
		DownloadTaskManager manager = DownloadTaskManager.getInstance(app);
		DownloadTask task = new DownloadTask(url("/games/demo.apk"), null, "paused.apk", "Demo", null, "101");
		File file = new File(task.getFileFullPath());
		// Deleting any leftover file first makes the download start from zero bytes.
		file.delete();
		manager.startDownload(task);
		manager.pauseDownload(task);
		DownloadTask paused = manager.getDownloadingTask().get(0);
		assertEquals(DownloadState.PAUSE, paused.getDownloadState());
		// The recorded finished size must equal the bytes already on disk, which is where the
		// resume continues from.
		assertEquals(file.length(), paused.getFinishedSize());

		centre = DownloadTest.centre(this);
		list(R.id.downloadingListView).performItemClick(null, 0, 0);
		// Polls up to 50 times at 200 ms, about 10 s, for the resumed task to finish.
		for (int i = 0; i < 50 && manager.getFinishedDownloadTask().isEmpty(); i++) {
			TestleyoApp.settle(200);
		}
		assertEquals(1, manager.getFinishedDownloadTask().size());
		// Byte equality with the served file shows the resumed part was appended with no gap or
		// repeat.
		assertArrayEquals(DownloadTest.served(), Files.readAllBytes(file.toPath()));
	}
}
