/*
 * Lets the user write a review of at most 100 characters and pick a rating of one to five stars,
 * then returns both to the calling activity. onCreate reads the caller's "desc" extra, binds views
 * and listeners in findViewById, then calls initData, which needs those views already bound. The
 * star touch listener and the text watcher keep the score and the counter label up to date. The
 * commit button returns RESULT_OK with "evaluation" and "score" only when both are set, while the
 * back key and onBack return RESULT_CANCELED.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**评价
 */
public class EvaluationActivity extends BaseActivity {

	private EditText etContent;
	private ImageView ivStar1;
	private ImageView ivStar2;
	private ImageView ivStar3;
	private ImageView ivStar4;
	private ImageView ivStar5;
	private TextView btnCommit;
	private TextView tvLimitTip;
	private TextView tvDesc;
	private TextView tvTitle;
	private String desc;
	/**
	 * Zero means no star has been touched yet, and the commit handler will not finish while it
	 * stays zero; a touch sets it to a value from 1 to 5.
	 */
	private int score = 0;
	/**
	 * Holds the stars in left-to-right order; the touch listener relies on this order to colour
	 * and count them.
	 */
	private List<ImageView> stars=new ArrayList<ImageView>();
	private Intent retIntent;                              
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		desc = getIntent().getStringExtra("desc");
		findViewById();
		initData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			retIntent = new Intent();
        	setResult(RESULT_CANCELED, retIntent);
        	finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void findViewById() {
		tvTitle = (TextView)findViewById(R.id.tv_title);
		etContent = (EditText)findViewById(R.id.et_content);
		etContent.addTextChangedListener(mTextWatcher);
		tvLimitTip = (TextView)findViewById(R.id.tv_limit_tip);
		tvDesc = (TextView)findViewById(R.id.tv_desc);
		btnCommit = (TextView)findViewById(R.id.btn_commit);

		ivStar1 = (ImageView)findViewById(R.id.star_1);
		ivStar2 = (ImageView)findViewById(R.id.star_2);
		ivStar3 = (ImageView)findViewById(R.id.star_3);
		ivStar4 = (ImageView)findViewById(R.id.star_4);
		ivStar5 = (ImageView)findViewById(R.id.star_5);
		
		ivStar1.setOnTouchListener(new ImageTouchListener());
		ivStar2.setOnTouchListener(new ImageTouchListener());
		ivStar3.setOnTouchListener(new ImageTouchListener());
		ivStar4.setOnTouchListener(new ImageTouchListener());
		ivStar5.setOnTouchListener(new ImageTouchListener());
		
		stars.add(ivStar1);
		stars.add(ivStar2);
		stars.add(ivStar3);
		stars.add(ivStar4);
		stars.add(ivStar5);
		
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString();
				// Content is checked before score, so when both are missing only the content
				// prompt appears.
				if(StringUtils.isEmpty(content)){
					CommonTools.showShortToast(EvaluationActivity.this, "请您输入评价内容");
				}else if(score == 0){
					CommonTools.showShortToast(EvaluationActivity.this, "请您给予评分");
				}else{
					retIntent = new Intent();
					retIntent.putExtra("evaluation", content);
					retIntent.putExtra("score", score);
					setResult(RESULT_OK, retIntent);
					finish();
				}
			}
		});
		
	}

	@Override
	protected void initData() {
		tvTitle.setText(R.string.title_activity_evaluation);
		// The caller's description is shown as hint text, not as content.
		tvDesc.setHint(desc);
	}
	
	public void onBack(View v){
		retIntent = new Intent();
    	setResult(RESULT_CANCELED, retIntent);
    	finish();	
	}
	
	class ImageTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Walks the stars in order: each star up to and including the touched one turns red
			// and is counted, and each later one turns gray. Touching star_3 paints stars 1 to 3
			// red and 4 to 5 gray, and sets score to 3.
			boolean flag = false;
			int startCount = 0;
			for (ImageView imageView : stars) {
				if(!flag){
					imageView.setBackgroundResource(R.mipmap.stars_red);
					startCount++;
					if(v.getId() == imageView.getId()){
						flag = true;
					}
				}else{
					imageView.setBackgroundResource(R.mipmap.stars_gray);
				}
			}
			score = startCount;
			// Returning false leaves the event unconsumed; the score has already been updated for
			// each event this listener receives.
			return false;
		}
		
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {
		
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = etContent.getSelectionStart();
            editEnd = etContent.getSelectionEnd();
            // Up to 100 characters, the label shows the count, for example 37/100.
            if (s.length() <= 100) {
            	tvLimitTip.setText(s.length() + "/" + 100);
            }else{
            	// The listener is detached while the text is trimmed and reset, because those
            	// edits would otherwise call afterTextChanged again from inside itself. Pasting
            	// 120 characters deletes 20, leaving 100 with the cursor at the end.
            	etContent.removeTextChangedListener(mTextWatcher);
            	
            	tvLimitTip.setText("你输入的字数已经达到了限制");
            	s.delete(100, s.length());
            	
                etContent.setText(s);
                etContent.setSelection(100);
                
                // Re-attached so that later edits are counted again.
                etContent.addTextChangedListener(mTextWatcher);
            }
		}
	};
}
