/*
 * Exercises the UnionPay plugin's LoadingActivity with real requests to
 * StandInNetwork.unionPayPlugin. launch builds the intent with an order XML, a credit-card flag
 * and the class to report to. The activity answers by starting that class with a result XML, which
 * tests catch from the shadow through awaitResult and read with respCode. Tests cover unpaid and
 * paid answers, Back, no network, an unreadable config file and repeats of a refused init.
 */
package com.ralsadex.hyt.unionpay.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.veldavia.gcld.zendanix2.R;

import java.util.Calendar;
import java.util.TimeZone;

import mobi.zendanix.sdk.game.activity.PaymentUnionPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInNetwork;

/** LoadingActivity as PaymentActivity starts it, against the plugin's stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void network() throws Exception {
        StandInNetwork.start();
    }

    /** Starts the plugin with the extras PaymentActivity gives it; the result goes to PaymentUnionPayActivity (only recorded, not started). */
    private static LoadingActivity launch(String merchantId, String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        intent.putExtra("xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><order><merchantId>" + merchantId
                + "</merchantId><merchantOrderId>" + orderId + "</merchantOrderId>"
                + "<merchantOrderTime>20240101120000</merchantOrderTime><sign>S1</sign></order>");
        // Makes the activity run in credit-card mode, which the first test checks through
        // LoadingActivity.creditCardMode.
        intent.putExtra("isCreditCard", "1");
        intent.putExtra("ActivityName", PaymentUnionPayActivity.class.getName());
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the activity starts another one (or the time is up); returns that intent. */
    private static Intent awaitResult(LoadingActivity activity, long millis) throws InterruptedException {
        // Real 20 ms sleeps give the activity's worker thread time. Each pass runs queued
        // main-looper work and then checks for a started activity.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    private static String respCode(Intent result) {
        String xml = result.getStringExtra("xml");
        // 10 is the length of <respCode>, so <respCode>0000</respCode> gives 0000.
        return xml.substring(xml.indexOf("<respCode>") + 10, xml.indexOf("</respCode>"));
    }

    @Test
    public void initAndOrderQueryReturnTheOrderStateToTheCaller() throws Exception {
        // Robolectric's device clock starts in 1970: the year line shows the earliest range.
        LoadingActivity activity = launch("M100", "O-unpaid");
        assertEquals("© 2002-2013", yearLine(activity));
        assertTrue(LoadingActivity.creditCardMode);

        Intent result = awaitResult(activity, 10000);
        assertNotNull("no result", result);
        assertEquals(PaymentUnionPayActivity.class.getName(), result.getComponent().getClassName());
        String xml = result.getStringExtra("xml");
        assertTrue(xml, xml.contains("<application>LanchPay.Rsp</application>") && xml.contains("<merchantOrderId>O-unpaid</merchantOrderId>"));
        // An unpaid order answers 1003, and the plugin server saw both request kinds, 1 and 2, for
        // M100.
        assertEquals("1003", respCode(result));
        assertTrue(StandInNetwork.unionPayPlugin.requests.contains("1:M100"));
        assertTrue(StandInNetwork.unionPayPlugin.requests.contains("2:M100"));
        assertTrue(activity.isFinishing());

        StandInNetwork.unionPayPlugin.setPaid("O-paid");
        // Moving the device clock to the real time makes the year line show the current year in
        // GMT+8.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        LoadingActivity paid = launch("M100", "O-paid");
        assertEquals("© 2002-" + Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.YEAR), yearLine(paid));
        assertEquals("0000", respCode(awaitResult(paid, 10000)));
    }

    private static String yearLine(LoadingActivity activity) {
        return ((TextView) activity.findViewById(R.id.tcl_banquan_year)).getText().toString();
    }

    @Test
    public void backReturnsNotCompleted() throws Exception {
        LoadingActivity activity;
        // The plugin server answers nothing until Back is pressed, so Back comes while the request runs.
        synchronized (StandInNetwork.unionPayPlugin) {
            activity = launch("M200", "O-back");
            activity.onBackPressed();
        }
        // The result is already there, without waiting for the held request.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentUnionPayActivity.class.getName(), result.getComponent().getClassName());
        // -9999 reports not completed, and the late server answer must not add a second result.
        assertEquals("-9999", respCode(result));
        assertTrue(result.getStringExtra("xml").contains("<merchantOrderId>O-back</merchantOrderId>"));
        assertTrue(activity.isFinishing());
        assertNull("a result after Back", awaitResult(activity, 500));
    }

    @Test
    public void noNetworkShowsItsDialogAndConfirmLeaves() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the dialog appears and no payment thread is started.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoadingActivity activity = launch("M300", "O-offline");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("无可用网络", shadowOf(dialog).getMessage().toString());
        assertNull(activity.paymentThread);
        // Confirming runs through the main looper and finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableConfigShowsItsDialog() throws Exception {
        // A folder where the stored configuration belongs: it can be neither written nor opened.
        assertTrue(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "tcl.unionpay.config.cig").mkdirs());
        LoadingActivity activity = launch("M400", "O-noconfig");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("配置文件读取失败，请重试。", shadowOf(dialog).getMessage().toString());
        activity.finish();
    }

    @Test
    public void refusedInitIsSentAgainAtMostFiveTimes() throws Exception {
        // An empty merchant id makes the server refuse init.
        LoadingActivity activity = launch("", "O-refused");
        // Waits up to 10 s for six init requests: the first one and five repeats.
        for (long end = System.currentTimeMillis() + 10000; count("1:") < 6 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull("a result for a refused init", awaitResult(activity, 500));
        // Exactly six are expected; a seventh would mean more than five repeats.
        assertEquals(6, count("1:"));
        activity.finish();
    }

    private static int count(String request) {
        int n = 0;
        for (String r : StandInNetwork.unionPayPlugin.requests) {
            // The match is exact, so 1: counts only init requests with an empty merchant id.
            n += r.equals(request) ? 1 : 0;
        }
        return n;
    }
}
