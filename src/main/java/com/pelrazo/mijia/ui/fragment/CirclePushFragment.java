/*
 * Shows a list of community trends requested with topic 0 that supports pull to refresh and load
 * more. onActivityCreated connects an XListView to a CriclePushAdapter that shares trendList, then
 * fetches page 0. onRefresh and onLoadMore fetch again with direc -1. getTrends posts the session
 * and paging values asynchronously; its success callback converts each returned map with
 * convertMapToTrend, appends it to trendList while trendRecod records its id, and signals pHandle
 * to stop the indicators and notify the adapter.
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

public class CirclePushFragment extends BaseFragment implements XListView.IXListViewListener{
	
	private XListView listView;
	private CriclePushAdapter adapter;
	
	/**
	 * Sent to the server as the page size, and also the divisor that turns the count of recorded
	 * ids into the next page index.
	 */
	private int pageSize=20;
	/**
	 * Backing list given to the adapter; the success callback appends to it, and the list view
	 * only redraws once pHandle calls notifyDataSetChanged.
	 */
	private List<Trend> trendList=new ArrayList<Trend>();
	
	/**
	 * Ids of the trends already in trendList; refresh and load-more skip any id found here, and
	 * its size decides which page onLoadMore requests.
	 */
	private Set<String> trendRecod=new HashSet<String>();
	
	
    public static CirclePushFragment newInstance(String param1, String param2) {
    	CirclePushFragment fragment = new CirclePushFragment();
        return fragment;
    }
    

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle_push, container, false);
    }


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is the layout from onCreateView; the adapter wraps trendList itself, so later
		// appends need only a notify, not a new adapter.
		listView=(XListView) getView().findViewById(R.id.list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter=new CriclePushAdapter(getActivity(), trendList);
		listView.setAdapter(adapter);
		// direc 0 marks the first load: its results skip the duplicate check, and an empty first
		// page hides the footer.
		getTrends(0, 0, pageSize, 0);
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
		// Both collections are cleared together so that trendRecod.size() matches what the next
		// view shows and paging restarts at page 0.
		trendRecod.clear();
		trendList.clear();
		super.onDestroyView();
		
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}


	@Override
	public void onRefresh() {
		// Asks for page 0 again with direc -1, so only trends whose ids are not yet recorded are
		// appended, at the end of the list.
		getTrends(0, 0, pageSize, -1);
	}


	@Override
	public void onLoadMore() {
		// Integer division over recorded ids: 45 ids with pageSize 20 gives page 2, so a partly
		// seen page is fetched again and its known ids are dropped by the duplicate check.
		int pageIndex=trendRecod.size()/pageSize;
		getTrends(0, pageIndex, pageSize, -1);
	}

	private void getTrends(int topic,int pageIndex,int pageSize,final int direc) {
		Loadhandler loadhandler = new Loadhandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				if (result.containsKey("result")) {
					// The status is compared as the string "0"; for any other status, or when the
					// "result" key is absent, neither the list nor the indicators are changed.
					if (result.get("result").equals("0")) {
						List<Map<String, Object>> trends = (List<Map<String, Object>>) result.get("trends");
						// An empty page sends what 0 carrying direc, so pHandle stops both
						// indicators and hides the footer only for the first load.
						if (trends.size()==0) {
							Message message=new Message();
							message.what=0;
							message.obj=direc;
							pHandle.sendMessage(message);
							return;
						}
						
						if (direc==0) {
							for (Map<String, Object> map : trends) {
								String trendId=CommonTools.getStringByMap(map, "trendId");
								trendRecod.add(trendId);
								trendList.add(convertMapToTrend(map, trendId));
							}
						}else {
							for (Map<String, Object> map : trends) {
								String trendId=CommonTools.getStringByMap(map, "trendId");
								if (!trendRecod.contains(trendId)) {
									trendRecod.add(trendId);
									trendList.add(convertMapToTrend(map, trendId));
								}
							}
						}
						// what 100 tells pHandle to stop both indicators and redraw from
						// trendList.
						Message messageStop = new Message();
						messageStop.what = 100;
						pHandle.sendMessage(messageStop);
						
					}
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				// Failure stops the indicators directly rather than through pHandle, then shows
				// the message it received as a toast.
				listView.stopRefresh();
				listView.stopLoadMore();
				CommonTools.showShortToast(BaseApplication.applicationContext, message);
			}
		};
		// Request body: the session's userId and token, plus topic, page and pageSize.
		JSONObject obj = new JSONObject();
		obj.put("userId",BaseApplication.getInstance().getUserid());
		obj.put("token",BaseApplication.getInstance().getToken());
		obj.put("topic", topic);
		obj.put("page", pageIndex);
		obj.put("pageSize", pageSize);
		HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.applicationContext,loadhandler);
		HttpClientUtil.asyncPost(BaseApplication.applicationContext,
				"https://media.trendhub.example:8090/media/trend/getCommunityTrends", obj, responseHandler);
	}
	
	/**
	 * Builds a Trend from one response map, filling TrendContent from the nested "content" map and
	 * Author from the nested "author" map, and parsing the text of "comments" as a JSON array of
	 * Comment with fastjson.
	 */
	private Trend convertMapToTrend(Map<String, Object> map,String trendId){
		Trend trend=new Trend();
		trend.setId(trendId);
		trend.setCreateTime(CommonTools.getStringByMap(map, "createTime"));
		trend.setVoteFlag(CommonTools.getIntegerByMap(map, "voteFlag"));
		trend.setNiming(CommonTools.getStringByMap(map, "niming"));
		trend.setLocation(CommonTools.getStringByMap(map, "location"));
		trend.setCommentsCount(CommonTools.getIntegerByMap(map, "commentsCount"));
		trend.setDownvotes(CommonTools.getIntegerByMap(map, "downvotes"));
		@SuppressWarnings("unchecked")
		List<String> shieldUsers=(List<String>) map.get("userList");
		trend.setShieldUser(shieldUsers);
		// These three fields go through Integer.parseInt, so a value that is not a decimal integer
		// throws NumberFormatException out of the success callback.
		trend.setPermission(Integer.parseInt(CommonTools.getStringByMap(map, "permission")));
		trend.setContentType(Integer.parseInt(CommonTools.getStringByMap(map, "contentType")));
		trend.setUpvotes(Integer.parseInt(CommonTools.getStringByMap(map, "upvotes")));
		//动态内容
		@SuppressWarnings("unchecked")
		Map<String, Object> contentMap=(Map<String, Object>) map.get("content");
		TrendContent trendContent=new TrendContent();
		trendContent.setText(CommonTools.getStringByMap(contentMap, "text"));
		@SuppressWarnings("unchecked")
		List<String> imgs=(List<String>) contentMap.get("images");
		trendContent.setImages(imgs);
		trendContent.setType(CommonTools.getIntegerByMap(contentMap, "type"));
		trend.setTrendContent(trendContent);
		//动态作者
		@SuppressWarnings("unchecked")
		Map<String, Object> authorMap=(Map<String, Object>) map.get("author");
		Author author=new Author();
		author.setUserId(CommonTools.getStringByMap(authorMap, "userId"));
		author.setHeadimgUrl(CommonTools.getStringByMap(authorMap, "headimgUrl"));
		author.setIndustryName(CommonTools.getStringByMap(authorMap, "industryName"));
		author.setNickName(CommonTools.getStringByMap(authorMap, "nickName"));
		author.setIndustryField(CommonTools.getIntegerByMap(authorMap, "industryField"));
		author.setDutyName(CommonTools.getStringByMap(authorMap, "dutyName"));
		author.setDutyCode(CommonTools.getStringByMap(authorMap, "dutyCode"));
		trend.setAuthor(author);
		trend.setTitle(CommonTools.getStringByMap(map, "title"));
		trend.setVisitCount(CommonTools.getIntegerByMap(map, "visitCount"));
		//comment
		List<Comment> comments=JSON.parseArray(CommonTools.getStringByMap(map, "comments"), Comment.class);
		trend.setComments(comments);
		return trend;
	}
	
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs the fragment; list and
	 * adapter updates from the network callback run there.
	 */
	Handler pHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				listView.stopLoadMore();
				listView.stopRefresh();
				adapter.notifyDataSetChanged();
				break;
			case 0:
				listView.stopLoadMore();
				listView.stopRefresh();
				// msg.obj is the boxed direc; only the first load (0) hides the footer, for
				// example when the topic has no trends at all.
				if (Integer.parseInt(msg.obj.toString())==0) {
					listView.getFooterView().hide();
				}
				
				break;
			default:
				break;
			}
		};
	};
}
