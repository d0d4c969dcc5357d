/*
 * Shows a community trend list for topic 3 that supports pull-to-refresh and pull-to-load-more.
 * onActivityCreated connects the XListView and its adapter to the shared trendList, then calls
 * getTrends to post a paged request. The network callback turns each returned map into a Trend
 * through convertMapToTrend, appends it to trendList, and sends a message to pHandle. pHandle then
 * stops the list's loading indicators and redraws it. trendRecod remembers every id already added;
 * it is used to skip duplicates and to work out the next page index. Both collections are emptied
 * when the view is destroyed.
 */
package com.pelrazo.mijia.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.CriclePushAdapter;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.entity.Trend;
import com.pelrazo.mijia.entity.TrendContent;
import com.pelrazo.mijia.model.Author;
import com.pelrazo.mijia.model.Comment;
import com.pelrazo.mijia.ui.base.BaseFragment;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GossipFragment extends BaseFragment implements XListView.IXListViewListener{

	/**
	 * Sent as the page size on every request, and used by onLoadMore as the divisor that turns the
	 * number of loaded ids into a page index.
	 */
	private int pageSize = 20;
	private List<Trend> trendList = new ArrayList<Trend>();
	/**
	 * Holds the id of every trend appended to trendList. Its size drives paging, and lookups in it
	 * stop refresh and load-more from adding the same trend twice.
	 */
	private Set<String> trendRecod = new HashSet<String>();
	private XListView listView;
	private CriclePushAdapter adapter;

	public static GossipFragment newInstance(String param1, String param2) {
		GossipFragment fragment = new GossipFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gossip, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here because getView() only returns the layout once onCreateView has returned
        // it.
        listView=(XListView)getView().findViewById(R.id.list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new CriclePushAdapter(getActivity(), trendList);
		listView.setAdapter(adapter);
		// The first load asks for page 0 with direc 0. That direc appends rows without the
		// duplicate check, and it hides the footer if the page comes back empty.
		getTrends(3, 0, pageSize, 0);
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		// Both collections are emptied so that, when the view is recreated, the page-0 load in
		// onActivityCreated starts from no rows and from page index 0.
		trendRecod.clear();
		trendList.clear();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * This handler is bound to the looper of the thread that constructs the fragment, so the
	 * list-view work runs there. The callback sends what 0 for an empty page, with obj holding
	 * direc, or what 100 after rows were appended.
	 */
	Handler pHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                {
                	listView.stopLoadMore();
                	listView.stopRefresh();
                	// obj carries the autoboxed direc. Only the initial load, where direc is 0,
                	// hides the footer; an empty refresh or load-more leaves the footer showing.
                	int direc = Integer.parseInt(msg.obj.toString());
                	if(direc == 0) {
                		listView.getFooterView().hide();
                	}
                	break;
                }
                case 100:
                {
                	listView.stopLoadMore();
                	listView.stopRefresh();
                	// onSuccess has already extended trendList, so this only tells the adapter to
                	// redraw from it.
                	adapter.notifyDataSetChanged();
                	break;
                }
                default:
                    break;
            }
        }
    };
	
    /**
     * direc is 0 for the first load and -1 for refresh and load-more. It decides whether incoming
     * ids are checked against trendRecod before they are appended.
     */
    private void getTrends(int topic, int pageIndex, int pageSize, final int direc) {
		Loadhandler loadhandler = new Loadhandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> map = (Map<String, Object>) data;
				// A response counts as success only when its result value equals the string "0".
				// Any other response sends no message to pHandle.
				if (map.containsKey("result") && map.get("result").equals("0")) {
					List<Map<String, Object>> trendInfoList = (List<Map<String, Object>>) map.get("trends");
					if (trendInfoList.size() == 0) {
						Message message = new Message();
						message.what = 0;
						message.obj = direc;
						pHandle.sendMessage(message);
					} else {
						if(direc == 0) {
							// The first load records and appends every trend on the page without
							// checking for repeats.
							for(Map<String, Object> trendMap : trendInfoList) {
								String trendId = CommonTools.getStringByMap(trendMap, "trendId");
								trendRecod.add(trendId);
								trendList.add(convertMapToTrend(trendMap, trendId));
							}
						} else {
							// Refresh asks for page 0 again, so ids already shown are skipped.
							// Only unseen trends are added, and they go at the end of the list.
							for(Map<String, Object> trendMap : trendInfoList) {
								String trendId = CommonTools.getStringByMap(trendMap, "trendId");
								if(trendRecod.contains(trendId)) {
									continue;
								}
								trendRecod.add(trendId);
								trendList.add(convertMapToTrend(trendMap, trendId));
							}
						}
						Message message = new Message();
						message.what = 100;
						pHandle.sendMessage(message);
					}
				}
			}

			@Override
			public void onFailure(String code, String message) {
				// This stops both indicators directly and shows the server's message in a short
				// toast.
				listView.stopRefresh();
				listView.stopLoadMore();
				CommonTools.showShortToast(BaseApplication.applicationContext, message);
			}
			
		};
		// The request body holds the user id and token from BaseApplication, plus topic, page and
		// pageSize. It is posted asynchronously, and the response comes back through loadhandler.
		JSONObject obj = new JSONObject();
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		obj.put("topic", topic);
		obj.put("page", pageIndex);
		obj.put("pageSize", pageSize);
		HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.applicationContext, loadhandler);
		HttpClientUtil.asyncPost(BaseApplication.applicationContext,
				"https://api.example:8090/media/trend/getCommunityTrends", obj, responseHandler);
	}
	
	/**
	 * Builds a Trend, its TrendContent and its Author from one trend map. Integer.parseInt on
	 * permission, contentType and upvotes throws NumberFormatException when the string is not a
	 * decimal integer.
	 */
	@SuppressWarnings("unchecked")
	private Trend convertMapToTrend(Map<String, Object> trendMap, String trendId) {
		Trend trend = new Trend();
		trend.setId(trendId);
		trend.setCreateTime(CommonTools.getStringByMap(trendMap, "createTime"));
		trend.setVoteFlag(CommonTools.getIntegerByMap(trendMap, "voteFlag"));
		trend.setNiming(CommonTools.getStringByMap(trendMap, "niming"));
		trend.setLocation(CommonTools.getStringByMap(trendMap, "location"));
		trend.setCommentsCount(CommonTools.getIntegerByMap(trendMap, "commentsCount"));
		trend.setDownvotes(CommonTools.getIntegerByMap(trendMap, "downvotes"));
		List<String> shieldUsers = (List<String>) trendMap.get("userList");
		trend.setShieldUser(shieldUsers);
		trend.setPermission(Integer.parseInt(CommonTools.getStringByMap(trendMap, "permission")));
		trend.setContentType(Integer.parseInt(CommonTools.getStringByMap(trendMap, "contentType")));
		trend.setUpvotes(Integer.parseInt(CommonTools.getStringByMap(trendMap, "upvotes")));
		
		Map<String, Object> contentMap = (Map<String, Object>) trendMap.get("content");
		TrendContent trendContent = new TrendContent();
		trendContent.setText(CommonTools.getStringByMap(contentMap, "text"));
		List<String> imgs = (List<String>) contentMap.get("images");
		trendContent.setImages(imgs);
		trendContent.setType(CommonTools.getIntegerByMap(contentMap, "type"));
		trend.setTrendContent(trendContent);
		
		Map<String, Object> authorMap = (Map<String, Object>) trendMap.get("author");
		Author baseUser = new Author();
		baseUser.setUserId(CommonTools.getStringByMap(authorMap, "userId"));
		baseUser.setHeadimgUrl(CommonTools.getStringByMap(authorMap, "headimgUrl"));
		baseUser.setIndustryName(CommonTools.getStringByMap(authorMap, "industryName"));
		baseUser.setNickName(CommonTools.getStringByMap(authorMap, "nickName"));
		baseUser.setIndustryField(CommonTools.getIntegerByMap(authorMap, "industryField"));
		baseUser.setDutyName(CommonTools.getStringByMap(authorMap, "dutyName"));
		baseUser.setDutyCode(CommonTools.getStringByMap(authorMap, "dutyCode"));
		trend.setAuthor(baseUser);
		trend.setTitle(CommonTools.getStringByMap(trendMap, "title"));
		trend.setVisitCount(CommonTools.getIntegerByMap(trendMap, "visitCount"));
		// Comments arrive as a JSON array string, which fastjson parses into Comment objects.
		String commentStr = CommonTools.getStringByMap(trendMap, "comments");
		List<Comment> comments = JSON.parseArray(commentStr, Comment.class);
		trend.setComments(comments);
		return trend;
	}

	@Override
	public void onRefresh() {
		// Reloads page 0 with direc -1, so only trends whose ids are not yet recorded are added.
		getTrends(3, 0, pageSize, -1);
	}

	@Override
	public void onLoadMore() {
		// The page index uses integer division. With 40 ids and pageSize 20 this requests page 2.
		// With 35 ids it requests page 1 again, and ids already held are skipped.
		int pageIndex = trendRecod.size() / pageSize;
		getTrends(3, pageIndex, pageSize, -1);
	}
	
}
