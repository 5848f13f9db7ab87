// Stands in for android.support.v4.view.PagerAdapter (support-v4): the framework's own copy,
// com.android.internal.widget.PagerAdapter, with the same members.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
