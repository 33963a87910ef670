
import com.veldavia.gcld.helper.Await;
import android.view.ViewGroup;

import com.veldavia.gcld.zendanix.gcld;

import mobi.zendanix.sdk.game.GameSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInNetwork;

/**
 * Start example: brings up the stand-in servers, launches the game activity gcld as Android
 * would, waits for the SDK's init and activate, and prints what comes up.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		StandInNetwork.start();
		gcld game = Robolectric.buildActivity(gcld.class).setup().get();
		// The returned flag is ignored, so on a timeout the lines below print whatever state was
		// reached.
		Await.until(() -> GameSDK.getInstance().isInitalized());
		GameSDK sdk = GameSDK.getInstance();
		ViewGroup content = game.findViewById(android.R.id.content);
		System.out.println("gcld started: " + game.getClass().getName());
		System.out.println("platform calls: " + StandInNetwork.platform.calls);
		System.out.println("SDK initialised: " + sdk.isInitalized() + " (device id " + sdk.getDeviceId() + ")");
		// The first child of content is the view the game set. "nothing" means no view was set
		// yet.
		System.out.println("screen shows: " + (content.getChildCount() == 0 ? "nothing"
				: content.getChildAt(0).getClass().getSimpleName() + " (the game's drawing view)"));
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
