/*
 * Wraps a payment_record reply and splits its records by status into a success list and a fail
 * list. The split happens once, in the constructor. The three lists are exposed as they are, so
 * changes made to the passed list afterwards do not reach the two derived lists.
 */
package mobi.zendanix.sdk.game.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录（payment_record）的返回结果：全部记录，以及按状态分出的成功与失败记录
 */
public class TransactionRecordResult {

	/** 一条充值记录，status 为 1 表示成功 */
	public static class TransactionRecord {
		private final String orderId;
		private final int amount;
		private final String time;
		private final int status;

		public TransactionRecord(String orderId, int amount, String time, int status) {
			this.orderId = orderId;
			this.amount = amount;
			this.time = time;
			this.status = status;
		}

		public String getOrderId() {
			return orderId;
		}

		public int getAmount() {
			return amount;
		}

		public String getTime() {
			return time;
		}

		/**
		 * Only status 1 counts as success; 0, 2 or any other value is treated as failure.
		 */
		public boolean isSuccess() {
			return status == 1;
		}
	}

	private final int result;
	private final List<TransactionRecord> listData;
	/**
	 * Both lists start empty and are filled only by the constructor loop, in the same order as
	 * listData.
	 */
	private final List<TransactionRecord> successListData = new ArrayList<TransactionRecord>();
	private final List<TransactionRecord> failListData = new ArrayList<TransactionRecord>();

	public TransactionRecordResult(int result, List<TransactionRecord> listData) {
		this.result = result;
		// listData must not be null, because the loop below walks it; the parser always supplies a
		// list, possibly empty.
		this.listData = listData;
		// Example: statuses [1, 0, 2] put the first record in successListData and the other two in
		// failListData, while listData still holds all three.
		for (TransactionRecord record : listData) {
			(record.isSuccess() ? successListData : failListData).add(record);
		}
	}

	public int getResult() {
		return result;
	}

	public List<TransactionRecord> getListData() {
		return listData;
	}

	public List<TransactionRecord> getSuccessListData() {
		return successListData;
	}

	public List<TransactionRecord> getFailListData() {
		return failListData;
	}
}
