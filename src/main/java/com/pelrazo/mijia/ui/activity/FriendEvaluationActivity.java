/*
 * Lists the evaluations other users left for one user, page by page. onCreate reads userId,
 * initView sets up the XListView with load-more only, and initData asks for page 0.
 * CommentListCallback turns each vote in a reply into a Comment through parseComment, skipping
 * vote ids already in idSet, appends it to items and refreshes CommentAdapter, which draws each
 * row from that same list.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.model.Author;
import com.pelrazo.mijia.model.Comment;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.pelrazo.mijia.widget.xlistview.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendEvaluationActivity extends BaseActivity {

	XListView listView;
	CommentAdapter adapter;

	/**
	 * Backing list of Comment objects shared with CommentAdapter; only CommentListCallback appends
	 * to it.
	 */
	List items = new ArrayList();
	/**
	 * Items per request; also the divisor that turns the item count into the next page number.
	 */
	int pageSize = 5;

	/**
	 * Vote ids already shown; add returns false for a repeat, so a page fetched twice adds nothing
	 * new.
	 */
	Set idSet = new HashSet();
	
	String userId;
	
	/**
	 * Builds a Comment from one vote map; a missing or empty fromUser leaves the author null,
	 * which the adapter shows as an anonymous user with the default head.
	 */
	private Comment parseComment(String id, Map item) {
		Comment comment = new Comment();
		comment.setId(id);
		comment.setTime(DateUtils.formatTime(CommonUtils.getLong(item, "insTime")));
		comment.setAnonymous(CommonUtils.getString(item, "niming"));
		comment.setContent(CommonUtils.getString(item, "content"));
		comment.setStarLevelName(CommonUtils.getString(item, "starLevelName"));
		comment.setUseful(CommonUtils.getInt(item, "useful"));
		comment.setUnuseful(CommonUtils.getInt(item, "unuseful"));
		comment.setCanGiveUseful(CommonUtils.getString(item, "canGiveUseful"));

		Map fromUser = (Map) item.get("fromUser");
		if (fromUser == null || fromUser.isEmpty()) {
			return comment;
		}

		Author user=new Author();
		user.setNickName( CommonUtils.getString(fromUser, "nickName"));
		user.setHeadimgUrl(CommonUtils.getString(fromUser, "headimgUrl"));
		user.setUserId(CommonUtils.getString(fromUser, "userId"));
		String str=CommonUtils.getString(fromUser, "companyName");
		// An empty company name falls back to the industry name.
		user.setCompanyName(TextUtils.isEmpty(str)?CommonUtils.getString(fromUser, "industryName"):str);
		user.setDutyName(CommonUtils.getString(fromUser, "dutyName"));
		comment.setFromUser(user);

		return comment;
	}

	/**
	 * Filters only by the user in who, sending empty strings for order, item, seller, buyer and
	 * channel.
	 */
	private void loadComments(final int page, final int pageSize) {

		CommentListCallback callback = new CommentListCallback(this);
		JSONObject params = new JSONObject();
		params.put("orderId", "");
		params.put("itemId", "");
		params.put("salerId", "");
		params.put("buyerId", "");
		params.put("who", userId);
		params.put("voteChannel", "");
		params.put("page", page);
		params.put("pageSize", pageSize);

		HttpClientUtil.asyncPost(this, "https://api.example:8090/media/order/getOrderStarlist", params, new HttpResponseHandler(this, callback));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.title_activity_friend_evaluation);

		
		listView = findView(R.id.list);
		listView.setPullLoadEnable(true);
		// Pull-to-refresh is off, so a pull does not reach onRefresh.
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadComments(0, pageSize);
			}

			@Override
			public void onLoadMore() {
				// Pages count from 0 by integer division: with 10 items and pageSize 5 the next
				// page is 2; after a short page, say 12 items, page 2 is asked for again and idSet
				// drops its repeats.
				int page = items.size() / pageSize;
				loadComments(page, pageSize);

			}
		});

		adapter = new CommentAdapter(this, this, items);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		loadComments(0, pageSize);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_evaluation);
		
		userId=getIntent().getStringExtra("userId");
		
		
		initView();
		initData();
	}

	public void onBack(View view) {
		AppManager.getInstance().finishActivity(this);
	}

	/** 评价一页页追加，已有的不再重复 */
	static class CommentListCallback extends Loadhandler {
		private final FriendEvaluationActivity activity;

		CommentListCallback(FriendEvaluationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			Map result = (Map) data;
			// Load-more is stopped before the result check, so the footer resets even when the
			// reply reports an error.
			activity.listView.stopLoadMore();
			// A result other than "0" leaves the list unchanged and shows no message.
			if (!"0".equals(result.get("result"))) {
				return;
			}
			for (Object vote : (List) result.get("votes")) {
				String id = CommonUtils.getString((Map) vote, "voteId");
				if (activity.idSet.add(id)) {
					activity.items.add(activity.parseComment(id, (Map) vote));
				}
			}
			activity.adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(String error, String message) {
			activity.listView.stopLoadMore();
			CommonUtils.showToast(activity, message);
		}
	}

	/** 一条评价：评价人（匿名时不显示）、星级、内容和时间 */
	static class CommentAdapter extends BaseAdapter {
		private final Activity activity;
		private final List comments;
		private final LayoutInflater inflater;

		CommentAdapter(Context context, Activity activity, List comments) {
			this.activity = activity;
			this.comments = comments;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given, so each field below is set every time to replace the
			// earlier row's values.
			View view = convertView != null ? convertView : inflater.inflate(R.layout.listview_comment_item, parent, false);
			Comment comment = (Comment) comments.get(position);
			Author user = comment.getFromUser();
			((TextView) view.findViewById(R.id.tv_name)).setText(user == null ? "匿名用户" : user.getNickName());
			ImageView headView = (ImageView) view.findViewById(R.id.iv_head);
			if (user != null && !TextUtils.isEmpty(user.getHeadimgUrl())) {
				Picasso.with(activity).load(user.getHeadimgUrl()).into(headView);
			} else {
				// Cancelling any pending load keeps a request started for a recycled row from
				// later replacing the default head.
				Picasso.with(activity).cancelRequest(headView);
				headView.setImageResource(R.mipmap.new_head);
			}
			((TextView) view.findViewById(R.id.tv_star)).setText(comment.getStarLevelName());
			((TextView) view.findViewById(R.id.tv_content)).setText(comment.getContent());
			((TextView) view.findViewById(R.id.tv_time)).setText(comment.getTime());
			return view;
		}
	}
}
