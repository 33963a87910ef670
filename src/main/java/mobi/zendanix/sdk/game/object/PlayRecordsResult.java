/*
 * Wraps a play_record reply: a result code, a message and a list of immutable PlayRecord entries,
 * all fixed at construction. PlayRecordsResultParser always passes a fresh list, which is empty
 * rather than null when no records arrive.
 */
package mobi.zendanix.sdk.game.object;

import java.util.List;

/**
 * 游戏记录（play_record）的返回结果
 */
public class PlayRecordsResult {

	/** 一条游戏记录 */
	public static class PlayRecord {
		private final String gameName;
		private final String serverName;
		private final String time;

		public PlayRecord(String gameName, String serverName, String time) {
			this.gameName = gameName;
			this.serverName = serverName;
			this.time = time;
		}

		public String getGameName() {
			return gameName;
		}

		public String getServerName() {
			return serverName;
		}

		public String getTime() {
			return time;
		}
	}

	private final int result;
	private final String message;
	private final List<PlayRecord> records;

	public PlayRecordsResult(int result, String message, List<PlayRecord> records) {
		this.result = result;
		this.message = message;
		// Keeps the caller's list itself, so getRecords returns that same list object.
		this.records = records;
	}

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

	public List<PlayRecord> getRecords() {
		return records;
	}
}
