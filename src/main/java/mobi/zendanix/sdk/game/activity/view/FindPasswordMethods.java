/*
 * Builds a fixed 320×240 dp white card, centred in this view, with a title bar and a text block.
 * The title bar holds a back button on the left and a centred orange title. The text says that
 * accounts with no bound email or phone must ask customer service to reset the password. The view
 * handles its own clicks and passes each one as a code to the single registered listener.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.components.BasicView;
import mobi.zendanix.sdk.components.button.LoginReturnButton;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 找回密码的其他方式：说明邮箱、手机之外的找回途径（联系客服），返回按钮和页面点击都交给监听器。
 */
public class FindPasswordMethods extends BasicView implements View.OnClickListener {

	/**
	 * Reported when the back button is clicked.
	 */
	public static final int CODE_BACK_BUTTON = 1;
	/**
	 * Reported for a click anywhere else on the card.
	 */
	public static final int CODE_CONTENT = 2;

	private Button backButton;

	private OnFindPasswordMethodsClickListener onFindPasswordMethodsClickListener;

	public FindPasswordMethods(Activity context) {
		super(context);
	}

	public void setOnFindPasswordMethodsClickListener(OnFindPasswordMethodsClickListener l) {
		this.onFindPasswordMethodsClickListener = l;
	}

	@Override
	protected void init(Context context) {
		setGravity(Gravity.CENTER);
		// 5 dp base unit: the back button is inset by it, and the text is padded by four times it
		// across (20 dp) and twice it vertically (10 dp).
		int margin = MetricUtilMain.getDip(context, 5);

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new LayoutParams(MetricUtilMain.getDip(context, 320),
				MetricUtilMain.getDip(context, 240)));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);
		// The card itself takes clicks, so taps on its non-clickable children, such as the title
		// and the text, reach onClick and are reported as CODE_CONTENT.
		mainLayout.setOnClickListener(this);
		addView(mainLayout);

		RelativeLayout tittleLayout = new RelativeLayout(context);
		tittleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 40)));
		mainLayout.addView(tittleLayout);

		// Kept in a field because onClick tells the back button apart from the card by identity.
		backButton = new LoginReturnButton(context);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 35), MetricUtilMain.getDip(context, 35));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.setMargins(margin, 0, 0, 0);
		backButton.setLayoutParams(backParams);
		backButton.setOnClickListener(this);
		tittleLayout.addView(backButton);

		TextView tittle = new TextView(context);
		RelativeLayout.LayoutParams tittleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tittleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tittle.setLayoutParams(tittleParams);
		tittle.setText("其他方式");
		tittle.setTextColor(0xffff6600);
		tittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tittleLayout.addView(tittle);

		TextView content = new TextView(context);
		content.setPadding(margin * 4, margin * 2, margin * 4, margin * 2);
		content.setTextColor(Color.DKGRAY);
		content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		content.setText("未绑定邮箱和手机的帐号，请联系客服找回密码。\n"
				+ "登录游戏后可在浮标的“用户中心-客户中心”提交问题，\n"
				+ "并留下帐号和联系方式，客服核实后会为您重置密码。");
		mainLayout.addView(content);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are ignored.
		if (onFindPasswordMethodsClickListener != null) {
			onFindPasswordMethodsClickListener.OnFindPasswordMethodsClicked(
					v == backButton ? CODE_BACK_BUTTON : CODE_CONTENT);
		}
	}

	public interface OnFindPasswordMethodsClickListener {
		public void OnFindPasswordMethodsClicked(int code);
	}
}
