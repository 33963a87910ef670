/*
 * Exercises the saved-account store through GameSDK after launching the gcld activity under
 * Robolectric, with external storage marked mounted and StandInNetwork running. It first waits
 * until the SDK reports itself initialised. It then checks that saving the same account twice
 * keeps one entry, in first-saved order, with the password returned as given. It also checks that
 * writeLAP and PhoneUtilMain.getAPInfo round-trip a name and password containing separators, a
 * newline and non-ASCII text.
 */
package mobi.zendanix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldavia.gcld.helper.Await;
import android.os.Environment;

import com.veldavia.gcld.zendanix.gcld;

import java.util.List;
import java.util.Map;

import mobi.zendanix.sdk.game.GameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandInNetwork;

/** The saved accounts on the sd card, written and read through GameSDK as the login screens do. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

	@Test
	public void savedAccountsComeBackDecryptedAndOnceAndTheLastAccountFileKeepsBoth() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandInNetwork.start();
		gcld game = Robolectric.buildActivity(gcld.class).setup().get();
		GameSDK sdk = GameSDK.getInstance();
		assertTrue(Await.until(() -> sdk.isInitalized()));

		// The comma and semicolon in the password check that separator characters inside a value
		// survive saving and reading.
		sdk.saveUser("tom", "pw,1;x");
		sdk.saveUser("玩家01", "secret");
		sdk.saveUser("tom", "pw,1;x");
		List<Map<String, Object>> users = sdk.getUser();
		assertEquals(2, users.size());
		assertEquals("tom", users.get(0).get("name"));
		assertEquals("pw,1;x", users.get(0).get("password"));
		assertEquals("玩家01", users.get(1).get("name"));

		sdk.writeLAP(game, "tom;1", "p\nw;中");
		String[] read = PhoneUtilMain.getAPInfo(game);
		assertEquals("tom;1", read[0]);
		assertEquals("p\nw;中", read[1]);
	}
}
