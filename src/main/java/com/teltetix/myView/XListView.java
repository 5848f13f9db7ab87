/*
 * ListView with a pull-to-refresh header and a footer that loads more on a pull or a tap.
 * onTouchEvent turns vertical finger movement into header height or footer bottom padding. On
 * release it decides whether to call the listener's onRefresh or onLoadMore. The mPullRefreshing
 * and mPullLoading flags block new pulls until the caller ends the cycle with stopRefresh or
 * stopLoadMore. The header is added in the constructor and the footer on the first setAdapter
 * call.
 */
package com.teltetix.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltetix.carwashing.R;

/**
 * 无限下拉列表: 在顶部下拉超过头部高度后松开则刷新(onRefresh)，在底部上拉超过一定距离后松开
 * 或点击底部“查看更多”则加载更多(onLoadMore)。数据回来后由调用者 stopRefresh / stopLoadMore 收起。
 * 头部和底部各占一个列表位置，所以数据行的位置从 1 开始。
 */
public class XListView extends ListView {
	/** 上拉超过这个距离(px)松开才加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 拖动距离与头部/底部伸出距离的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means there is no previous Y; it is reset on release so the next gesture starts fresh.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * Full header height from the layout. Pulling past it arms the refresh, and the header rests
	 * at this height while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// The header starts collapsed; its visible height is the header view's own layout height,
		// not the content's.
		setHeaderVisibleHeight(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在所有数据行之后
		if (!mIsFooterReady) {
			// The flag keeps repeated setAdapter calls from adding the footer a second time.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any stale loading flag so the footer accepts a new load.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			setHeaderState(false);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose DOWN went elsewhere: the first event seen here becomes the
		// baseline.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch needs the list at the top and either a header already showing or a
			// downward move. So an upward move first shrinks a pulled header before the list
			// scrolls.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 顶部下拉: 头部随手指伸出
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
				// A 90px finger move grows the header by 50px (90 / 1.8), and the hint switches
				// once the height passes the full header height.
				setHeaderState(false);
				// setSelection(0) pins the list at the top while the header grows, and returning
				// true keeps ListView from scrolling as well.
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterPull() > 0 || deltaY < 0)) {
				// 底部上拉: 底部随手指抬高
				setFooterPull((int) (getFooterPull() - deltaY / OFFSET_RADIO));
				// getCount() - 1 is the footer's own position, so this branch runs only with the
				// footer in view. An upward move has a negative deltaY and adds to the pull: -54px
				// gives +30px.
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				} else if (!mPullRefreshing) {
					// A short pull collapses the header; during a refresh the header stays at full
					// height until stopRefresh.
					setHeaderVisibleHeight(0);
				}
			}
			if (getFooterPull() > 0) {
				// The decision is taken before setFooterPull(0) resets the padding it reads. A
				// 60px pull passes the 50px threshold and loads.
				boolean load = mEnablePullLoad && getFooterPull() > PULL_LOAD_MORE_DELTA;
				setFooterPull(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// Events not consumed above still reach ListView for normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderVisibleHeight(mHeaderHeight);
		setHeaderState(true);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards against a footer tap and a pull release both starting a load.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderState(boolean loading) {
		mHeaderProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
		if (loading) {
			mHeaderHint.setText("正在加载...");
		} else if (getHeaderVisibleHeight() > mHeaderHeight) {
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private void setFooterState(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(loading ? View.GONE : View.VISIBLE);
		mFooterHint.setText(getFooterPull() > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private int getFooterPull() {
		// The footer's bottom padding doubles as the pull distance.
		return mFooterView.getPaddingBottom();
	}

	private void setFooterPull(int pull) {
		mFooterView.setPadding(0, 0, 0, Math.max(pull, 0));
		// The hint is refreshed only when not loading, so a loading footer keeps its progress
		// state.
		if (!mPullLoading && mEnablePullLoad) {
			setFooterState(false);
		}
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
