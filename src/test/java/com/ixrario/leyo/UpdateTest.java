/*
 * Checks the update prompt at app start: when portal.latestVersion is newer than the installed
 * version, a CustomDialog names it, and its positive button opens portal.updateUrl() in a VIEW
 * Intent and closes the dialog; otherwise no CustomDialog shows.
 */
package com.ixrario.leyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;

public class UpdateTest extends AppTest {

	@Test
	public void aNewerVersionAsksAndOkOpensItsUrl() throws Exception {
		portal.latestVersion = "2.0.6";
		startApp();
		Dialog d = dialog();
		assertTrue(d instanceof CustomDialog);
		assertTrue(text(d, R.id.message).contains("2.0.6"));
		click(d, R.id.positiveButton);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(portal.updateUrl(), view.getDataString());
		assertFalse(d.isShowing());
	}

	@Test
	public void theInstalledVersionShowsNoDialog() throws Exception {
		startApp();
		// The check sends installed version 2.0.5, so the 2.0.6 in the other test counts as newer.
		assertTrue(portal.requests.contains("GET /leyo_app/autoUpdate.asp?version=2.0.5&chNum=10001"));
		assertFalse(dialog() instanceof CustomDialog);
	}
}
