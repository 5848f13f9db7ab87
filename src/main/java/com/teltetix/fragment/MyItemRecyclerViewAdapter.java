/*
 * Feeds a RecyclerView of used-car listings that may be preceded by one auto-scrolling advertising
 * banner row. Bind code maps adapter positions to mValues, and shifts them by one whenever
 * bannerItems is non-empty, because position 0 then belongs to the banner. The banner holder
 * publishes its ViewPager through mViewPager. The ImageHandler instance advances that pager every
 * five seconds through delayed messages and pauses while the user drags. Row taps go to the
 * fragment's listener, banner taps open PushAdsActivity, and the pull-to-refresh layout is
 * switched off while the banner is being swiped.
 */
package com.teltetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.centaline.lib.views.PullRefreshLayout;
import com.teltetix.adapter.ListPagerAdapter;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.PushAdsActivity;
import com.teltetix.carwashing.R;
import com.teltetix.entity.BannerListBear;
import com.teltetix.entity.CarInfoBean;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.wiget.AdvViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<CarInfoBean.DataBean> mValues;
    private CarFragment.OnListFragmentInteractionListener mListener;
    /**
     * One indicator dot per banner, built by initDian and recoloured by onPageSelected.
     */
    ImageView[] imageViews_dian;
    /**
     * Set by the most recently constructed BannerViewHolder; ImageHandler pages this pager, so it
     * stays null until a banner holder exists.
     */
    public AdvViewPager mViewPager;
    /**
     * Must be non-null, since every bind and the handler call size() on it; a non-empty list
     * shifts all data positions by one.
     */
    private List<BannerListBear.DataBean> bannerItems;
    /**
     * Optional; when set, the banner disables it during drags so that a horizontal swipe is not
     * taken as a pull-to-refresh.
     */
    private PullRefreshLayout swipeRefreshLayout;

    public PullRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setSwipeRefreshLayout(PullRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public List<BannerListBear.DataBean> getBannerItems() {
        return bannerItems;
    }

    /**
     * Only swaps the reference; the dots and auto-paging were set up in BannerViewHolder's
     * constructor from the list held at that time.
     */
    public void setBannerItems(List<BannerListBear.DataBean> bannerItems) {
        this.bannerItems = bannerItems;
    }

    /**
     * items and bannerItems are kept by reference, so later changes to those lists are seen by the
     * adapter.
     */
    public MyItemRecyclerViewAdapter(Context context, List<CarInfoBean.DataBean> items, List<BannerListBear.DataBean> bannerItems, CarFragment.OnListFragmentInteractionListener listener) {
        mListener = listener;
        mValues = items;
        this.mContext = context;
        this.bannerItems = bannerItems;
    }

    /**
     * Replaces the backing list without notifying RecyclerView, so the caller must trigger the
     * refresh.
     */
    public void setData(List<CarInfoBean.DataBean> datas) {
        mValues = datas;
    }

    /**
     * Appends into the current list, so that list must support addAll; like setData, it does not
     * notify RecyclerView.
     */
    public void addDatas(List<CarInfoBean.DataBean> datas) {
        mValues.addAll(datas);
    }

    /**
     * @return 返回类型
     */
    @Override
    public int getItemViewType(int position) {
        // RecyclerView's base implementation returns 0 for every position, which
        // onCreateViewHolder maps to the linear row layout.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 6 builds the banner, 5 the fragment_item_xinyuan row, 4 the grid cell, and any
        // other value the linear row; onBindViewHolder later tells the holders apart with
        // instanceof.
        RecyclerView.ViewHolder holder = null;
        if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_haoche_banner, parent, false);
            holder = new BannerViewHolder(view);
        } else if (viewType == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_xinyuan, parent, false);
            holder = new ViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_grid_item, parent, false);
            holder = new StaggerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item, parent, false);
            holder = new LinearViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The grid branch is a separate if, while the linear, ViewHolder and banner branches form
        // one else-if chain; each holder class matches just one branch.
        if (holder instanceof StaggerViewHolder) {
            StaggerViewHolder staggerViewHolder = (StaggerViewHolder) holder;
            staggerViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time; with banners present, adapter position 3
                    // reads mValues.get(2), because position 0 is the banner row.
                    if (bannerItems.size() != 0) {
                        mListener.onListFragmentInteraction(mValues.get(position - 1));
                    } else {
                        mListener.onListFragmentInteraction(mValues.get(position));
                    }
                }
            });
            // Uses the same offset rule as the click handler: subtract one only when bannerItems
            // is non-empty.
            CarInfoBean.DataBean dataBean = null;
            if (bannerItems.size() != 0) {
                dataBean = mValues.get(position - 1);
            } else {
                dataBean = mValues.get(position);
            }
            // Only the exact string "1" shows the badge and any other value hides it; both states
            // are set because holders are recycled.
            if ("1".equals(dataBean.getAttestation())) {
                staggerViewHolder.imgFactorage.setVisibility(View.VISIBLE);
            } else {
                staggerViewHolder.imgFactorage.setVisibility(View.GONE);
            }
            staggerViewHolder.tvname.setText(dataBean.getIntroduce());
            // Mileage and price are shown with unit suffixes appended; a mileage of 3.5 yields " /
            // 3.5万公里".
            staggerViewHolder.tvdistance.setText(" / " + dataBean.getMileage() + "万公里");
            staggerViewHolder.tvyear.setText(dataBean.getDate());
            staggerViewHolder.tvPrice.setText(dataBean.getPrice() + "万");
            MyBaseApplication.imageloader.displayImage(dataBean.getSurvey(), staggerViewHolder.imgpic, MyBaseApplication.getInstence().getOptions());
        }
        if (holder instanceof LinearViewHolder) {
            LinearViewHolder linearViewHolder = (LinearViewHolder) holder;
            linearViewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bannerItems.size() != 0) {

                        mListener.onListFragmentInteraction(mValues.get(position - 1));
                    } else {
                        mListener.onListFragmentInteraction(mValues.get(position));
                    }
                }
            });
            CarInfoBean.DataBean dataBean = null;
            if (bannerItems.size() != 0) {
                dataBean = mValues.get(position - 1);
            } else {
                dataBean = mValues.get(position);
            }

            linearViewHolder.tvname.setText(dataBean.getIntroduce());
            linearViewHolder.tvdistance.setText(" / " + dataBean.getMileage() + "万公里");
            linearViewHolder.tvyear.setText(dataBean.getDate());
            linearViewHolder.tvPrice.setText(dataBean.getPrice() + "万");
            linearViewHolder.tvPromise.setText(dataBean.getPromise());

            if (holder instanceof LinearViewHolder) {
                if ("1".equals(dataBean.getAttestation())) {
                    linearViewHolder.imgFactorage.setVisibility(View.VISIBLE);
                } else {
                    linearViewHolder.imgFactorage.setVisibility(View.GONE);
                }
                // The bottom bar is hidden only for an exact empty string; a null promise is not
                // equal to "" and leaves the bar visible.
                if (!"".equals(dataBean.getPromise())) {
                    linearViewHolder.ll_btm.setVisibility(View.VISIBLE);
                } else {
                    linearViewHolder.ll_btm.setVisibility(View.GONE);
                }
            }
            MyBaseApplication.imageloader.displayImage(dataBean.getSurvey(), linearViewHolder.imgpic, MyBaseApplication.getInstence().getOptions());
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This row has no data item, so the tap goes to a separate listener callback.
                    mListener.onListFragmentXinyuan();
                }
            });
        } else if (holder instanceof BannerViewHolder) {
            BannerViewHolder viewHolder = (BannerViewHolder) holder;


            // The page views are rebuilt from bannerItems on every bind and handed to a new
            // ListPagerAdapter, so the pager reflects the current list.
            final ArrayList<View> views = new ArrayList<View>();

            for (int i = 0; i < bannerItems.size(); i++) {
                // Captured on each iteration so that each page's listener opens its own link.
                final String url = bannerItems.get(i).getUrl();
                ImageView img = new ImageView(mContext);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A link counts as empty when it is "", null or the text "null", and such
                        // pages ignore taps; "".equals comes first and is null-safe.
                        if (!"".equals(url) && url != null && !"null".equals(url)) {
                            Intent intent = new Intent(mContext, PushAdsActivity.class);
                            intent.putExtra("params", url);
                            mContext.startActivity(intent);
                        }
                    }
                });

                StartLoadImage.disPlay(bannerItems.get(i).getImg(), img, R.drawable.banner_default, true, true);
                views.add(img);
            }

            final ListPagerAdapter adapter = new ListPagerAdapter(views);
            viewHolder.viewPager.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        // Counts only the data items; LoadMoreRecyclerView adds the banner row and the footer.
        return mValues.size();
    }

    /**
     * Holder for the fragment_item_xinyuan row; only its container is bound, for the tap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llItem;

        public ViewHolder(View view) {
            super(view);
            llItem = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

    /**
     * Holder for the linear list row; unlike the grid cell, it also has the promise text and the
     * ll_btm bar that the promise toggles.
     */
    public class LinearViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout llItem;

        public final ImageView imgpic, imgFactorage;
        public final TextView tvname, tvPrice, tvyear, tvdistance, tvPromise;
        public LinearLayout ll_btm;

        public LinearViewHolder(View view) {
            super(view);
            llItem = (RelativeLayout) view.findViewById(R.id.ll_item);
            tvdistance = (TextView) view.findViewById(R.id.tv_distance);
            tvyear = (TextView) view.findViewById(R.id.tv_year);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvname = (TextView) view.findViewById(R.id.tv_name);
            tvPromise = (TextView) view.findViewById(R.id.tv_promise);
            imgpic = (ImageView) view.findViewById(R.id.img_pic);
            ll_btm = (LinearLayout) view.findViewById(R.id.ll_btm);
            imgFactorage = (ImageView) view.findViewById(R.id.img_factorage);
        }
    }

    /**
     * Holder for the grid cell; it has the same fields as the linear row, minus the promise text
     * and the bottom bar.
     */
    public class StaggerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llItem;

        public final ImageView imgpic, imgFactorage;
        public final TextView tvname, tvPrice, tvyear, tvdistance;

        public StaggerViewHolder(View view) {
            super(view);
            llItem = (LinearLayout) view.findViewById(R.id.ll_item);
            tvdistance = (TextView) view.findViewById(R.id.tv_distance);
            tvyear = (TextView) view.findViewById(R.id.tv_year);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvname = (TextView) view.findViewById(R.id.tv_name);
            imgpic = (ImageView) view.findViewById(R.id.img_pic);
            imgFactorage = (ImageView) view.findViewById(R.id.img_factorage);
        }
    }

    /**
     * Drives automatic banner paging on the main thread's looper via delayed messages; CarFragment
     * removes them when it is detached.
     */
    ImageHandler handler = new ImageHandler();

    /**
     * Messages run on the looper of the thread that created the handler, and the code calls the
     * outer handler field, which is this same instance. Every incoming message first clears any
     * pending MSG_UPDATE_IMAGE. As a result, a drag's MSG_KEEP_SILENT pauses paging just by being
     * handled.
     */
    public class ImageHandler extends Handler {
        /**
         * Index of the page shown; MSG_PAGE_CHANGED keeps it in step with user swipes.
         */
        private int currentItem = 0;
        protected static final int MSG_UPDATE_IMAGE = 1;
        protected static final int MSG_KEEP_SILENT = 2;
        protected static final int MSG_BREAK_SILENT = 3;
        protected static final int MSG_PAGE_CHANGED = 4;
        /**
         * Milliseconds between automatic page changes, and the wait before paging resumes after
         * startup or a scroll.
         */
        protected static final long MSG_DELAY = 5000;

        protected ImageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Log.d("IndexFragment", "receive message " + msg.what);
            if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
                handler.removeMessages(MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // With one banner, the pager stays put and nothing is rescheduled. With three
                    // banners, currentItem 2 becomes 3 and wraps to 0, the pager returns to the
                    // first page, and the next advance is queued five seconds later.
                    if (bannerItems.size() != 1) {
                        currentItem++;
                        if (currentItem >= bannerItems.size())
                            currentItem = 0;
                        mViewPager.setCurrentItem(currentItem);//切换当前显示的图片
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    }

                    break;
                case MSG_PAGE_CHANGED:
                    // arg1 carries the page index from onPageSelected, so the next auto-advance
                    // continues from where the user swiped.
                    currentItem = msg.arg1;
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    // Resumes the cycle; the first advance fires one delay after this message is
                    // handled.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化点
     */
    private void initDian(LinearLayout linear_dian) {
        // One 16x16-pixel dot per banner with a 15-pixel right margin; the first dot starts
        // highlighted with round02 and the rest use round01.
        imageViews_dian = new ImageView[bannerItems.size()];

        for (int i = 0; i < bannerItems.size(); i++) {                    //loop to add ImageView in LinearLayout
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    16, 16);
            lp.setMargins(0, 0, 15, 0);
            imageView.setLayoutParams(lp);
            imageViews_dian[i] = imageView;

            if (i == 0) {
                imageViews_dian[i].setBackgroundResource(R.drawable.round02);
            } else {
                imageViews_dian[i].setBackgroundResource(R.drawable.round01);
            }
            linear_dian.addView(imageViews_dian[i]);
        }
        // With zero or one banner, the dots are hidden with INVISIBLE, which keeps their space in
        // the layout.
        if (bannerItems.size() <= 1) {
            linear_dian.setVisibility(View.INVISIBLE);
        } else {
            linear_dian.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Constructing this holder wires up the banner: it publishes its pager to mViewPager, builds
     * the dots and starts auto-paging, all from the banner list held at creation time.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public AdvViewPager viewPager;
        private LinearLayout linear_dian;

        public BannerViewHolder(View view) {
            super(view);
            viewPager = (AdvViewPager) view.findViewById(R.id.view_page);
            linear_dian = (LinearLayout) view.findViewById(R.id.linear_dian);
            // Set before any message reaches ImageHandler, which pages mViewPager.
            mViewPager = viewPager;

            initDian(linear_dian);//初始化dian

            // Startup goes through MSG_BREAK_SILENT, which then queues the first advance, so the
            // first automatic page change comes about two delays, or ten seconds, after creation.
            if (bannerItems.size() > 1) {
                handler.sendEmptyMessageDelayed(ImageHandler.MSG_BREAK_SILENT, ImageHandler.MSG_DELAY);
            }

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int status) {
                    switch (status) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            // When a scroll settles, the next advance is queued one delay later.
                            handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            // Handling any message removes the queued advance, so this otherwise
                            // empty message pauses auto-paging while the finger is down.
                            handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Reports the new index to the handler so that automatic paging continues from
                    // it.
                    handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
                    // Resets every dot to round01 and highlights position modulo the dot count;
                    // the highlight is reapplied on each pass, so at the end only that dot is
                    // highlighted.
                    for (int i = 0; i < imageViews_dian.length; i++) {
                        imageViews_dian[i].setBackgroundResource(R.drawable.round01);
                        imageViews_dian[position % imageViews_dian.length].setBackgroundResource(R.drawable.round02);
                    }
                }
            });

            //解决上下滑动时也动了
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Pull-to-refresh is turned off during a move and restored on up or
                            // cancel; a null field means no refresh layout was supplied.
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setEnabled(false);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setEnabled(true);
                            }
                            break;
                    }
                    // Returning false leaves the event to the ViewPager, so swiping still works.
                    return false;
                }
            });
        }
    }
}
