/*
 * Parses play_record reply text into a PlayRecordsResult. Each array element becomes one
 * PlayRecord, and any JSON error is logged and becomes null.
 */
package mobi.zendanix.sdk.game.object.parser;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.object.PlayRecordsResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * result and message are required, as in VerifyAndModifyResultParser. The records array
 * ({game_name, server_name, time}) may be absent, giving an empty list.
 */
public class PlayRecordsResultParser implements ResponseParser<PlayRecordsResult> {

	@Override
	public PlayRecordsResult getResponse(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			List<PlayRecordsResult.PlayRecord> records = new ArrayList<PlayRecordsResult.PlayRecord>();
			// optJSONArray returns null both when the key is missing and when it is not an array,
			// so both cases give an empty list.
			JSONArray array = obj.optJSONArray("records");
			// The null check sits in the loop condition, so a missing array simply skips the loop.
			for (int i = 0; array != null && i < array.length(); i++) {
				// getJSONObject throws if an element is not an object, so one bad element makes
				// the whole reply null.
				JSONObject r = array.getJSONObject(i);
				// optString fills missing record fields with an empty string, so a PlayRecord
				// never holds null.
				records.add(new PlayRecordsResult.PlayRecord(r.optString("game_name"), r.optString("server_name"),
						r.optString("time")));
			}
			// result and message are read after the records, so a reply with valid records but no
			// result still returns null.
			return new PlayRecordsResult(obj.getInt("result"), obj.getString("message"), records);
		} catch (JSONException e) {
			DebugSetting.toLog(e.toString());
			return null;
		}
	}
}
