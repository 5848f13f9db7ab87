// Stands in for android.support.v7.widget.StaggeredGridLayoutManager (recyclerview-v7). The
// framework holds no copy of it, so it lays its items out as a plain grid of spanCount columns
// (com.android.internal.widget.GridLayoutManager) in the given orientation, rows not staggered.
// VERTICAL (and HORIZONTAL) are inherited, with the support library's values.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends com.android.internal.widget.GridLayoutManager {

	public StaggeredGridLayoutManager(int spanCount, int orientation) {
		// the framework's grid does not use the context
		super(null, spanCount, orientation, false);
	}
}
