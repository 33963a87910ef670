/*
 * Starts gcld against StandInNetwork and checks how the SDK initialises: the platform calls made,
 * the device id stored locally, and the id the engine derives without phone-state permission.
 */
package com.veldavia.gcld.zendanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.veldavia.common.platform.Device;
import com.veldavia.gcld.helper.Await;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.util.LocalStorageMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import standin.StandInNetwork;

/** The game starts, and the SDK initialises against the platform. */
@RunWith(RobolectricTestRunner.class)
public class GcldStartTest {

	@Test
	public void gcldStartsAndSdkInitialisesThroughInitAndActivate() throws Exception {
		StandInNetwork.start();
		// Cleared so only this start's calls are recorded.
		StandInNetwork.platform.calls.clear();
		gcld game = Robolectric.buildActivity(gcld.class).setup().get();

		assertTrue("SDK initialised", Await.until(() -> GameSDK.getInstance().isInitalized()));
		// Init has to come before activate, and there are no further calls.
		assertEquals("[/api/v1/init, /api/v1/activate]", StandInNetwork.platform.calls.toString());
		String deviceId = GameSDK.getInstance().getDeviceId();
		assertTrue(StandInNetwork.platform.devices.contains(deviceId));
		assertEquals(deviceId, LocalStorageMain.getInstance(game).getString("device_id"));
		assertTrue(game.findViewById(android.R.id.content) != null);
		assertFalse(game.isFinishing());
	}

	@Test
	public void engineGetsTheDeviceIdWithoutPhoneStatePermission() throws Exception {
		StandInNetwork.start();
		gcld game = Robolectric.buildActivity(gcld.class).setup().get();
		assertTrue(Await.until(() -> GameSDK.getInstance().isInitalized()));
		// With ANDROID_ID set and phone-state permission refused, Device.getUDID is expected to
		// return the name-based UUID of that id's UTF-8 bytes.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e0b7d214f68");
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		assertEquals(UUID.nameUUIDFromBytes("5a3c9e0b7d214f68".getBytes("utf8")).toString(), Device.getUDID("1"));
	}
}
