package mobi.zendanix.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import mobi.zendanix.sdk.game.object.PlayRecordsResult;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 游戏记录列表：每行显示游戏、区服和时间。
 */
public class PlayRecordsListAdapter extends BaseAdapter {

	private Context context;
	private PlayRecordsResult result;

	public PlayRecordsListAdapter(Context context, PlayRecordsResult result) {
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {
		return result == null || result.getRecords() == null ? 0 : result.getRecords().size();
	}

	@Override
	public Object getItem(int position) {
		return result.getRecords().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayRecordsResult.PlayRecord record = result.getRecords().get(position);
		int margin = MetricUtilMain.getDip(context, 5);
		TextView text = new TextView(context);
		text.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		text.setBackgroundColor(Color.WHITE);
		text.setTextColor(Color.BLACK);
		text.setText(record.getGameName() + "  " + record.getServerName() + "\n" + record.getTime());
		return text;
	}
}
