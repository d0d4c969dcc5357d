package com.pelrazo.mijia.widget.xlistview;

/**
 * XListView的刷新和加载更多回调
 */
public interface XListViewListener extends XListView.IXListViewListener {
}
