package mobi.zendanix.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 我的问题列表：每行显示一条已提交的问题，没有数据（null）时为空列表。
 */
public class MyProblemsListAdpater extends BaseAdapter {

	private Context context;
	private List<?> data;

	public MyProblemsListAdpater(Context context, List<?> data) {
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
		int margin = MetricUtilMain.getDip(context, 5);
		TextView text = new TextView(context);
		text.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		text.setBackgroundColor(Color.WHITE);
		text.setTextColor(Color.BLACK);
		text.setText(String.valueOf(data.get(position)));
		return text;
	}
}
