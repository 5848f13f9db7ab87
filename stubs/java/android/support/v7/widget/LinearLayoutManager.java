// Stands in for android.support.v7.widget.LinearLayoutManager (recyclerview-v7): the framework's
// own copy, com.android.internal.widget.LinearLayoutManager (a vertical list).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends com.android.internal.widget.LinearLayoutManager {

	public LinearLayoutManager(Context context) {
		super(context);
	}
}
