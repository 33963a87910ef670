package mobi.zendanix.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.zendanix.sdk.game.object.TransactionRecordResult.TransactionRecord;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 充值记录列表：每行显示订单号、金额、时间和状态，没有数据（null）时为空列表。
 */
public class TransactionListAdapter extends BaseAdapter {

	private Context context;
	private List<TransactionRecord> data;

	public TransactionListAdapter(Context context, List<TransactionRecord> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransactionRecord record = data.get(position);
		int margin = MetricUtilMain.getDip(context, 5);
		TextView text = new TextView(context);
		text.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		text.setBackgroundColor(Color.WHITE);
		text.setTextColor(Color.BLACK);
		text.setText("订单号：" + record.getOrderId() + "\n" + record.getAmount() + "元  "
				+ record.getTime() + "  " + (record.isSuccess() ? "成功" : "失败"));
		return text;
	}
}
