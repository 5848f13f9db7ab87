/*
 * Personal-centre screen with a header showing the user's nickname and avatar, a tappable account
 * row, and a list of six entries that each open their own activity. onCreateView builds the list
 * from two parallel arrays, and onItemClick maps the tapped position back to an activity, so both
 * arrays and the switch must stay in the same order. onResume refreshes the header from stored
 * login data each time the screen returns. onResume and onPause report the page to Baidu mobile
 * statistics.
 */
package com.teltetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.IFragmentReplaceListenner;
import com.teltetix.adapter.MySelfAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.haoChe.MySellCarAc;
import com.teltetix.haoChe.MyWishAc;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyIconView;
import com.teltetix.selfInfo.CommonAddressActivity;
import com.teltetix.selfInfo.CommonCarActivity;
import com.teltetix.selfInfo.MyCountActivity;
import com.teltetix.selfInfo.MyCouponsActivity;
import com.teltetix.selfInfo.MycollectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**个人中心
 */
public class MySelfInfoFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Row labels; the loop in onCreateView runs over this array's length, so valuesImage needs at
	 * least as many entries, and each index here matches a case in onItemClick.
	 */
	private String[] values = {"我的优惠券","我的收藏","常用地址","常用车辆","我要卖车","购车心愿单"};
	/**
	 * Icon names, one per label at the same index, passed to MySelfAdapter as strings.
	 */
	private String[] valuesImage = {"my_icon20","my_icon19","my_icon03","my_icon02","my_icon06","my_icon05"};
	private MySelfAdapter adapter;
	private List<Map<String, String>> list;
	private ListView listView_self_set;
	private TextView textView_self_nickName;
	private String nickName;
	private MyCountFragment fragment;
	private LinearLayout linear_myself_changeCount;
	private MyIconView myIconView_myself_icon;
	private String phoneNum;
	private String headimgurl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private IFragmentReplaceListenner fragmentReplaceListenner;

	public void setFragmentReplaceListenner(IFragmentReplaceListenner l) {
		this.fragmentReplaceListenner = l;
	}
	
	@Override
	public void onResume() {
        super.onResume();
        // The helper reads with "" as its default (the nulls are the keys and values to save), so
        // a missing nickname leaves the label as it is.
        nickName = StaticData.getsharedPreferencesInfo(getActivity(), "login", "nickName", null, null);
		phoneNum = StaticData.getsharedPreferencesInfo(getActivity(), "login", "accountId", null, null);
        if(!nickName.equals("")){
        	textView_self_nickName.setText(nickName);
        }
		// Reloaded on every resume so that an avatar changed elsewhere shows on return.
		StartLoadImage.disPlay(StaticData.getSelfInfoByKey("smallIcon"), myIconView_myself_icon, R.drawable.log_image);
		StatService.onResume(this);
	}

	/**
	 * Views are looked up here, before onResume first runs, so onResume can write to
	 * textView_self_nickName.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout parameters are not applied.
		View view = inflater.inflate(R.layout.fragment_self_info, null);
		textView_self_nickName = (TextView) view.findViewById(R.id.textView_self_nickName);
		fragment = new MyCountFragment();
		listView_self_set = (ListView) view.findViewById(R.id.listView_self_set);
		myIconView_myself_icon = (MyIconView) view.findViewById(R.id.myIconView_myself_icon);
		list = new ArrayList<Map<String,String>>();
		for (int i = 0; i < values.length; i++) {
			// Each row is a map with the key "MyCenter" for the label and "valuesImage" for the
			// icon name, as handed to MySelfAdapter.
			Map<String, String> map = new HashMap<>();
			map.put("MyCenter",values[i]);
			map.put("valuesImage",valuesImage[i]);
			list.add(map);
		}
		adapter = new MySelfAdapter(list,getActivity());
		listView_self_set.setAdapter(adapter);
		//加入监听事件
		listView_self_set.setOnItemClickListener(this);
		/*跳转到账户管理*/
		linear_myself_changeCount = (LinearLayout) view.findViewById(R.id.linear_myself_changeCount);
		linear_myself_changeCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),MyCountActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		// position is the list row index; positions 0 to 5 follow the order of values, and any
		// other value does nothing.
		switch (position) {
		case 0:
			//我的优惠券
			intent.setClass(getActivity(), MyCouponsActivity.class);
			startActivity(intent);
			
			break;
		case 1:
			//我的收藏
			intent.setClass(getActivity(), MycollectActivity.class);
			startActivity(intent);
			
			break;
		case 2:
			//常用地址
			intent.setClass(getActivity(), CommonAddressActivity.class);
			startActivity(intent);
			
			break;
		case 3:
			//常用车辆
			intent.setClass(getActivity(), CommonCarActivity.class);
			startActivity(intent);
			
			break;
		case 4:
			//我要卖车
			intent.setClass(getActivity(), MySellCarAc.class);
			startActivity(intent);
			
			break;
		case 5:
			//购车心愿单
			intent.setClass(getActivity(), MyWishAc.class);
			startActivity(intent);
			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume so the statistics service can time the page
		// visit.
		StatService.onPause(this);
	}
}
