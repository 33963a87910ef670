/*
 * Parses payment_record reply text into a TransactionRecordResult, which then sorts the records
 * into success and fail lists. JSON errors are logged and become null.
 */
package mobi.zendanix.sdk.game.object.parser;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.object.TransactionRecordResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * result is required. The records array ({order_id, amount, time, status}) may be absent, giving
 * empty lists; status 1 counts as a successful payment.
 */
public class TransactionRecordResultParser implements ResponseParser<TransactionRecordResult> {

	@Override
	public TransactionRecordResult getResponse(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			List<TransactionRecordResult.TransactionRecord> records = new ArrayList<TransactionRecordResult.TransactionRecord>();
			// A missing or non-array records value gives an empty list, so all three lists in the
			// result are empty.
			JSONArray array = obj.optJSONArray("records");
			for (int i = 0; array != null && i < array.length(); i++) {
				// A non-object element throws JSONException and discards every record already
				// parsed.
				JSONObject r = array.getJSONObject(i);
				// optInt turns a missing amount or status into 0. A record without status
				// therefore lands in the fail list; for example, {order_id:"a", amount:6} gives
				// amount 6 and status 0.
				records.add(new TransactionRecordResult.TransactionRecord(r.optString("order_id"), r.optInt("amount"),
						r.optString("time"), r.optInt("status")));
			}
			// result is required and read last; if it is missing, getInt throws and the method
			// returns null even when records parsed.
			return new TransactionRecordResult(obj.getInt("result"), records);
		} catch (JSONException e) {
			DebugSetting.toLog(e.toString());
			return null;
		}
	}
}
