/*
 * Shows the current user's wish entries from the MYWISH endpoint in a paged pull-to-refresh list.
 * Pulling down sets page to 1 and replaces the rows, and pulling up fetches the next page and
 * appends it, both through getMyWishes and the shared page and isRefresh fields. The add button
 * opens XinYuanActivty.
 */
package com.teltetix.haoChe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltetix.adapter.MyWishAcAdapter;
import com.teltetix.callback.DialogCallback;
import com.teltetix.carwashing.R;
import com.teltetix.entity.WishBean;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.DateUtil;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.XListView;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class MyWishAc extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	MyWishAcAdapter adapter;
	private ImageView add_tv;// 添加按钮
	private LinearLayout linearback;
	XListView x_listview; // 无限下拉列表

	/**
	 * The adapter holds this exact list, so the callbacks change it in place and then notify the
	 * adapter.
	 */
	private ArrayList<WishBean.DataBean> wish_list = new ArrayList<WishBean.DataBean>();

	/**
	 * Set by the list listener before each request; the callbacks use it to choose between
	 * clearing and appending, and whether to undo the page step.
	 */
	boolean isRefresh = false;// 是否为刷新

	private int page = 1;// 当前页码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_report);
		init();
		// The opening load runs with isRefresh false and page 1, appending to an empty list.
		getMyWishes();
	}

	private void init() {
		add_tv = (ImageView) findViewById(R.id.add_tv);
		add_tv.setOnClickListener(this);
		linearback = (LinearLayout) findViewById(R.id.linear_back);
		linearback.setOnClickListener(this);
		// XListView
		x_listview = (XListView) findViewById(R.id.x_listview);
		adapter = new MyWishAcAdapter(this, wish_list);
		x_listview.setAdapter(adapter);
		x_listview.setOnItemClickListener(this);
		x_listview.setPullRefreshEnable(true);
		x_listview.setPullLoadEnable(true);
		x_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				page = 1;
				getMyWishes();
			}

			@Override
			public void onLoadMore() {
				isRefresh = false;
				// The page count is raised before the request and rolled back in onError if it
				// fails, so a retry asks for the same page.
				page++;
				getMyWishes();
			}
		});
	}

	private void getMyWishes() {
		// StaticData.selfInfo must be filled before this screen opens, since its "userId" is sent
		// on every request alongside the page as "p".
		OkHttpUtils.get(APIUtils.MYWISH).tag(this).params("user_id", StaticData.selfInfo.get("userId")).params("p", page).execute(new DialogCallback<WishBean>(this,WishBean.class,false) {
			@Override
			public void onSuccess(WishBean wishBean, Call call, Response response) {
				onLoad();
				if (isRefresh) {
					// The old entries remain until the fresh page has arrived, then are swapped
					// out in one step.
					wish_list.clear();
				}
				wish_list.addAll(wishBean.getData());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				onLoad();
				if (!isRefresh) {
					page--;
				}
				Toast.makeText(MyWishAc.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Ends both pull indicators at once, since either request may have started this one, and shows
	 * the current time as the last refresh.
	 */
	public void onLoad() {
		x_listview.stopRefresh();
		x_listview.stopLoadMore();
		x_listview.setRefreshTime(DateUtil.nowTime());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		case R.id.add_tv:
			startActivity(new Intent(this, XinYuanActivty.class));
			break;
		}
	}
}
