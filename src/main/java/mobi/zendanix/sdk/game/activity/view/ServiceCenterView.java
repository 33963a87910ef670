package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.zendanix.sdk.adapter.MyProblemsListAdapter;
import mobi.zendanix.sdk.components.button.Orange1Button;
import mobi.zendanix.sdk.components.button.OrangeButton;
import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.util.MetricUtilMain;

public class ServiceCenterView extends RelativeLayout implements View.OnClickListener{

	OnSubmitProblemButtonClickListener onSubmitProblemButtonClickListener;

	public void setOnSubmitProblemButtonClickListener(
			OnSubmitProblemButtonClickListener onSubmitProblemButtonClickListener) {
		this.onSubmitProblemButtonClickListener = onSubmitProblemButtonClickListener;
	}

	LinearLayout myProblemsLayout;

	private View lastButton;
	ScrollView scrollView=null;
	private WebView webView;
	private EditText problemDesEdit;
	private EditText contactEdit;
	private Button submitButton;
	private Spinner contactMethodsSpinner;
	/**
	 * The index into this array is the method code sent with the contact: 0 is 手机, 1 is QQ and 2
	 * is 微信. The phone check in onClick relies on 0 being 手机.
	 */
	private static final String[] methods = { "手机", "QQ", "微信" };
	private int currentMethod = 0;

	private Button normalQuestionButton;
	private Button submitSuggestionButton;
	private Button mySuggestionButton;
	private LinearLayout contentLayout;
	private View lastView;
	private Context context;
	private View myProblemsView;
	LinearLayout submitProblemLayout;

	public ServiceCenterView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public ServiceCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public ServiceCenterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context);
	}

	public void init(final Context context) {
		LayoutParams relativeParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 
		this.setLayoutParams(relativeParams);
		this.setGravity(Gravity.CENTER);

		MetricUtilMain.getDip(context, 5);

		LinearLayout mainLayout = new LinearLayout(context);
		LayoutParams mainLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainLayoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(mainLayout);

		LinearLayout functionsLayout = new LinearLayout(context);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 40));
		functionsLayout.setLayoutParams(buttonLayoutParams);
		functionsLayout.setOrientation(LinearLayout.HORIZONTAL);
		functionsLayout.setGravity(Gravity.CENTER);
		mainLayout.addView(functionsLayout);

		// The layout params object is shared by the tab buttons. With wrap_content width and
		// weight 1 each, the two added buttons split the bar evenly.
		LinearLayout.LayoutParams unionLayoutParams = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT,1);
		

		normalQuestionButton = new OrangeButton(context);
		normalQuestionButton.setLayoutParams(unionLayoutParams);
		normalQuestionButton.setText("常见问题");
		normalQuestionButton.setTextColor(Color.BLACK);
		normalQuestionButton.setOnClickListener(this);
		// The first tab starts selected because init shows the problems page.
		normalQuestionButton.setSelected(true);
		functionsLayout.addView(normalQuestionButton);

		submitSuggestionButton = new OrangeButton(context);
		submitSuggestionButton.setLayoutParams(unionLayoutParams);
		submitSuggestionButton.setText("提意见");
		submitSuggestionButton.setTextColor(Color.BLACK);
		submitSuggestionButton.setOnClickListener(this);
		functionsLayout.addView(submitSuggestionButton);

		// created but not added to the options bar
		mySuggestionButton = new OrangeButton(context);
		mySuggestionButton.setLayoutParams(unionLayoutParams);
		mySuggestionButton.setText("我的意见");
		mySuggestionButton.setTextColor(Color.BLACK);
		mySuggestionButton.setOnClickListener(this);

		 
		contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.addView(contentLayout);

		// This shows the help page first. lastView is null at this point, so the page is built
		// here.
		showProblemsView(context);
	}

	@Override
	public void onClick(View v) {
		// The submit button is not a tab. Skipping it here keeps the current tab highlighted when
		// the form is submitted.
		if (v != submitButton && lastButton != null) {
			lastButton.setSelected(false);
		}

		if (v == normalQuestionButton) {
			showProblemsView(context);
			normalQuestionButton.setSelected(true);
			lastButton = normalQuestionButton;
		} else if (v == submitSuggestionButton) {
			showSubmitProblemView(context);
			submitSuggestionButton.setSelected(true);
			lastButton = submitSuggestionButton;
		} else if (v == mySuggestionButton) {
			showMyProblemsView(context);
			mySuggestionButton.setSelected(true);
			lastButton = mySuggestionButton;
		} else if (v == submitButton) {
			// The phone check runs only when method 0 ("手机") is selected. It runs on the untrimmed
			// text, so a number with a trailing space is rejected here, even though the contact is
			// trimmed below.
			if (currentMethod == 0 && !isMobileNum(contactEdit.getText().toString())) {
				GameSDK.getInstance().makeToast("输入正确的手机号");
			} else {
				String problems = problemDesEdit.getText().toString();
				String contact = contactEdit.getText().toString().trim();
				// Only the contact is trimmed before the empty check, so a description of just
				// spaces still counts as filled in.
				if ("".equals(problems) || "".equals(contact)) {
					Toast.makeText(context, "请输入你需要提交的问题和联系方式", Toast.LENGTH_SHORT)
							.show();
				} else if (onSubmitProblemButtonClickListener != null) {
					// contact and the chosen method index, separated by ';'
					onSubmitProblemButtonClickListener
							.onSubmitProblemButtonClick(
									problems,
									(contact.replace(";", "") + ";" + currentMethod));
				}
			}
		}
	}

	/**
	 * The tab views are built once and then only toggled. The old view is hidden and lastView is
	 * pointed at the target field. If that field is still null, the target was never built, so it
	 * is built and added below. The first call, from init, finds lastView null and goes straight
	 * to building the web view.
	 */
	public void showProblemsView(Context context) {

		if (lastView != null) {
			lastView.setVisibility(View.GONE);
			// This is reached only after some view has been shown. If webView was never built,
			// lastView becomes null and the else branch creates it.
			lastView = webView;
		}

		if (lastView != null) {
			lastView.setVisibility(View.VISIBLE);
		} else {

			webView =  new WebView(context);
			LayoutParams webViewParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			webView.setLayoutParams(webViewParams);
			webView.getSettings().setJavaScriptEnabled(true); 
			 
			final CustomProgressView progressView = new CustomProgressView(context);
			
			 webView.setWebViewClient(new WebViewClient() {
				    
		            /** 
		             * 防止加载网页时调起系统浏览器 
		             */  
		            public boolean shouldOverrideUrlLoading(WebView view,   
		                    String url) {   
		                // The link loads inside this WebView, and returning true tells the WebView
		                // not to handle it itself. That keeps navigation out of the system
		                // browser.
		                webView.loadUrl(url);
		                return true;   
		            } 
		            
		            // The progress view opens in onPageStarted and is closed both on finish and on
		            // error, so a failed load does not leave it showing.
		            @Override public void onPageFinished(WebView view, String url) {  
		            
		             	if(progressView!=null){
		             		progressView.close();
		             	}
		            }
		            
		            @Override
		            public void onPageStarted(WebView view, String url, Bitmap favicon) {
		            	 super.onPageStarted(view, url, favicon);
		            	 if(progressView!=null){
		                 	progressView.show();
		                 }
		            }
		            
		            @Override
		            public void onReceivedError(WebView view, int errorCode,
		            		String description, String failingUrl) {
		            	 super.onReceivedError(view,errorCode,description,failingUrl);
		            	 if(progressView!=null){
		                 	progressView.close();
		                 }
		            }
		        });   
			// JavaScript is enabled above for this page. Every later link stays in the same
			// WebView through the client.
			webView.loadUrl("http://www.helpdesk.example/service/mobile/");

			contentLayout.addView(webView);
			lastView = webView;
			// Building the page also marks its tab as the last one, so the next click deselects
			// the right button.
			lastButton = normalQuestionButton;
		}

	}

	/**
	 * This follows the same hide, retarget, then show-or-build pattern as showProblemsView. The
	 * form layout is picked once, from the SDK orientation, on first build. A later orientation
	 * change does not rebuild it.
	 */
	public void showSubmitProblemView(Context context) {
		if (lastView != null) {
			lastView.setVisibility(View.GONE);
			lastView = scrollView;
		}

		if (lastView != null) {
			lastView.setVisibility(View.VISIBLE);
		} else {
			if(GameSDK.getSdkIsLandscape()){
				SubmitProblemViewLandscape(context);
			}else{
				SubmitProblemViewPotrait(context);
			}
			// Both builders assign scrollView before adding it, so it is non-null here.
			lastView = scrollView;
			lastButton = submitSuggestionButton;
		}
	}
	/**
	 * This follows the same pattern for the list tab. Its button is never added to the options
	 * bar, so only a direct call reaches this view.
	 */
	public void showMyProblemsView(final Context context) {

		if (lastView != null) {
			lastView.setVisibility(View.GONE);
			lastView = myProblemsLayout;
		}

		if (lastView != null) {
			lastView.setVisibility(View.VISIBLE);
		} else {

			int margin = MetricUtilMain.getDip(context, 5);

			myProblemsLayout = new LinearLayout(context);
			LayoutParams myProblemsLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			myProblemsLayout.setLayoutParams(myProblemsLayoutParams);
			myProblemsLayout.setOrientation(LinearLayout.VERTICAL);
			myProblemsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			ListView problemsListView = new ListView(context);
			DebugSetting.toLog("init list view layoutparams");
			LinearLayout.LayoutParams problemsListViewParams = new LinearLayout.LayoutParams(
					MetricUtilMain.getDip(context, 320),
					LinearLayout.LayoutParams.MATCH_PARENT);
			problemsListViewParams.setMargins(margin * 2, margin * 4, margin * 2,
					margin * 4);
			problemsListView.setLayoutParams(problemsListViewParams);
			// The adapter gets null as its data, so the list shows whatever MyProblemsListAdapter
			// does with no items.
			MyProblemsListAdapter adapter = new MyProblemsListAdapter(context,
					null);

			problemsListView.setAdapter(adapter);

			problemsListView.setVerticalScrollBarEnabled(false);

			View line = new View(context);
			line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					margin * 2));
			line.setBackgroundColor(0xffffffff);
			problemsListView.setDivider(this.getBackground());
			problemsListView
					.setDividerHeight(margin * 2);
			problemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// The toast shows the row id that the adapter reports, not the position.
					Toast.makeText(context,
							"the item you click is " + id, Toast.LENGTH_SHORT)
							.show();
				}
			});

			myProblemsLayout.addView(problemsListView);
			contentLayout.addView(myProblemsLayout);
			lastView = myProblemsLayout;

			lastButton = mySuggestionButton;
		}
	}

	/**
	 * This builds the landscape form. It replaces scrollView, problemDesEdit, contactEdit, the
	 * spinner and submitButton, which onClick reads when the form is submitted.
	 */
	public void SubmitProblemViewLandscape(Context context) {

		int margin = MetricUtilMain.getDip(context, 5);
		
		scrollView = new ScrollView(context);
		LinearLayout.LayoutParams scorllLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(scorllLayoutParams);
		
		
		submitProblemLayout = new LinearLayout(context);
		LayoutParams submitProblemLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		submitProblemLayout.setLayoutParams(submitProblemLayoutParams);
		submitProblemLayout.setOrientation(LinearLayout.VERTICAL);
		submitProblemLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView problemDesLabel = new TextView(context);
		LinearLayout.LayoutParams problemDesLabelParams = new LinearLayout.LayoutParams(
				-1, -2);
		problemDesLabelParams.setMargins(margin, 0, margin, 0);
		problemDesLabel.setLayoutParams(problemDesLabelParams);
		problemDesLabel.setText("您的问题描述:");
		problemDesLabel.setTextColor(Color.BLACK);
		submitProblemLayout.addView(problemDesLabel);

		problemDesEdit = new EditText(context);
		LinearLayout.LayoutParams problemDesEditParams = new LinearLayout.LayoutParams(
				-1, MetricUtilMain.getDip(context, 100));

		problemDesEditParams.setMargins(margin, 0, margin, 0);
		problemDesEdit.setLayoutParams(problemDesEditParams);
		problemDesEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		problemDesEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		problemDesEdit.setHint("游戏中遇到什么困难,我们来帮您解决");
		problemDesEdit.setHintTextColor(Color.argb(255, 207, 207, 207));
		problemDesEdit.setGravity(Gravity.TOP);
		problemDesEdit.setPadding(margin, margin, margin, margin);
		problemDesEdit.setSingleLine(false);
		problemDesEdit.setHorizontallyScrolling(false);
		submitProblemLayout.addView(problemDesEdit);

		TextView contactMethodLabel = new TextView(context);
		LinearLayout.LayoutParams contactMethodLabelParams = new LinearLayout.LayoutParams(
				-1, -2);
		contactMethodLabelParams.setMargins(margin, 0, margin, 0);
		contactMethodLabel.setLayoutParams(contactMethodLabelParams);
		contactMethodLabel.setText("您的联系方式:");
		contactMethodLabel.setTextColor(Color.BLACK);
		submitProblemLayout.addView(contactMethodLabel);

		LinearLayout contactInputLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contactInputLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contactInputLayoutParams.setMargins(margin, 0, margin, 0);
		contactInputLayout.setLayoutParams(contactInputLayoutParams);
		contactInputLayout.setOrientation(LinearLayout.HORIZONTAL);
		submitProblemLayout.addView(contactInputLayout);

		contactEdit = new EditText(context);
		LinearLayout.LayoutParams contactEditParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		contactEditParams.setMargins(0, 0, 0, 0);
		contactEditParams.gravity = Gravity.CENTER;
		contactEdit.setLayoutParams(contactEditParams);
		contactEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		contactEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		contactEdit.setHint("请输入您的QQ");
		contactEdit.setHintTextColor(Color.argb(255, 207, 207, 207));

		contactInputLayout.addView(contactEdit);

		contactMethodsSpinner = new Spinner(context);
		LinearLayout.LayoutParams contactMethodsSpinnerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,3);
		contactMethodsSpinnerParams.gravity = Gravity.CENTER_VERTICAL;
		contactMethodsSpinner.setLayoutParams(contactMethodsSpinnerParams);

		ArrayAdapter<String> spinnertypeAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_gallery_item, methods);
		spinnertypeAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		contactMethodsSpinner.setAdapter(spinnertypeAdapter);

		contactMethodsSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					// The spinner also reports its first selection, position 0, once it is laid
					// out. So the "QQ" hint set above is replaced by the phone hint with numeric
					// input. Each change clears the typed contact and stores the index that is
					// sent as the suffix after ';'.
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						contactEdit.setText("");
						contactEdit.setHint("请输入您的" + methods[position]);
						contactEdit.setHintTextColor(Color.argb(255, 207, 207,
								207));

						// Only 微信 allows free text in landscape. 手机 and QQ get a number keyboard.
						if (methods[position].equals("微信")) {
							contactEdit.setInputType(InputType.TYPE_CLASS_TEXT);
						} else {
							contactEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
						}

						currentMethod = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		contactInputLayout.addView(contactMethodsSpinner);

		submitButton = new Orange1Button(context);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300),
				MetricUtilMain.getDip(context, 40));
		submitButtonParams.setMargins(margin, margin * 2, margin, margin);
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setText("提        交");
		submitButton.setOnClickListener(this);
		submitProblemLayout.addView(submitButton);

		scrollView.addView(submitProblemLayout);
		contentLayout.addView(scrollView);
	}

	/**
	 * This is the portrait form, which matches the landscape one except for padding, weights and
	 * the input-type rule in the spinner listener.
	 */
	public void SubmitProblemViewPotrait(Context context) {

		int margin = MetricUtilMain.getDip(context, 5);
		
		scrollView = new ScrollView(context);
		LinearLayout.LayoutParams scorllLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(scorllLayoutParams);
		
		
		submitProblemLayout = new LinearLayout(context);
		LayoutParams submitProblemLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		submitProblemLayout.setLayoutParams(submitProblemLayoutParams);
		submitProblemLayout.setOrientation(LinearLayout.VERTICAL);
		submitProblemLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView problemDesLabel = new TextView(context);
		LinearLayout.LayoutParams problemDesLabelParams = new LinearLayout.LayoutParams(
				-1, -2);
		problemDesLabelParams.setMargins(margin, 0, margin, 0);
		problemDesLabel.setLayoutParams(problemDesLabelParams);
		problemDesLabel.setText("您的问题描述:");
		problemDesLabel.setTextColor(Color.BLACK);
		submitProblemLayout.addView(problemDesLabel);

		problemDesEdit = new EditText(context);
		LinearLayout.LayoutParams problemDesEditParams = new LinearLayout.LayoutParams(
				-1, MetricUtilMain.getDip(context, 100));

		problemDesEditParams.setMargins(margin, 0, margin, 0);
		problemDesEdit.setLayoutParams(problemDesEditParams);
		problemDesEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		problemDesEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		problemDesEdit.setHint("游戏中遇到什么困难,我们来帮您解决");
		problemDesEdit.setHintTextColor(Color.argb(255, 207, 207, 207));
		problemDesEdit.setGravity(Gravity.TOP);
		problemDesEdit.setPadding(margin * 2, margin, margin * 2, margin);
		problemDesEdit.setSingleLine(false);
		problemDesEdit.setHorizontallyScrolling(false);
		submitProblemLayout.addView(problemDesEdit);

		TextView contactMethodLabel = new TextView(context);
		LinearLayout.LayoutParams contactMethodLabelParams = new LinearLayout.LayoutParams(
				-1, -2);
		contactMethodLabelParams.setMargins(margin, 0, margin, 0);
		contactMethodLabel.setLayoutParams(contactMethodLabelParams);
		contactMethodLabel.setText("您的联系方式:");
		contactMethodLabel.setTextColor(Color.BLACK);
		submitProblemLayout.addView(contactMethodLabel);

		LinearLayout contactInputLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contactInputLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contactInputLayoutParams.setMargins(margin, 0, margin, 0);
		contactInputLayout.setLayoutParams(contactInputLayoutParams);
		contactInputLayout.setOrientation(LinearLayout.HORIZONTAL);
		submitProblemLayout.addView(contactInputLayout);

		contactEdit = new EditText(context);
		// Weight 3 against the spinner's weight 1, with both widths wrap_content, gives the edit
		// field three quarters of the leftover row width.
		LinearLayout.LayoutParams contactEditParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,3);
		contactEdit.setLayoutParams(contactEditParams);
		contactEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		contactEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		contactEdit.setHint("请输入您的QQ");
		contactEdit.setHintTextColor(Color.argb(255, 207, 207, 207));

		contactInputLayout.addView(contactEdit);

		contactMethodsSpinner = new Spinner(context);
		LinearLayout.LayoutParams contactMethodsSpinnerParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,1);
		contactMethodsSpinner.setLayoutParams(contactMethodsSpinnerParams);

		ArrayAdapter<String> spinnertypeAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_gallery_item, methods);
		spinnertypeAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		contactMethodsSpinner.setAdapter(spinnertypeAdapter);

		contactMethodsSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						contactEdit.setText("");
						contactEdit.setHint("请输入您的" + methods[position]);
						contactEdit.setHintTextColor(Color.argb(255, 207, 207,
								207));

						if (methods[position].equals("微信")) {
							contactEdit
									.setInputType(InputType.TYPE_CLASS_TEXT);
						} else {
							contactEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
						}

						currentMethod = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		contactInputLayout.addView(contactMethodsSpinner);

		submitButton = new Orange1Button(context);
		LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 300),
				MetricUtilMain.getDip(context, 40));
		submitButtonParams.setMargins(margin, margin * 2, margin, margin);
		submitButton.setLayoutParams(submitButtonParams);
		submitButton.setText("提        交");
		submitButton.setOnClickListener(this);
		submitProblemLayout.addView(submitButton);
		
		scrollView.addView(submitProblemLayout);
		contentLayout.addView(scrollView);
	}

	/**
	 * Accepts exactly 11 digits whose first three fit the listed groups: 13 plus any digit, 15
	 * plus any digit but 4, or 18 plus 0 or 5 to 9. For example "13812345678" matches, while
	 * "14712345678" and a 10-digit "1381234567" do not. The whole string must match, so
	 * surrounding spaces make it fail.
	 */
	public boolean isMobileNum(String mobiles) {
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public interface OnSubmitProblemButtonClickListener {
		public void onSubmitProblemButtonClick(String problemDes,
				String connectWay);
	}
}
