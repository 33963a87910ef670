/*
 * Shows play records one per row, with the game and server name on the first line and the time on
 * the second.
 */
package mobi.zendanix.sdk.adapter;

import android.content.Context;

import mobi.zendanix.sdk.game.object.PlayRecordsResult;

/**
 * 游戏记录列表：每行显示游戏、区服和时间。
 */
public class PlayRecordsListAdapter extends TextRowsAdapter<PlayRecordsResult.PlayRecord> {

	public PlayRecordsListAdapter(Context context, PlayRecordsResult result) {
		// A null result gives null data, which TextRowsAdapter shows as an empty list.
		super(context, result == null ? null : result.getRecords());
	}

	@Override
	String rowText(PlayRecordsResult.PlayRecord record) {
		return record.getGameName() + "  " + record.getServerName() + "\n" + record.getTime();
	}
}
