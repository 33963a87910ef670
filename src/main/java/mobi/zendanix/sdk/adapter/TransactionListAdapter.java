/*
 * Shows transactions one per row: the order number on the first line, then the amount in yuan, the
 * time and a success or failure label.
 */
package mobi.zendanix.sdk.adapter;

import android.content.Context;

import java.util.List;

import mobi.zendanix.sdk.game.object.TransactionRecordResult.TransactionRecord;

/**
 * 充值记录列表：每行显示订单号、金额、时间和状态，没有数据（null）时为空列表。
 */
public class TransactionListAdapter extends TextRowsAdapter<TransactionRecord> {

	public TransactionListAdapter(Context context, List<TransactionRecord> data) {
		super(context, data);
	}

	@Override
	String rowText(TransactionRecord record) {
		// The status label depends only on isSuccess.
		return "订单号：" + record.getOrderId() + "\n" + record.getAmount() + "元  "
				+ record.getTime() + "  " + (record.isSuccess() ? "成功" : "失败");
	}
}
