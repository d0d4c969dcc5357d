/*
 * Shows the signed-in user's profile page: a round avatar, the nickname, the phone number and
 * three rows that open the detail, task and settings screens. Views are looked up and wired in
 * onActivityCreated, and onResume refreshes the nickname from the application singleton. If the
 * restored state carries the "isConflict" flag, a toast and the login screen replace the view
 * setup, so the view fields stay null.
 */
package com.pelrazo.mijia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.componments.OnTabReselectListener;
import com.pelrazo.mijia.ui.activity.LoginActivity;
import com.pelrazo.mijia.ui.activity.MyDetailInfoActivity1_1;
import com.pelrazo.mijia.ui.activity.MySettingActivity;
import com.pelrazo.mijia.ui.activity.MyTaskManagerActivity;
import com.pelrazo.mijia.ui.base.BaseFragment;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

/**
 * 我
 */
public class MyInformationFragment extends BaseFragment implements
		OnTabReselectListener {

	/**
	 * Assigned only in the normal branch of onActivityCreated, so they stay null after the
	 * conflict branch.
	 */
	private RelativeLayout layMyInfo, layTask, laySetting;
	private ImageView ivHead;
	private TextView tvName, tvNo;

	/**
	 * Both parameters are ignored and no arguments bundle is set.
	 */
	public static MyInformationFragment newInstance(String param1, String param2) {
		MyInformationFragment fragment = new MyInformationFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_information, container,
				false);
	}

	/**
	 * One class serves all three rows by switching on the clicked view's id; any other id does
	 * nothing.
	 */
	class LayoutOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_myinfo:
				Intent myInfoIntent = new Intent(getActivity(), MyDetailInfoActivity1_1.class);
				startActivity(myInfoIntent);
				break;
			case R.id.lay_taskmanger:
				Intent myinfoIntent = new Intent(getActivity(),
						MyTaskManagerActivity.class);
				startActivity(myinfoIntent);
				break;
			case R.id.lay_mset:
				Intent mySetIntent = new Intent(getActivity(),
						MySettingActivity.class);
				startActivity(mySetIntent);
				break;
			default:
				break;
			}

		}

	}

	@Override
	public void onResume() {
		// tvName is null before onActivityCreated runs or after the conflict branch, so the check
		// avoids a NullPointerException; re-reading the nickname on each resume picks up changes
		// made in other screens.
		if (tvName != null) {
			tvName.setText(BaseApplication.getInstance().getUsernickname());
		}
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 判断被挤下线
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			CommonTools.showShortToast(BaseApplication.applicationContext, "您的账号在异地登录");
			Intent intent = new Intent(BaseApplication.applicationContext,
					LoginActivity.class);
			startActivity(intent);
		} else {
			layMyInfo = (RelativeLayout) getView().findViewById(R.id.lay_myinfo);
			layTask = (RelativeLayout) getView().findViewById(
					R.id.lay_taskmanger);
			laySetting = (RelativeLayout) getView().findViewById(R.id.lay_mset);
			layMyInfo.setOnClickListener(new LayoutOnClickListener());
			layTask.setOnClickListener(new LayoutOnClickListener());
			laySetting.setOnClickListener(new LayoutOnClickListener());
			ivHead = (ImageView) getView().findViewById(R.id.iv_head);
			tvName = (TextView) getView().findViewById(R.id.tv_uname);
			tvNo = (TextView) getView().findViewById(R.id.tv_uno);
			// With no stored image URL, the local default head is loaded instead; in both paths
			// CircleTransform crops the image to a circle.
			if (!StringUtils.isEmpty(BaseApplication.getInstance()
					.getUserImg())) {
				Picasso.with(getActivity())
						.load(BaseApplication.getInstance().getUserImg())
						.placeholder(R.mipmap.new_head)
						.transform(new CircleTransform()).into(ivHead);
			} else {
				Picasso.with(getActivity()).load(R.mipmap.new_head)
						.transform(new CircleTransform()).into(ivHead);
			}
			// Set as a hint, not text, so the phone number appears in hint styling while the view
			// has no text.
			tvNo.setHint("手机号 "
					+ BaseApplication.getInstance().getUserphone());
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Reselecting this tab does nothing.
	 */
	@Override
	public void onTabReselect() {

	}

}
