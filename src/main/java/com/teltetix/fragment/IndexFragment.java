/*
 * Drives the home screen's auto-rotating ad banner and its city label. Ads come from a cached
 * "homead" list and a network request, and both fill adsList. reSetAds turns adsList into one
 * ImageView per ad in views, which the pager adapter pages through endlessly, plus a matching row
 * of indicator dots. ImageHandler times the rotation: it moves the pager one page every 5000 ms
 * while the pager is idle and pauses while the user drags, and page changes are fed back to it. A
 * banner tap either opens an activity or is passed to the child RecommendFragment, and the city
 * label comes from stored user info or from setLocation.
 */
package com.teltetix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.common.internet.AjaxCallBack;
import com.common.internet.FastHttp;
import com.common.internet.ResponseEntity;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.FileUtils;
import com.teltetix.carwashing.HomeADSEntity;
import com.teltetix.carwashing.PushAdsActivity;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.Cities;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends Fragment implements ViewPager.OnPageChangeListener {

	private ViewPager viewpager_index_guide;
	private ImageAdapter mImageAdapter;
	/**
	 * Ad records keyed "id", "image", "type" and "params". Index i here matches view i in views
	 * and dot i, so all three must be rebuilt together, as reSetAds does.
	 */
	private List<Map<String, Object>> adsList = new ArrayList<Map<String, Object>>();
	private TextView textView_location;
	/**
	 * Parsed ads that are saved under the "homead" cache key. The cached list replaces it on load,
	 * and a successful network response refills it.
	 */
	private ArrayList<HomeADSEntity> homeADSEntities=new ArrayList<HomeADSEntity>();
	/**
	 * Banner page views, shared by reference with ImageAdapter, so changes made here reach the
	 * pager once notifyDataSetChanged runs.
	 */
	private ArrayList<ImageView> views;
	private ImageView[] imageViews_dian;
	private LinearLayout linear_dian;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		views = new ArrayList<ImageView>();
		// Attached (its onCreate reads arguments) so getWasherInfo has an activity to start from.
		recommend.setArguments(new Bundle());
		getChildFragmentManager().beginTransaction().add(recommend, "recommend").commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_index, null);
		viewpager_index_guide = (ViewPager) view.findViewById(R.id.viewpager_index_guide);
		linear_dian = (LinearLayout) view.findViewById(R.id.linear_dian);
		initDian();
		
		mImageAdapter = new ImageAdapter(views);
		viewpager_index_guide.setAdapter(mImageAdapter);
		viewpager_index_guide.setOnPageChangeListener(this);
		viewpager_index_guide.setCurrentItem(0);
		// BREAK_SILENT makes the handler queue the first advance another 5000 ms later, so the
		// first automatic scroll comes about 10 s after the view is created.
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_BREAK_SILENT, ImageHandler.MSG_DELAY);
		
		textView_location = (TextView) view.findViewById(R.id.textView_location);
		textView_location.setText(MyBaseApplication.myApp.helper.getHome_cityName());
		loadLocation(getActivity());
		loadAdvertisingInfo();

		return view;
	}

	
	/**
	 * Starts the network load, then fills adsList from the cached list if one exists and rebuilds
	 * the banner. A successful response clears adsList and rebuilds the banner from the server
	 * data.
	 */
	private void loadAdvertisingInfo() {
		loadAd();	
		Object object=FileUtils.getObject(getActivity(), "homead");
		if(object!=null){
			homeADSEntities=(ArrayList<HomeADSEntity>) object;
			if(homeADSEntities!=null){
				for (int i = 0; i < homeADSEntities.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", ""+i);
					map.put("image", homeADSEntities.get(i).getImage());
					map.put("type", homeADSEntities.get(i).getType());
					map.put("params", homeADSEntities.get(i).getParams());
					adsList.add(map);
				}
				reSetAds();
			}
			
		}
		
	}
	
	
	/**
	 * Refreshes from the network only, without reading the cache.
	 */
	public void loadAdvertisingInfo(Context context) {
		loadAd();
	}
	
	private void loadAd(){
		FastHttp.ajax(APIUtils.HOMEAD,new AjaxCallBack() {
			
			@Override
			public boolean stop() {
				return false;
			}
			
			@Override
			public void callBack(ResponseEntity content) {
				Log.d("aaaa", content.toString());
				// Only status 0 with err 0 replaces the ads. Any other status or a nonzero err
				// leaves the current ads and cache as they are, and a JSONException is printed and
				// skips saving and rebuilding.
				switch (content.getStatus()) {
				case 0:
					JSONObject object;
					try {
						object = new JSONObject(content.getContentAsString());
						int err = object.getInt("err");
						if (err == 0) {
							adsList.clear();
							homeADSEntities.clear();
							JSONArray arr=object.getJSONArray("data");
							// Each entry's "img" and "url" become image and params, and its id is
							// the array index; for example, the third entry gets "2".
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj=arr.getJSONObject(i);
								HomeADSEntity homeADS=new HomeADSEntity();
								homeADS.setType(obj.getString("type"));
								homeADS.setImage(obj.getString("img"));
								homeADS.setParams(obj.getString("url"));
								homeADS.setId(""+i);
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("id", ""+i);
								map.put("image", obj.getString("img"));
								map.put("type", obj.getString("type"));
								map.put("params", obj.getString("url"));
								adsList.add(map);		
								homeADSEntities.add(homeADS);
							}	
							// Caches the parsed list so a later start can show the banner before
							// the network answers.
							FileUtils.saveObject(getActivity(), "homead",homeADSEntities);
						    reSetAds();
								
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		});
	}

	private void reSetAds(){

		// Posted to the pager so the ImageViews are created and the adapter is notified on the UI
		// thread, whatever thread the caller is on.
		viewpager_index_guide.post(new Runnable() {

			@Override
			public void run() {
				if (adsList != null) {
					views.clear();
					for (int i = 0; i < adsList.size(); i++){
						Map<String, Object> adInfos = adsList.get(i);
						// Stops when the fragment is detached, because each new ImageView needs
						// the activity as its context.
						if (getActivity() == null) {
							return;
						}
						ImageView imageView_recommand_test = new ImageView(getActivity());
						imageView_recommand_test.setScaleType(ImageView.ScaleType.CENTER_CROP);
						StartLoadImage.disPlay(adInfos.get("image").toString(), imageView_recommand_test, R.drawable.banner_default, true, true);
						views.add(imageView_recommand_test);
						
					}
					mImageAdapter.notifyDataSetChanged();
					// The old dots are removed first because initDian only adds dots.
					linear_dian.removeAllViews();
					initDian();
					
				}

			}

		});
	}
	/**
	 * Shows a non-empty stored cityName and saves it to the helper, then looks up its id in the
	 * local city list, saves it and sends it as cityId. If the info is missing, the name is empty
	 * or no city matches, cityId "2" is sent instead.
	 */
	public synchronized void loadLocation(final Context context) {
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {

			@Override
			public void onUserInfoLoaded(Map<String, String> data) {
				
				if(data!=null){
					List<Cities>mList=OpenLocalConfig.openCity(context);
					if(!StaticData.getSelfInfoByKey("cityName").equals("")){
						textView_location.setText(StaticData.getSelfInfoByKey("cityName"));
						MyBaseApplication.myApp.helper.setHome_cityName(StaticData.getSelfInfoByKey("cityName"));
						for (int i = 0; i < mList.size(); i++) {
							if(mList.get(i).cityName.equals(StaticData.getSelfInfoByKey("cityName"))){
								Log.d("aaa", "city_id"+mList.get(i).cityId);
								MyBaseApplication.myApp.helper.setHome_cityId(mList.get(i).cityId);
								StaticData.updateModlInfoWithThread(new String[]{"cityId"}, new String[]{mList.get(i).cityId}); 
								return;
							}
						}
					}
				}
				StaticData.updateModlInfoWithThread(new String[]{"cityId"}, new String[]{"2"}); 
			}
			
		});
	}
	/**
	 * Expects "name:id", the form LocationServiceFragment passes to its callback; for example,
	 * "A:12" shows A and saves id 12. Text without a colon throws ArrayIndexOutOfBoundsException
	 * at citys[1], after the label has already been set.
	 */
	public void setLocation(String text){
		String[] citys=text.split(":");
		textView_location.setText(citys[0]);
		MyBaseApplication.myApp.helper.setHome_cityName(citys[0]);
		MyBaseApplication.myApp.helper.setHome_cityId(citys[1]);
		StaticData.updateModlInfoWithThread(new String[]{"cityId"}, new String[]{citys[1]});
	}

	/**
	 * Adds one 16×16 px dot per ad with a 15 px right margin and highlights the first. With 0 or 1
	 * ads the row is made INVISIBLE, so it still takes up its space.
	 */
	private void initDian() {
		imageViews_dian = new ImageView[adsList.size()];
		for (int i = 0; i < adsList.size(); i++) {
			if (getActivity() == null) {
				return;
			}
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(16,16);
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
		if(adsList.size()<=1){
			linear_dian.setVisibility(View.INVISIBLE);
		}else{
			linear_dian.setVisibility(View.VISIBLE);
		}
		
	}

	private class ImageAdapter extends PagerAdapter {

		private ArrayList<ImageView> viewlist;
		public ImageAdapter(ArrayList<ImageView> viewlist) {
			this.viewlist = viewlist;
		}


		@Override
		public int getCount() {
			// A single ad gives one fixed page. Two or more ads give Integer.MAX_VALUE pages, so
			// swiping and auto-rotation never reach an end; instantiateItem maps each position
			// back to an ad by modulo.
			if(viewlist.size()==1){
				return 1;
			}else if(viewlist.size()>0){
				return Integer.MAX_VALUE;
			}else{
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are left in the container. instantiateItem later detaches a reused view from its
		 * old parent before adding it again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("------>", position + "--");
			int fposition;
			if(viewlist.size()==0){
				fposition = 0;
			}else{
				 // Maps the virtual page to an ad; for example, with 3 ads, position 7 gives 7 % 3
				 // = 1.
				 fposition = position % viewlist.size();
			}
			Log.i("------>", fposition + "-qqqq-");
			if (fposition < 0) {
				fposition = viewlist.size() + fposition;
			}

			ImageView view = viewlist.get(fposition);
			// One ImageView stands for every position with the same remainder, so it is removed
			// from any parent it still has; adding a view that already has a parent throws
			// IllegalStateException.
			ViewParent vp = view.getParent();
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			
			container.addView(view);
			Map<String, Object> adInfos = adsList.get(fposition);
			adInfos.get("id").toString();
			adInfos.get("image").toString();
			final String type = adInfos.get("type").toString();
			final String params = adInfos.get("params").toString();
			final List<Map<String, Object>> list=OpenLocalConfig.openAdvertising(getActivity());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type "1" opens PushAdsActivity with params, and type "2" does nothing. Any
					// other type is looked up in the local advertising config, and the first entry
					// with that type passes its own params to the child RecommendFragment.
					if(type.equals("1")){
						Intent intent=new Intent(getActivity(), PushAdsActivity.class);
						intent.putExtra("params", params);
						startActivity(intent);
					}else if(type.equals("2")){

					}else{
						for (int i = 0; i < list.size(); i++){
							if(list.get(i).get("type").equals(type)){
								recommend.getWasherInfo(list.get(i).get("params").toString());
								return;
							}
						}
					}
					
				}
			});
			return view;
		}
		

	}
	/**
	 * Child fragment added in onCreate; taps on banners of other types are routed to it.
	 */
	final RecommendFragment recommend=new RecommendFragment();

	/*********************************
	 * view轮播切换
	 ********************************/

	private ImageHandler handler = new ImageHandler(new WeakReference<IndexFragment>(this));

	private AtomicInteger what = new AtomicInteger(0);

	private boolean isContinue = true;
	private boolean isScrolled = false;

	/**
	 * When idle, the next advance is queued 5000 ms out, or KEEP_SILENT is sent if there are 0 or
	 * 1 ads; dragging also sends KEEP_SILENT. Because the handler drops pending advances on each
	 * message it handles, KEEP_SILENT pauses rotation until the pager is idle again.
	 */
	@Override
	public void onPageScrollStateChanged(final int status) {
		switch (status) {
		case ViewPager.SCROLL_STATE_IDLE:// 无操作状态时延时5秒执行一次
			if (adsList.size() > 1) {
				handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
			} else {
				handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
			}
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:// 正在滚动...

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
	public void onPageSelected(final int position) {
		// Tells the handler the visible page so the next automatic advance continues from where
		// the user left it.
		handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED,
				position, 0));

		for (int i = 0; i < imageViews_dian.length; i++) {
			imageViews_dian[i].setBackgroundResource(R.drawable.round01);
			// Resets every dot, then highlights the one at position modulo the dot count; for
			// example, page 7 with 3 dots highlights dot 1. With no dots the loop body never runs,
			// so no modulo by zero happens.
			imageViews_dian[position % imageViews_dian.length].setBackgroundResource(R.drawable.round02);
		}
	}

	/**
	 * Runs the rotation on the looper of the thread that constructs the fragment. It holds the
	 * fragment through a weak reference so that delayed messages still queued do not keep a
	 * discarded fragment alive.
	 */
	private static class ImageHandler extends Handler {

		private WeakReference<IndexFragment> weakReference;
		/**
		 * The pager's virtual page index, advanced by one on each MSG_UPDATE_IMAGE and overwritten
		 * by MSG_PAGE_CHANGED.
		 */
		private int currentItem = 0;

		protected ImageHandler(WeakReference<IndexFragment> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("IndexFragment", "receive message " + msg.what);
			IndexFragment fragment = weakReference.get();
			if (fragment == null) {
				// 已经回收，不再处理
				return;

			}

			// Each handled message first drops any queued advances, so duplicates queued by idle
			// events collapse into the single one this switch may queue again.
			if (fragment.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				fragment.handler.removeMessages(MSG_UPDATE_IMAGE);
			}

			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				// With exactly one view the rotation stops here; otherwise the next advance is
				// queued 5000 ms later.
				if (fragment.views.size() != 1) {
					currentItem++;
					fragment.viewpager_index_guide.setCurrentItem(currentItem);
					fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
							MSG_DELAY);
				}
				break;
			case MSG_KEEP_SILENT:
				// 只要不发送消息就暂停了
				break;
			case MSG_BREAK_SILENT:
				fragment.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// 记录当前的页号，避免播放的时候页面显示不正确。

				currentItem = msg.arg1;

				break;
			default:
				break;
			}
		}

		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final int MSG_KEEP_SILENT = 2;
		protected static final int MSG_PAGE_CHANGED = 4;

		/* 从开始页面开始播放 */
		protected static final int MSG_BREAK_SILENT = 3;

		// 轮播间隔时间
		protected static final long MSG_DELAY = 5000;

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
