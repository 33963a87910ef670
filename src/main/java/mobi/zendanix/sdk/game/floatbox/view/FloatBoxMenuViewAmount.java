/*
 * Renders one tappable amount tile for the float menu's payment row, with the amount text near the
 * top and a small image pinned to the bottom. Only the three-argument constructor builds the tile
 * and stores the amount. Tapping the tile parses that string as an integer and hands it to the
 * SDK's float payment listener.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 浮动框支付金额项目
 *
 */
public class FloatBoxMenuViewAmount extends RelativeLayout implements
        View.OnClickListener {
    /**
     * ID_AMOUNT_ITEM is given to the tile itself and checked in onClick to confirm the tap came
     * from it.
     */
    final int ID_AMOUNT_ITEM = 1;
    final int ID_TEXT_NUM = 2;
    private String amount_pay;

    /**
     * These constructors skip init(), so the tile stays empty, has no click listener and
     * amount_pay stays null.
     */
    public FloatBoxMenuViewAmount(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBoxMenuViewAmount(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatBoxMenuViewAmount(Context context, String amount, boolean withDivider) {
        super(context);
        amount_pay = amount;
        init(context, amount, withDivider);
    }

    /**
     * withDivider adds a 1 px left margin so neighbouring items show a divider line in the parent's
     * background colour.
     */
    private void init(Context context, String amount, boolean withDivider) {

        Drawable drawable = ResourceLoader.getBitmapDrawable("money.png");

		/*
         * ****代码布局***
		 * 
		 * 
		 * 1. item layout 从代码布局
		 * 
		 * 2. num Text
		 * 
		 * 3. textimage
		 */
        LinearLayout.LayoutParams amount_item_params;
        // MATCH_PARENT with weight 1 lets every tile in the parent's horizontal row take an equal
        // share of its width.
        amount_item_params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
        if (withDivider) {
            amount_item_params.setMargins(1, 0, 0, 0);
        }
        this.setLayoutParams(amount_item_params);
        this.setId(ID_AMOUNT_ITEM);
        this.setGravity(Gravity.CENTER);
        this.setOnClickListener(this);
        this.setBackgroundColor(Color.WHITE);
        /* ****金额Text从代码布局，显示内容 */
        TextView text_num = new TextView(context);
        RelativeLayout.LayoutParams num_item_params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 11px top margin is raw pixels, whereas the image sizes below are converted from dip.
        num_item_params.setMargins(0, 11, 0, 0);
        text_num.setLayoutParams(num_item_params);
        text_num.setId(ID_TEXT_NUM);
        text_num.setText(amount + "元");
        int fontsize = 16;
        text_num.setTextSize(fontsize);
        text_num.setGravity(Gravity.CENTER);
        this.addView(text_num);
        /* ****提示图片从代码布局 */
        ImageView image = new ImageView(context);
        RelativeLayout.LayoutParams img_item_params = new LayoutParams(
                MetricUtilMain.getDip(getContext(), 30.0F),
                MetricUtilMain.getDip(getContext(), 15.0F));
        img_item_params.setMargins(MetricUtilMain.getDip(getContext(), 10.0F), 0,
                MetricUtilMain.getDip(getContext(), 10.0F),
                MetricUtilMain.getDip(getContext(), 6.0F));
        // Pins the image to the tile's bottom edge, 6dip up, below the amount text.
        img_item_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        image.setLayoutParams(img_item_params);
        image.setBackgroundDrawable(drawable);
        this.addView(image);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ID_AMOUNT_ITEM) {

            try {
                // Integer.valueOf accepts only whole numbers, so "50" pays 50, while "50.5" or
                // "abc" throws NumberFormatException and shows the toast instead.
                GameSDK.getInstance().getGameSDKFloatPaymentListener()
                        .onFloatPaymentClicked(Integer.valueOf(amount_pay));
            } catch (NumberFormatException e) {
                GameSDK.getInstance().makeToast("传入了非法的金额数值");
            }
        }

    }

}
