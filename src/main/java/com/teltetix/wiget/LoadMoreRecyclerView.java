/*
 * RecyclerView that wraps any adapter set on it in AutoLoadAdapter. The wrapper adds an optional
 * banner row at the front and a loading footer at the end, and assigns every row's view type.
 * onScrolled calls the listener when a scroll toward the end shows the last row. mIsLoadingMore
 * blocks further calls until notifyMoreFinish reports whether more data exists. The span lookup
 * set in setLayoutManager reads the same view types, so grid items share a line while other rows
 * span it.
 */
package com.teltetix.wiget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetix.carwashing.R;

/**
 * 好车列表: 包住设置进来的适配器，由这里决定每一行的类型——有广告时第 0 行是广告(6)，
 * 心愿单所在位置(5)，网格布局下是网格项(4)，否则是列表项(0)；行号原样交给内层适配器，
 * 有广告时由它自己减一。还有更多数据时末尾多一行“加载中”，滚到末尾时调用 onLoadMore。
 */
public class LoadMoreRecyclerView extends RecyclerView {
	public static final int TYPE_LIST = 0;
	public static final int TYPE_FOOTER = 3;
	public static final int TYPE_STAGGER = 4;
	public static final int TYPE_XINYUAN = 5;
	public static final int TYPE_BANNER = 6;

	private AutoLoadAdapter mAutoLoadAdapter;
	private LoadMoreListener mListener;
	/** 还有更多数据: 显示底部并在滚到底时加载 */
	private boolean mIsFooterEnable = false;
	private boolean mIsLoadingMore = false;
	/**
	 * A banner adds one row at position 0 and shifts the rest.
	 */
	private boolean mHaveBanner = false;
	/** 心愿单行的位置(已算上广告行)，-1 表示没有 */
	private int postionXinyuan = -1;

	public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if (mListener != null && mIsFooterEnable && !mIsLoadingMore && dy > 0 && getChildCount() > 0) {
			int lastVisiblePosition = getChildAdapterPosition(getChildAt(getChildCount() - 1));
			// With the footer shown, the last row is the footer. 10 inner items plus a banner and
			// a footer give 12 rows, so reaching position 11 triggers a load.
			if (lastVisiblePosition + 1 == mAutoLoadAdapter.getItemCount()) {
				// The flag is set before calling the listener, so later scroll events don't start
				// a second load.
				setLoadingMore(true);
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// A new wrapper is built on every call; null clears the adapter.
		mAutoLoadAdapter = adapter == null ? null : new AutoLoadAdapter(adapter);
		super.setAdapter(mAutoLoadAdapter);
	}

	@Override
	public void setLayoutManager(LayoutManager layout) {
		// 网格布局下广告、心愿单和底部占满一整行
		GridLayoutManager.SpanSizeLookup fullRows = null;
		if (layout instanceof GridLayoutManager || layout instanceof StaggeredGridLayoutManager) {
			final int spanCount = layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).getSpanCount()
					: ((StaggeredGridLayoutManager) layout).getSpanCount();
			fullRows = new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					int type = mAutoLoadAdapter == null ? TYPE_LIST : mAutoLoadAdapter.getItemViewType(position);
					// With spanCount 2, a banner row takes both spans while grid items take 1
					// each, two per line.
					return type == TYPE_STAGGER ? 1 : spanCount;
				}
			};
		}
		if (layout instanceof GridLayoutManager) {
			((GridLayoutManager) layout).setSpanSizeLookup(fullRows);
		} else if (layout instanceof StaggeredGridLayoutManager) {
			((StaggeredGridLayoutManager) layout).setSpanSizeLookup(fullRows);
		}
		super.setLayoutManager(layout);
	}

	/**
	 * 切换列表/网格布局，所有行按新布局重新创建
	 */
	public void switchLayoutManager(LayoutManager layoutManager) {
		setLayoutManager(layoutManager);
		if (mAutoLoadAdapter != null) {
			// Needed because view types are read from the current layout manager, so list rows
			// become grid items and back.
			mAutoLoadAdapter.notifyDataSetChanged();
		}
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		mListener = listener;
	}

	public void setLoadingMore(boolean loadingMore) {
		mIsLoadingMore = loadingMore;
	}

	/**
	 * 一次加载结束
	 *
	 * @param hasMore 是否还有更多，false 时去掉底部并不再加载
	 */
	public void notifyMoreFinish(boolean hasMore) {
		mIsFooterEnable = hasMore;
		mIsLoadingMore = false;
		if (mAutoLoadAdapter != null) {
			// The full refresh adds or removes the footer row, since getItemCount depends on
			// mIsFooterEnable.
			mAutoLoadAdapter.notifyDataSetChanged();
		}
	}

	public void setHaveBanner(boolean haveBanner) {
		mHaveBanner = haveBanner;
		if (mAutoLoadAdapter != null) {
			mAutoLoadAdapter.notifyDataSetChanged();
		}
	}

	public void setPostionXinyuan(int postionXinyuan) {
		this.postionXinyuan = postionXinyuan;
	}

	public int getPostionXinyuan() {
		return postionXinyuan;
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	private class AutoLoadAdapter extends Adapter<ViewHolder> {
		private Adapter<ViewHolder> mInternalAdapter;

		@SuppressWarnings("unchecked")
		AutoLoadAdapter(Adapter adapter) {
			mInternalAdapter = adapter;
			// 内层的任何变化都整体刷新: 广告行和底部让位置对不上内层的范围
			mInternalAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
					notifyDataSetChanged();
				}
			});
		}

		private boolean hasFooter() {
			// The footer needs both more data and a listener to call.
			return mIsFooterEnable && mListener != null;
		}

		@Override
		public int getItemCount() {
			return mInternalAdapter.getItemCount() + (mHaveBanner ? 1 : 0) + (hasFooter() ? 1 : 0);
		}

		@Override
		public int getItemViewType(int position) {
			// Checks run footer, banner, wish list, then layout, so the footer and banner win over
			// a colliding wish-list position. The value -1 never matches a position.
			if (hasFooter() && position == getItemCount() - 1) {
				return TYPE_FOOTER;
			}
			if (mHaveBanner && position == 0) {
				return TYPE_BANNER;
			}
			if (position == postionXinyuan) {
				return TYPE_XINYUAN;
			}
			LayoutManager layout = getLayoutManager();
			if (layout instanceof GridLayoutManager || layout instanceof StaggeredGridLayoutManager) {
				return TYPE_STAGGER;
			}
			return TYPE_LIST;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == TYPE_FOOTER) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_footer, parent, false);
				// ViewHolder is abstract, so an empty anonymous subclass is used.
				return new ViewHolder(view) {
				};
			}
			// Other rows reach the inner adapter with this class's type codes (0, 4, 5, 6), so the
			// inner adapter must create holders for each of them.
			return mInternalAdapter.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			if (getItemViewType(position) != TYPE_FOOTER) {
				mInternalAdapter.onBindViewHolder(holder, position);
			}
		}
	}
}
