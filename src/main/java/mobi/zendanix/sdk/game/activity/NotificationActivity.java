/*
 * Builds its screen in code: a white vertical layout holding an orange title from the "tittle"
 * extra, the message from the "msg" extra, and an OK button that finishes the activity.
 */
package mobi.zendanix.sdk.game.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 点击状态栏通知后打开：显示通知的标题（tittle）和内容（msg），点“确定”关闭。
 */
public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int margin = MetricUtilMain.getDip(this, 10);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(margin, margin, margin, margin);
		layout.setBackgroundColor(Color.WHITE);

		TextView tittle = new TextView(this);
		// 0xffff6600 is an opaque ARGB orange.
		tittle.setTextColor(0xffff6600);
		tittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		// A missing extra gives null, which setText shows as empty text.
		tittle.setText(getIntent().getStringExtra("tittle"));
		layout.addView(tittle);

		TextView msg = new TextView(this);
		msg.setTextColor(Color.BLACK);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		// Vertical padding only, to separate the message from the title and the button.
		msg.setPadding(0, margin, 0, margin);
		msg.setText(getIntent().getStringExtra("msg"));
		layout.addView(msg);

		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes this screen; nothing is reported back.
				finish();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
