/*
 * Lists submitted problems one per row and shows each item through String.valueOf, so a null item
 * reads "null".
 */
package mobi.zendanix.sdk.adapter;

import android.content.Context;

import java.util.List;

/**
 * 我的问题列表：每行显示一条已提交的问题，没有数据（null）时为空列表。
 */
public class MyProblemsListAdapter extends TextRowsAdapter<Object> {

	public MyProblemsListAdapter(Context context, List<?> data) {
		super(context, data);
	}

	@Override
	String rowText(Object problem) {
		return String.valueOf(problem);
	}
}
