/*
 * Drives HttpRequest end to end against StandInNetwork, which is started before each test, using
 * the init parser and a progress view built on the Application context. post() starts the request
 * and samples the progress view's shown state right after execute. It then waits with Await until
 * a callback has set either result or code. The tests check which of onSuccess or onFailure ran,
 * the error constant passed, and that the progress view is closed at the end.
 */
package mobi.zendanix.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veldavia.gcld.helper.Await;
import android.app.Application;

import mobi.zendanix.sdk.game.activity.view.CustomProgressView;
import mobi.zendanix.sdk.game.activity.view.InitializeProgressView;
import mobi.zendanix.sdk.game.object.InitializeResult;
import mobi.zendanix.sdk.game.object.parser.InitializeResultParser;
import mobi.zendanix.sdk.util.DeviceInfoUtilMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInNetwork;

/** HttpRequest against the platform stand-in: init's request as GameSDK sends it. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	private static final String INIT = "http://www.sdk-server.example/api/v1/init";

	private final Application app = RuntimeEnvironment.getApplication();

	/** Records the one callback a request ends in. */
	static class Outcome implements HttpCallback<InitializeResult> {
		/**
		 * result and code start null; post() waits until one of them is non-null, so each is set
		 * only by its own callback.
		 */
		InitializeResult result;
		/**
		 * An Integer rather than an int, so null can mean no failure yet; an int would start at 0
		 * and could not be told apart from an error code of 0.
		 */
		Integer code;
		String message;
		/**
		 * Holds the view's state read just after execute, while the request is still running.
		 */
		boolean progressShownMeanwhile;
		CustomProgressView progress;

		@Override
		public void onSuccess(InitializeResult object) {
			result = object;
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			code = errorCode;
			message = errorMessage;
		}
	}

	@Before
	public void network() throws Exception {
		StandInNetwork.start();
	}

	private Outcome post(String url, String body) throws Exception {
		Outcome outcome = new Outcome();
		// GameSDK hands the Application context and a progress view built on it
		outcome.progress = new InitializeProgressView(app);
		HttpRequest<InitializeResult> request = new HttpRequest<InitializeResult>(app, outcome.progress,
				new InitializeResultParser(), outcome);
		request.execute(url, body);
		// Read before the wait, so it shows whether the view is up during the request; after the
		// wait the view is expected to be closed already.
		outcome.progressShownMeanwhile = outcome.progress.getShowStatus();
		Await.until(() -> outcome.result != null || outcome.code != null);
		return outcome;
	}

	@Test
	public void initReplyReachesOnSuccessAndTheProgressViewCloses() throws Exception {
		// The body is the device info JSON, the payload init sends.
		Outcome outcome = post(INIT, DeviceInfoUtilMain.getDeviceInfo(app).toJSON());

		assertNotNull("onSuccess: " + outcome.message, outcome.result);
		assertFalse(outcome.result.getDeviceId().isEmpty());
		assertTrue(outcome.progressShownMeanwhile);
		assertFalse(outcome.progress.getShowStatus());
	}

	@Test
	public void refusedAndUnreadableRepliesEndInOnFailureWithAMessage() throws Exception {
		// the platform answers 404 for an API it has not got
		Outcome refused = post("http://www.sdk-server.example/api/v1/no_such_api", "{}");
		// An HTTP 404 from the server must surface as ERROR_NETWORK.
		assertEquals(Integer.valueOf(HttpRequest.ERROR_NETWORK), refused.code);
		// a reply without device_id cannot be used by init
		Outcome unreadable = post(INIT, "{}");
		// A reply that reaches the parser but yields no result must surface as ERROR_RESPONSE, not
		// ERROR_NETWORK.
		assertEquals(Integer.valueOf(HttpRequest.ERROR_RESPONSE), unreadable.code);

		// Both failure kinds must leave result unset, carry a non-empty message and close the
		// progress view.
		for (Outcome o : new Outcome[] { refused, unreadable }) {
			assertEquals(null, o.result);
			assertFalse(o.message.isEmpty());
			assertFalse(o.progress.getShowStatus());
		}
	}
}
