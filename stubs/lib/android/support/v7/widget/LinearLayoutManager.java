/*
 * Stand-in for the support library's LinearLayoutManager (see RecyclerView): it sets the list's
 * orientation. Only the members the app calls.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public LinearLayoutManager(Context context) {
	}

	/**
	 * Any value is passed through; the support library throws IllegalArgumentException for others.
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
		if (mRecyclerView != null) {
			mRecyclerView.setOrientation(orientation);
		}
	}
}
