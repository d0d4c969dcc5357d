/*
 * Stand-in for the support library's RecyclerView (Maven Central has com.android.support only as .aar
 * builds that need support-v4 23 or later, and the app builds on the support-v4 r7 jar): it shows every
 * item the adapter gives, one after another, in the orientation of its LinearLayoutManager. Only the
 * members the app calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

	private Adapter mAdapter;

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLayoutManager(LayoutManager layout) {
		layout.mRecyclerView = this;
		setOrientation(layout.mOrientation);
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		adapter.mRecyclerView = this;
		populate();
	}

	/**
	 * Binds every item at once to a new holder of type 0; the library recycles holders.
	 */
	@SuppressWarnings("unchecked")
	void populate() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getItemCount(); i++) {
			ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
			mAdapter.onBindViewHolder(holder, i);
			addView(holder.itemView);
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		RecyclerView mRecyclerView;

		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public final void notifyDataSetChanged() {
			if (mRecyclerView != null) {
				mRecyclerView.populate();
			}
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
		RecyclerView mRecyclerView;
		int mOrientation = VERTICAL;
	}
}
