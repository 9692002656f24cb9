/*
 * Tests CJavaUtil.ShareImage. The image is copied to screenshot.png in external storage and shared
 * through a chooser. When the write permission is missing, the share waits for Permission's
 * callback.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {
	private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private MainActivity activity;
	private File source;

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		source = File.createTempFile("shot", ".png");
		// Four known bytes let the copy be compared exactly.
		Files.write(source.toPath(), new byte[] { 1, 2, 3, 4 });
	}

	private void assertShared() throws Exception {
		File copy = new File(Environment.getExternalStorageDirectory(), "screenshot.png");
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(copy.toPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("text", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void grantedPermissionSharesCopy() throws Exception {
		// With the permission already granted, no request is made and the share starts at once.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
		CJavaUtil.ShareImage(source.getPath(), "subject", "text");
		assertShared();
	}

	private void askAndAnswer(int nResult) {
		CJavaUtil.ShareImage(source.getPath(), "subject", "text");
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
		// The share chooser must not start before the answer.
		assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		// This path goes through MainActivity, then Permission.OnResult, then the callback
		// ShareImage registered.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { nResult });
	}

	@Test
	public void askedPermissionSharesOnGrantOnly() throws Exception {
		askAndAnswer(PackageManager.PERMISSION_DENIED);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A fresh activity and source file are needed, since Permission drops its callback after
		// one answer.
		start();
		askAndAnswer(PackageManager.PERMISSION_GRANTED);
		assertShared();
	}
}
