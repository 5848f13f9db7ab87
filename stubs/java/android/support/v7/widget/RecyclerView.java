// Stands in for android.support.v7.widget.RecyclerView (recyclerview-v7): the framework's own copy,
// com.android.internal.widget.RecyclerView. Its nested types (Adapter, ViewHolder, LayoutManager,
// OnScrollListener ...) are inherited, so RecyclerView.Adapter and the rest name them.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends com.android.internal.widget.RecyclerView {

	public RecyclerView(Context context) {
		super(context);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
