/*
 * Builds each row of the saved-account drop-down in code, showing the account's "name" and a
 * delete icon; a tap on the icon reports that row's position to OnClearClick. The adapter stores
 * the caller's list reference, so once the caller removes the entry, notifyDataSetChanged redraws
 * the rows from that same list.
 */
package mobi.zendanix.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 登录框下拉的已保存帐号列表：每行显示帐号名（"name"）和一个删除图标。
 * 列表就是调用者的列表，调用者删除后调用 notifyDataSetChanged 即可刷新。
 */
public class PullDownListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, Object>> list;
	private OnClearClick onClearClick;

	public PullDownListAdapter(Context context, ArrayList<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	public void setOnClearClick(OnClearClick onClearClick) {
		this.onClearClick = onClearClick;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem and getView index the list directly, so they
		// need a non-null list and a position below getCount.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and every call builds a new row; padding is 5 dp, doubled on the
		// left.
		int margin = MetricUtilMain.getDip(context, 5);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(margin * 2, margin, margin, margin);
		row.setBackgroundColor(Color.WHITE);

		TextView name = new TextView(context);
		// Zero width with weight 1 lets the name take all the room left by the fixed 25 dp icon.
		name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		name.setTextColor(Color.BLACK);
		name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// String.valueOf shows a missing "name" key as "null" instead of throwing.
		name.setText(String.valueOf(list.get(position).get("name")));
		row.addView(name);

		ImageView clear = new ImageView(context);
		clear.setLayoutParams(new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 25),
				MetricUtilMain.getDip(context, 25)));
		clear.setImageDrawable(ResourceLoader.getBitmapDrawable("close_2.png"));
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no OnClearClick set, a tap on the icon does nothing; otherwise it reports
				// the position this row was built for.
				if (onClearClick != null) {
					onClearClick.clearClicked(position);
				}
			}
		});
		row.addView(clear);
		return row;
	}

	public interface OnClearClick {
		void clearClicked(int position);
	}
}
