/*
 * Checks the update check against the test server. A newer version is offered in a dialog that
 * names it and its notes, and the upgrade button opens the APK's download address in a view
 * intent. The time of the warning is stored under updateWarn. A second check on the same day
 * writes that time again but shows no second dialog.
 */
package com.neusoft.gbzyapp.service;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.smxk.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UpdateAppServiceTest extends AppTest {

	/**
	 * Each call creates and starts a fresh service instance, which runs one check.
	 */
	private static void check() {
		Robolectric.buildService(UpdateAppService.class).create().startCommand(0, 1);
	}

	@Test
	public void aNewerVersionIsOfferedOnceADayAndUpgradeOpensItsDownload() {
		// The server must be running before the check so that the service gets a version to
		// compare.
		server();
		check();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.contentTextView)).getText().toString();
		// The dialog's text is used as the failure message.
		assertTrue(text, text.contains("1.0.7") && text.contains("跑步记录页面优化"));

		dialog.findViewById(R.id.upgradeBtn).performClick();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download address is the server's address followed by the APK path.
		assertEquals(server().address() + "/DEyes/download/app-1.0.7.apk", download.getDataString());
		assertTrue(GBZYApplication.getInstance().getPreferences().getLong("updateWarn", 0) > 0);

		check();
		long warned = GBZYApplication.getInstance().getPreferences().getLong("updateWarn", 0);
		// Waits for the second check to rewrite updateWarn, so the next assertion runs after that
		// check is done.
		waitFor(() -> GBZYApplication.getInstance().getPreferences().getLong("updateWarn", 0) != warned);
		// Still one dialog: the second check did not show the offer again.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
