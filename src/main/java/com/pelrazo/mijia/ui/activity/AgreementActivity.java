/*
 * Shows the agreement text from a string resource, parsed as HTML, in a single TextView. onCreate
 * inflates the layout, finds the view, then fills it, so textView is set before initData uses it.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

public class AgreementActivity extends BaseActivity {

	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {

		textView=(TextView) findViewById(R.id.tv_content);

	}

	@Override
	protected void initData() {
		String content = getResources().getString(R.string.mijia_agreement);
		textView.setText(Html.fromHtml(content));
		// Lets the TextView scroll by itself when the text is taller than the view.
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}
}
