/*
 * Base for the text record lists: it holds a list that may be null and counts null as empty. For
 * each row it builds a new white TextView whose text comes from the subclass's rowText.
 */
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
 * 记录列表的共同部分：每行一段白底黑字的文本，没有数据（null）时为空列表。
 */
abstract class TextRowsAdapter<T> extends BaseAdapter {

	private Context context;
	private List<? extends T> data;

	TextRowsAdapter(Context context, List<? extends T> data) {
		this.context = context;
		this.data = data;
	}

	/** 一行显示的文本 */
	abstract String rowText(T item);

	@Override
	public int getCount() {
		// getItem and getView index data directly and are only valid for positions below this
		// count, which is zero when data is null.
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
		// Padding on every side is twice the 5 dp margin.
		text.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		text.setBackgroundColor(Color.WHITE);
		text.setTextColor(Color.BLACK);
		text.setText(rowText(data.get(position)));
		return text;
	}
}
