package mobi.zendanix.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Environment;

import java.util.List;
import java.util.Map;

import mobi.zendanix.sdk.crypto.AES;
import mobi.zendanix.sdk.crypto.Crypto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The saved accounts on the sd card, written and read the way GameSDK does. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

	private static final String DEVICE = "d-42";

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** GameSDK.saveUser */
	private static void saveUser(String account, String password) throws Exception {
		Crypto crypto = new AES();
		PhoneUtilMain.saveUser(crypto.encrypt(DEVICE, account), crypto.encrypt(DEVICE, password), DEVICE);
	}

	@Test
	public void savedAccountsComeBackDecryptedAndOnce() throws Exception {
		saveUser("tom", "pw,1;x");
		saveUser("玩家01", "secret");
		saveUser("tom", "pw,1;x");

		List<Map<String, Object>> users = PhoneUtilMain.getUser(DEVICE);
		assertEquals(2, users.size());
		assertEquals("tom", users.get(0).get("name"));
		assertEquals("pw,1;x", users.get(0).get("password"));
		assertEquals("玩家01", users.get(1).get("name"));
		assertEquals("", new AES().decrypt(DEVICE, ""));
	}

	@Test
	public void smApFileKeepsAccountAndPassword() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String account = "tom;1", password = "p\nw;中";
		// GameSDK.writeLAP
		String ap = StringUtilMain.jiamiStr(account) + ";" + StringUtilMain.jiamiStr(password);
		assertFalse(ap.contains("\n"));
		PhoneUtilMain.writeLAPtoSDcard(activity, ap);

		String[] read = PhoneUtilMain.getAPInfo(activity);
		assertEquals(account, read[0]);
		assertEquals(password, read[1]);
	}
}
