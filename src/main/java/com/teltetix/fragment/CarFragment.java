/*
 * Shows a paged list of cars under a banner header, with four sort headers, a search bar, a
 * list/grid switch, and links to detail, sell and wish screens. Loading always starts with
 * getBannerList, which calls getCarInfoList on success or error, so banner presence is known
 * before the list places its wish row. getCarInfoList reads the shared fields page, rank and order
 * plus the search text, and its callback uses isRefresh to choose between replacing and appending
 * listData. Each reload trigger after the first load sets page to 1 and isRefresh to true before
 * calling it, while load-more sets isRefresh to false and keeps page. A blank item in listData
 * serves as the wish row, and its adapter position is stored on the recycler view.
 */
package com.teltetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.centaline.lib.views.PullRefreshLayout;
import com.teltetix.callback.JsonCallback;
import com.teltetix.carwashing.R;
import com.teltetix.entity.BannerListBear;
import com.teltetix.entity.CarInfoBean;
import com.teltetix.haoChe.HaocheDetailActivity;
import com.teltetix.haoChe.SearchCarActivity;
import com.teltetix.haoChe.SellCarActivity;
import com.teltetix.haoChe.XinYuanActivty;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.MainLoginPageActivity;
import com.teltetix.wiget.LoadMoreRecyclerView;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hosts the car list and keeps all paging, sort and wish-row state in fields that the click
 * listeners and the network callbacks share.
 */
public class CarFragment extends Fragment {


    /**
     * Bundle key under which newInstance stores the column count that onCreate reads back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * 1 means a single-column linear list and any larger value means a grid; the wish row is only
     * placed while this is 1.
     */
    private int mColumnCount = 1;

    private LoadMoreRecyclerView recyclerView;


    private MyItemRecyclerViewAdapter myItemRecyclerViewAdapter;
    /**
     * Next page to request, sent as "p"; reset to 1 before a reload and advanced by one after each
     * successful reply, whatever its code.
     */
    private int page = 1;
    private PullRefreshLayout refreshlayout;
    /**
     * Sort direction taken from the clicked header's tag after showText flips it, so "0" or "1";
     * sent as "rank".
     */
    private String rank = "0";



    /**
     * Rows given to the adapter at construction; the list callback clears or appends to this list
     * and then notifies the adapter.
     */
    private ArrayList<CarInfoBean.DataBean> listData = new ArrayList<>();
    /**
     * Banner entries refilled by getBannerList; a non-empty list shifts the stored wish row
     * position by one.
     */
    private ArrayList<BannerListBear.DataBean> bannerListData = new ArrayList<>();
    /**
     * Mirrors the recycler's loading-more state, which is set true in onLoadMore and false when a
     * reply or error arrives.
     */
    private boolean isLoadMore = true;
    /**
     * Tells the list callback to clear listData and the wish position before adding the new page.
     */
    private boolean isRefresh;

    private LinearLayout llsearch;

    private String[] screenOthers = {"车龄最短", "里程最少","售价最少","上架时间"};
    private String[] screenOthersValue = {"1", "2", "3","4"};

    /**
     * Set false before a reload and true after each successful list reply.
     */
    private boolean ismRefresh;
    /**
     * Set from the search result, while requests read the search text view instead of this field.
     */
    String keys = "";




    /**
     * Looked up from the same view id as recyclerView.
     */
    private LoadMoreRecyclerView list;

    private TextView tvage, tvlicheng, tvpricescreen, tvdefaultscreen;

    private ImageView imgswitch;
    private TextView tv_search_content;
    /**
     * Header that is highlighted now; showText greys it out when a different header is clicked.
     */
    private TextView cbCurrent;

    private TextView tvbuycar;

    /**
     * Sort field sent as "order": "0", "1", "2" and "3" are set by tvdefaultscreen, tvpricescreen,
     * tvage and tvlicheng in that order; it stays empty until the first header click or reshow.
     */
    String order = "";
    public CarFragment() {
    }

    @SuppressWarnings("unused")
    public static CarFragment newInstance(int columnCount) {
        CarFragment fragment = new CarFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            refreshlayout.setRefreshing(true);
            page = 1;
            isRefresh = true;
            rank= "0";
            order = "0";
            setDefault(tvage);
            setDefault(tvpricescreen);
            setDefault(tvdefaultscreen);
            setDefault(tvlicheng);
            recyclerView.scrollToPosition(0);
            getBannerList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Finds the four sort headers, the search bar, the layout switch, the sell button and the
        // list, wires their listeners, and then starts the first banner-then-list load.
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        tvlicheng = (TextView) view.findViewById(R.id.tv_licheng);
        tvage = (TextView) view.findViewById(R.id.tv_age);
        tvpricescreen = (TextView) view.findViewById(R.id.tv_price_screen);
        tvdefaultscreen = (TextView) view.findViewById(R.id.tv_default_screen);
        // Three headers start with the grey down arrow, while the default header starts blue with
        // its own arrow and is the current one.
        Drawable down = getActivity().getResources().getDrawable(R.drawable.xiajt_hui);
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
        tvlicheng.setCompoundDrawables(null, null, down, null);
        tvage.setCompoundDrawables(null, null, down, null);

        tvpricescreen.setCompoundDrawables(null, null, down, null);
        Drawable down1 = getActivity().getResources().getDrawable(R.drawable.xiajiantouhui);

        down1.setBounds(0, 0, down.getMinimumWidth(), down1.getMinimumHeight());
        tvdefaultscreen.setTextColor(getResources().getColor(R.color.hao_che_blue));
        tvdefaultscreen.setCompoundDrawables(null, null, down1, null);
        llsearch = (LinearLayout) view.findViewById(R.id.ll_search);
        tv_search_content = (TextView) view.findViewById(R.id.tv_search_content);
        cbCurrent = tvdefaultscreen;
        // Tag "1" is each header's starting state; showText flips it on every click of the same
        // header.
        tvage.setTag("1");
        tvpricescreen.setTag("1");
        tvdefaultscreen.setTag("1");
        tvlicheng.setTag("1");
        refreshlayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout);
        list = (LoadMoreRecyclerView) view.findViewById(R.id.list);
        imgswitch = (ImageView) view.findViewById(R.id.img_switch);
        tvbuycar = (TextView) view.findViewById(R.id.tv_buy_car);

        llsearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The current search text is passed to the search screen, and 11 is the request
                // code that onActivityResult checks.
                Intent intent = new Intent(getActivity(), SearchCarActivity.class);
                intent.putExtra("text",tv_search_content.getText()+"");
                getActivity().startActivityForResult(intent, 11);
            }
        });
        tvbuycar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selling needs a logged-in user, which is a "userId" entry in
                // StaticData.selfInfo; otherwise the login page opens.
                if (StaticData.selfInfo != null) {
                    if (StaticData.selfInfo.get("userId") != null) {
                        getActivity().startActivity(new Intent(getActivity(), SellCarActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), MainLoginPageActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), MainLoginPageActivity.class));
                }
            }
        });

        tvage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every header click follows this order: set order, flip the header with showText
                // while cbCurrent still names the old header so that one gets greyed, take rank
                // from the new tag, make this header current, then reload page 1. Example: a first
                // click on tvage turns its tag from "1" to "0", giving rank "0" and a down arrow;
                // a second click gives rank "1" and an up arrow.
                order = "2";
                showText(tvage);
                rank = tvage.getTag()+"";
                cbCurrent = tvage;
                page = 1;
                isLoadMore = false;
                isRefresh = true;
                ismRefresh = false;
                getCarInfoList();
            }
        });


        tvdefaultscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order = "0";
                showText(tvdefaultscreen);
                rank = tvdefaultscreen.getTag()+"";
                cbCurrent = tvdefaultscreen;
                page = 1;
                isLoadMore = false;
                isRefresh = true;
                ismRefresh = false;
                getCarInfoList();
            }
        });
        tvlicheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order = "3";
                showText(tvlicheng);
                rank = tvlicheng.getTag()+"";
                cbCurrent = tvlicheng;
                page = 1;
                isLoadMore = false;
                isRefresh = true;
                ismRefresh = false;
                getCarInfoList();
            }
        });

        tvpricescreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order = "1";
                showText(tvpricescreen);
                rank = tvpricescreen.getTag()+"";
                cbCurrent = tvpricescreen;
                page = 1;
                isLoadMore = false;
                isRefresh = true;
                ismRefresh = false;
                getCarInfoList();
            }
        });





        // This is the same view as list, and all later calls go through this field.
        recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.list);

        recyclerView.setHasFixedSize(true);

        imgswitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching to two columns uses a staggered grid and clears the wish position,
                // since the row is only placed in one column. Going back to one column relies on
                // the reload's isRefresh to clear it. Either way the list reloads from page 1 so
                // that rows are rebuilt for the new layout.
                if (1 == mColumnCount) {
                    imgswitch.setImageResource(R.drawable.icon_list1);
                    mColumnCount = 2;
                    recyclerView.setPostionXinyuan(-1);
                    recyclerView.switchLayoutManager(new StaggeredGridLayoutManager(mColumnCount,StaggeredGridLayoutManager.VERTICAL));
                } else {
                    imgswitch.setImageResource(R.drawable.icon_list2);
                    mColumnCount = 1;
                    recyclerView.switchLayoutManager(new LinearLayoutManager(getActivity()));
                }
                page = 1;
                isLoadMore = false;
                isRefresh = true;
                ismRefresh = false;
                getCarInfoList();
            }
        });

        // The starting layout comes from the argument: a linear list for 1 or less, otherwise a
        // plain grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
        }

        // A row click opens the detail screen with the item id; the wish row opens its screen only
        // for a logged-in user, checked the same way as selling.
        myItemRecyclerViewAdapter = new MyItemRecyclerViewAdapter(getActivity(),listData,bannerListData, new OnListFragmentInteractionListener() {
            @Override
            public void onListFragmentInteraction(CarInfoBean.DataBean item) {
                Intent intent = new Intent(getActivity(), HaocheDetailActivity.class);
                intent.putExtra("id",item.getId());
                getActivity().startActivity(intent);
            }

            @Override
            public void onListFragmentXinyuan() {
                if (StaticData.selfInfo != null) {
                    if (StaticData.selfInfo.get("userId") != null) {
                        getActivity().startActivity(new Intent(getActivity(), XinYuanActivty.class));
                    } else {
                        startActivity(new Intent(getActivity(), MainLoginPageActivity.class));
                    }
                } else {
                    startActivity(new Intent(getActivity(), MainLoginPageActivity.class));
                }
            }
        });
        // The adapter gets the refresh layout as well as the data lists.
        myItemRecyclerViewAdapter.setSwipeRefreshLayout(refreshlayout);
        recyclerView.setAdapter(myItemRecyclerViewAdapter);
        refreshlayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads only the list and keeps the current banners.
                page = 1;
                isLoadMore = false;
                isRefresh = true;
                ismRefresh = false;
                getCarInfoList();
            }
        });

        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {

                // page stays where the last success left it, and isRefresh set to false makes the
                // callback append instead of clearing.
                isLoadMore = true;
                isRefresh = false;
                recyclerView.setLoadingMore(isLoadMore);
                getCarInfoList();
            }
        });
        // The first load shows the spinner and fetches banners first, then the list.
        refreshlayout.setRefreshing(true);
        getBannerList();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11 matches the search request. The returned key is shown in the search bar, and
        // getCarInfoList sends that text as "where".
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            keys = data.getStringExtra("key");
            tv_search_content.setText(keys);
            page = 1;
            isLoadMore = false;
            isRefresh = true;
            ismRefresh = false;

            refreshlayout.setRefreshing(true);
            getCarInfoList();



        }
    }

    /**
     * Fetches one page for the search text, rank, order and page, and merges it into listData. A
     * refresh first clears the rows and the wish position. A successful page is appended, and the
     * wish row is added once while in single-column mode. A page under 8 items, an empty page or a
     * code other than 1 ends load-more.
     */
    private void getCarInfoList() {


        OkHttpUtils.get(APIUtils.GETCarInfoList)
                .tag(this)
                .params("where",tv_search_content.getText()+"")
                .params("rank",rank)
                .params("order",order)
                .params("p", page)
                .execute(new JsonCallback<CarInfoBean>(CarInfoBean.class) {
                    @Override
                    public void onSuccess(CarInfoBean carInfoBean, Call call, Response response) {
                        // The spinner is stopped on any answer, as in onError.
                        refreshlayout.setRefreshing(false);

                        // This is advanced before the code is checked, so a reply with a code
                        // other than 1 still moves on to the next page.
                        page++;


                        if (isRefresh) {
                            refreshlayout.setRefreshing(false);
                            // Clearing the rows also clears the wish position, so the row is
                            // placed again for the new data.
                            recyclerView.setPostionXinyuan(-1);
                            listData.clear();
                            myItemRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        // Loading-more ends here for every code, before the data is merged.
                        isLoadMore = false;
                        recyclerView.setLoadingMore(isLoadMore);
                        if (carInfoBean.getCode() == 1) {
                            // An empty or null page still gets the wish row if it has not been
                            // placed yet, and load-more is turned off. The blank row is the last
                            // item, so its position is the new size with a banner and size-1
                            // without, as below. For example, an empty list gives size 1 after the
                            // insert, so the position is 1 with a banner and 0 without.
                            if (carInfoBean.getData() == null || carInfoBean.getData().size() == 0) {
                                if (recyclerView.getPostionXinyuan() == -1 && mColumnCount == 1) {
                                    listData.add(listData.size(), new CarInfoBean.DataBean());
                                    if (bannerListData.size() > 0) {
                                        recyclerView.setPostionXinyuan(listData.size());
                                    } else {
                                        recyclerView.setPostionXinyuan(listData.size()-1);
                                    }
                                }


                                recyclerView.notifyMoreFinish(false);

                            } else {
                                listData.addAll(carInfoBean.getData());
                                myItemRecyclerViewAdapter.setData(listData);
                                // Insert a placeholder item for the wish entry
                                if (recyclerView.getPostionXinyuan() == -1 && mColumnCount == 1) {
                                    // The wish row goes at index 7 when more than 7 rows are
                                    // loaded, otherwise at the end, and its adapter position adds
                                    // one for the banner. Example: a first page of 10 gives 11
                                    // rows with the blank at index 7, position 8 with banners or 7
                                    // without. A first page of 5 gives 6 rows, position 6 or 5.
                                    // Later pages see a set position and skip this step.
                                    if (listData.size() >7) {
                                        listData.add(7, new CarInfoBean.DataBean());
                                        if (bannerListData.size() > 0) {
                                            recyclerView.setPostionXinyuan(8);
                                        } else {
                                            recyclerView.setPostionXinyuan(7);
                                        }
                                    } else {
                                        listData.add(listData.size(), new CarInfoBean.DataBean());
                                        if (bannerListData.size() > 0) {
                                            recyclerView.setPostionXinyuan(listData.size());
                                        } else {
                                            recyclerView.setPostionXinyuan(listData.size()-1);
                                        }
                                    }

                                }

                                // Reports that more may follow; the check below turns this off for
                                // a page of fewer than 8 items, which is taken as the last.
                                recyclerView.notifyMoreFinish(true);
                                myItemRecyclerViewAdapter.notifyDataSetChanged();

                                if(carInfoBean.getData().size()<8) {
                                    recyclerView.notifyMoreFinish(false);
                                }


                            }
                        } else {
                            // A reply with another code still places the wish row by itself and
                            // stops load-more.
                            if (recyclerView.getPostionXinyuan() == -1 && mColumnCount == 1) {
                                listData.add(listData.size(), new CarInfoBean.DataBean());
                                if (bannerListData.size() > 0) {
                                    recyclerView.setPostionXinyuan(listData.size());
                                } else {
                                    recyclerView.setPostionXinyuan(listData.size()-1);
                                }
                            }

                            recyclerView.notifyMoreFinish(false);
                            myItemRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        ismRefresh=true;

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // page was not advanced, so the next pull or load-more asks again.
                        refreshlayout.setRefreshing(false);
                        isLoadMore = false;
                        recyclerView.setLoadingMore(isLoadMore);
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();

                    }
                });


    }


    /**
     * Loads banners before the list so that bannerListData and setHaveBanner are settled when
     * getCarInfoList works out the wish row offset. Both success and error go on to
     * getCarInfoList, so the list loads even without banners.
     */
    private void getBannerList() {


        OkHttpUtils.get(APIUtils.GETBannerList)
                .tag(this)
                .execute(new JsonCallback<BannerListBear>(BannerListBear.class) {
                    @Override
                    public void onSuccess(BannerListBear bannerBean, Call call, Response response) {

                        // An error reply may come without data, so it is logged as "null".
                        Log.d("data",String.valueOf(bannerBean.getData()));

                        // On a code other than 1 the earlier banners are kept as they were.
                        if (bannerBean.getCode() == 1) {

                            bannerListData.clear();
                            // Clearing first keeps a reload from stacking duplicate banners.
                            bannerListData.addAll(bannerBean.getData());
                            myItemRecyclerViewAdapter.setBannerItems(bannerListData);
                            recyclerView.setHaveBanner(bannerListData.size() > 0);

                        }
                        getCarInfoList();



                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        getCarInfoList();
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();

                    }
                });


    }


    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The banner's auto-advance reschedules itself and would keep the adapter alive.
        myItemRecyclerViewAdapter.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Flips a header by its tag: "1" becomes "0" with a down arrow and "0" becomes "1" with an up
     * arrow, both in blue, and any other tag leaves the header as it is. If cbCurrent is a
     * different view by id, it then goes back to the grey down arrow, tag "1" and black text.
     * Example: with the default header current, clicking tvage makes tvage blue with tag "0" and
     * resets the default header to grey with tag "1".
     */
    public void showText(TextView tvNow) {

        if (("1").equals(tvNow.getTag()+"")) {

            tvNow.setTag("0");

            Drawable down = getActivity().getResources().getDrawable(R.drawable.jt_down_blue);
            down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
            tvNow.setCompoundDrawables(null, null, down, null);
            tvNow.setTextColor(getResources().getColor(R.color.hao_che_blue));
        } else if (("0").equals(tvNow.getTag()+"")) {
            Drawable down = getActivity().getResources().getDrawable(R.drawable.jt_up_blue);
            down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
            tvNow.setCompoundDrawables(null, null, down, null);
            tvNow.setTag("1");

            tvNow.setTextColor(getResources().getColor(R.color.hao_che_blue));

        }



        if(cbCurrent!=null) {
            if (cbCurrent.getId() != tvNow.getId()) {
                Drawable down = getActivity().getResources().getDrawable(R.drawable.xiajt_hui);
                down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
                cbCurrent.setCompoundDrawables(null, null, down, null);
                cbCurrent.setTag("1");
                cbCurrent.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Puts a header in its starting state of grey down arrow, tag "1" and black text, so its next
     * showText gives the down arrow and rank "0".
     */
    public void setDefault(TextView tvDf) {
        Drawable down = getActivity().getResources().getDrawable(R.drawable.xiajt_hui);
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
        tvDf.setCompoundDrawables(null, null, down, null);
        tvDf.setTag("1");
        tvDf.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * The adapter calls the first method with the clicked car row's item, and calls the second for
     * the wish row.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(CarInfoBean.DataBean item);
        void onListFragmentXinyuan();
    }
}
