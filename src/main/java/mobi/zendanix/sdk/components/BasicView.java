/*
 * Base view whose four constructors all call the subclass's init right after the superclass
 * constructor, before the subclass's own field initializers run.
 */
package mobi.zendanix.sdk.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * SDK 界面的基类：每个构造方法都调用 init 建立界面。子类的字段不要写初始值，否则会覆盖 init 中的赋值。
 */
public abstract class BasicView extends RelativeLayout {

	/** (Context, String) 构造时传入的附加文本，在 init 之前设置 */
	protected String extendStr;

	public BasicView(Context context) {
		super(context);
		init(context);
	}

	public BasicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BasicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BasicView(Context context, String extendStr) {
		super(context);
		// extendStr is set before init so init can read it; the other three constructors leave it
		// null.
		this.extendStr = extendStr;
		init(context);
	}

	protected abstract void init(Context context);
}
