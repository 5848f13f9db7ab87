/*
 * Runs a car-insurance quote form with an auto-scrolling banner on top. onCreate restores the last
 * saved form from the serialized file "carInsurance.s", fills the fields from it, then requests
 * banner data. Banner maps go into adsList and matching ImageViews go into views; ImageAdapter
 * shows them in the pager, and ImageHandler advances the pager on a timer. On submit, checkInput
 * copies every field into the shared String fields and saves the bean, and only then does getMoney
 * post them and open the success screen when the reply's err is 0.
 */
package com.teltetix.carwashing;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.internet.AjaxCallBack;
import com.common.internet.FastHttp;
import com.common.internet.ResponseEntity;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.FormartNum;
import com.teltetix.helper.FormatNum;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.CarInsurancePopupwindow;
import com.teltetix.myView.ClearEditText;
import com.teltetix.selfInfo.ChooseProvinceActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarInsuranceActivity extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/** 弹出框			 */
	private CarInsurancePopupwindow myPopupwindow;
	/**
	 * Tapping it opens the centred CarInsurancePopupwindow.
	 */
	private TextView tv_whereInfo;
	/** 车牌省份简称			 */
	private TextView tv_carFirst;
	/** 输入车辆信息			 */
	private ClearEditText ed_carNum,ed_carChejia,ed_mashine,ed_pinpai,
	/** 输入个人信息			 */
	ed_name,ed_phone,ed_cardNum;
	/** 设置车辆首次日期			 */
	private TextView tv_carFistTime;
	/** 设置发证日期			 */
	private TextView tv_carSendTime;
	/**
	 * Replaced by a new dialog on every selectTime call.
	 */
	DatePickerDialog dialog;
	/**
	 * Filled by checkInput and read by getMoney, so a quote request must always follow a
	 * checkInput call that returned true.
	 */
	String vin,engine,brand,name,car_id,c_type,c_model,mobile,in_data,grant_data;
	private LinearLayout linear_dian;
	/**
	 * Holds one dot per ad; initDian rebuilds it and onPageSelected recolours it.
	 */
	private ImageView[] imageViews_dian;// 指示点数组
	private ViewPager viewpager_index_guide;// 广告栏
	/**
	 * The weak reference lets the activity be collected while delayed messages are still queued;
	 * handleMessage returns early once it is gone.
	 */
	private ImageHandler handler = new ImageHandler(
			new WeakReference<CarInsuranceActivity>(this));
	private ImageAdapter mImageAdapter;
	/**
	 * The same list object is given to ImageAdapter, so refilling it and calling
	 * notifyDataSetChanged is enough to change the pager.
	 */
	private ArrayList<ImageView> views = new ArrayList<ImageView>();// 广告图片
	/**
	 * Each map has the keys id, image, type and params, and index i matches views index i.
	 */
	private List<Map<String, Object>> adsList = new ArrayList<Map<String, Object>>();
	/**
	 * Form state that is written to and read from "carInsurance.s".
	 */
	private CarInsuranceBean bean;
	/**
	 * onActivityResult accepts a reply to this request only when resultCode is 5.
	 */
	private final int requestCode_Province = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_car_insurance);
		// Any failure while reading the saved object is ignored, and a new empty bean is used
		// instead.
		try {
			bean = (CarInsuranceBean) FileUtils.getObject(this,	"carInsurance.s");
		} catch (Exception e) {
		}
		if (bean==null) {bean = new CarInsuranceBean();}
		// Must run before loadAd, because reSetAds posts to viewpager_index_guide and uses
		// mImageAdapter, which are both created here.
		initView();
		loadAd();
	}
	
	private void loadAd(){
		FastHttp.ajax(APIUtils.ZKBANNER, new AjaxCallBack() {
			@Override
			public boolean stop() {
				return false;
			}
			
			@Override
			public void callBack(ResponseEntity responseEntity) {
				Log.d("aaaa", responseEntity.getContentAsString());
				try{
				JSONObject object = new JSONObject(responseEntity.getContentAsString());
				// Only a reply with err 0 replaces the ads, so a failed request leaves the current
				// banner as it was.
				if(object.getInt("err") == 0){
				adsList.clear();
				JSONArray dataArray = object.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					HomeADSEntity homeADSEntity = new HomeADSEntity();
					homeADSEntity.setType(dataObj.getString("img"));
					homeADSEntity.setImage(dataObj.getString("type"));
					homeADSEntity.setParams(dataObj.getString("url"));
					homeADSEntity.setId(i + "");
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("id", i + "");
					map.put("image", dataObj.getString("img"));
					map.put("type", dataObj.getString("type"));
					map.put("params", dataObj.getString("url"));
					adsList.add(map);
				}
				reSetAds();
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	
	private void reSetAds() {
		// post queues the work on the pager's UI message queue, so the views are created there
		// whichever thread delivers the reply.
		viewpager_index_guide.post(new Runnable() {
			@Override
			public void run() {
				if (adsList != null) {
					views.clear();
					for (int i = 0; i < adsList.size(); i++) {
						final Map<String, Object> adInfos = adsList.get(i);
						if (CarInsuranceActivity.this == null) {return;}
						ImageView imageView_recommand_test = new ImageView(
								CarInsuranceActivity.this);
						imageView_recommand_test.setScaleType(ImageView.ScaleType.CENTER_CROP);
						StartLoadImage.disPlay(adInfos.get("image").toString(), imageView_recommand_test, 0, true, true);
						StartLoadImage.loadImage(adInfos.get("image").toString(), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
						// views is filled in the same loop order as adsList, which keeps the
						// positional lookup in instantiateItem lined up.
						views.add(imageView_recommand_test);
					}
					// With more than one view the adapter now reports Integer.MAX_VALUE pages.
					mImageAdapter.notifyDataSetChanged();
					// The old dots are removed first, otherwise initDian would append a second
					// set.
					linear_dian.removeAllViews();
					initDian();
				}
			}
		});
	}
	
	
	//初始化
	private void initView() {
		tv_whereInfo = (TextView) findViewById(R.id.tv_whereInfo);
		tv_whereInfo.setOnClickListener(this);
		tv_carFistTime = (TextView) findViewById(R.id.tv_carFistTime);
		tv_carSendTime = (TextView) findViewById(R.id.tv_carSendTime);
		tv_carSendTime.setOnClickListener(this);
		tv_carFistTime.setOnClickListener(this);
		// Both dates start as today's text; selectTime later splits these texts on "-" into year,
		// month and day, so they must keep that form.
		tv_carFistTime.setText(FormatNum.getSystemData());
		tv_carSendTime.setText(FormatNum.getSystemData());
		ed_carNum = (ClearEditText)findViewById(R.id.ed_carNum);
		ed_carNum.setTransformationMethod(new AllCapTransformationMethod());
		tv_carFirst = (TextView)findViewById(R.id.tv_carFirst);
		ed_carChejia = (ClearEditText)findViewById(R.id.ed_carJiaNum);
		ed_carChejia.setTransformationMethod(new AllCapTransformationMethod());
		ed_cardNum = (ClearEditText)findViewById(R.id.ed_cardNum);
		ed_mashine = (ClearEditText)findViewById(R.id.ed_carMachineNum);
		ed_mashine.setTransformationMethod(new AllCapTransformationMethod());
		ed_pinpai = (ClearEditText)findViewById(R.id.ed_carPinNum);
		ed_pinpai.setTransformationMethod(new AllCapTransformationMethod());
		ed_name = (ClearEditText)findViewById(R.id.ed_name);
		ed_phone = (ClearEditText)findViewById(R.id.ed_phoneNum);
		tv_carFirst.setOnClickListener(this);
		// The saved plate stores the province prefix as its first character, which reverses the
		// concatenation in checkInput; for example "X12345" puts "X" in tv_carFirst and "12345" in
		// ed_carNum.
		if(!StringUtils.isEmpty(bean.getCarNum())){
		tv_carFirst.setText(bean.getCarNum().substring(0, 1));
		if(bean.getCarNum().length()>1){
		ed_carNum.setText(bean.getCarNum().substring(1, bean.getCarNum().length()));}}
		ed_carChejia.setText(bean.getCarCheJia());
		ed_cardNum.setText(bean.getCardNum());
		ed_pinpai.setText(bean.getCarBrand());
		ed_name.setText(bean.getName());
		ed_phone.setText(bean.getPhone());
		ed_mashine.setText(bean.getCarMachine());
		if(!StringUtils.isEmpty(bean.getCarFirstTime())){
		tv_carFistTime.setText(bean.getCarFirstTime());}
		if(!StringUtils.isEmpty(bean.getCarSendTime())){
		tv_carSendTime.setText(bean.getCarSendTime());}
		
		
		
		
		viewpager_index_guide = (ViewPager) findViewById(R.id.viewpager_index_guide);
		linear_dian = (LinearLayout) findViewById(R.id.linear_dian);
		// adsList is still empty here, so no dots are created until the banner data arrives.
		initDian();
		mImageAdapter = new ImageAdapter(views);
		viewpager_index_guide.setAdapter(mImageAdapter);
		viewpager_index_guide.addOnPageChangeListener(this);
		viewpager_index_guide.setCurrentItem(0);
		// BREAK_SILENT arrives after 5000 ms and schedules the first UPDATE_IMAGE another 5000 ms
		// later, so the first auto-advance comes about 10 s after start.
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_BREAK_SILENT, ImageHandler.MSG_DELAY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_Login_back:
			finish();
			break;
		case R.id.tv_whereInfo:
			popUp();
			break;
		case R.id.tv_carFirst:
			Intent intent = new Intent();
			intent.setClass(this, ChooseProvinceActivity.class);
			startActivityForResult(intent, requestCode_Province);
			break;
		case R.id.tv_carFistTime:
			selectTime((TextView) v);
			break;
		case R.id.tv_carSendTime:
			selectTime((TextView) v);
			break;
		case R.id.btn_getMoney:	
			// checkInput saves the form even when validation fails, and it also sets the fields
			// that getMoney sends.
			if(checkInput()){getMoney();}
			break;
		default:
			break;
		}
	}
	/**
	 * 弹出框
	 */
	private void popUp(){
		myPopupwindow = new CarInsurancePopupwindow(this);
		myPopupwindow.showAtLocation((View) findViewById(R.id.tv_whereInfo),Gravity.CENTER, 0, 0);
	}
	
	//选择时间
	private void selectTime(final TextView tv_time){
		// The text must have at least three "-"-separated parts, or indexing the split array
		// throws ArrayIndexOutOfBoundsException.
		String year = tv_time.getText().toString().split("-")[0];
		String month = tv_time.getText().toString().split("-")[1];
		String day = tv_time.getText().toString().split("-")[2];
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog.OnDateSetListener dialog_listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				tv_time.setText(year + "-"
						+ FormatNum.format(monthOfYear + 1) + "-"
						+ FormatNum.format(dayOfMonth));
			}
		};
		// DatePickerDialog months start at 0, so the text month is reduced by 1 here and onDateSet
		// adds 1 back; text month "03" becomes picker index 2, and a picked index 2 is written as
		// month 3 again.
		dialog = new DatePickerDialog(this, dialog_listener, FormartNum.toInt(year,calendar.get(Calendar.YEAR)),
				FormartNum.toInt(month,calendar.get(Calendar.MONTH)) - 1, FormartNum.toInt(day,calendar.get(Calendar.DAY_OF_MONTH)));
		dialog.show();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case requestCode_Province:
			// Only resultCode 5 is handled, and in that case data is read without a null check.
			if(resultCode == 5){
			// The chosen province replaces the plate prefix that checkInput later joins to the
			// typed number.
			String carProvince = data.getStringExtra("province");
			tv_carFirst.setText(carProvince);
			}
			
			
			break;
		default:
			break;
		}
	
	}

	
	//校验输入并保存
	private boolean checkInput(){
		boolean inputIsOk = false ;
		vin = ed_carChejia.getText().toString();
		engine = ed_mashine.getText().toString();
		brand = ed_pinpai.getText().toString();
		in_data = tv_carFistTime.getText().toString();
		grant_data = tv_carSendTime.getText().toString();
		name = ed_name.getText().toString();
		car_id = tv_carFirst.getText().toString()+ed_carNum.getText().toString();
		c_model = ed_cardNum.getText().toString();
		c_type ="身份证";
		mobile = ed_phone.getText().toString();
		
		// Saving before validation means even incomplete input is restored on the next onCreate.
		bean.setCarNum(car_id);
		bean.setCarCheJia(vin);
		bean.setCarMachine(engine);
		bean.setCarBrand(brand);
		bean.setName(name);
		bean.setPhone(mobile);
		bean.setCardNum(c_model);
		bean.setCarFirstTime(in_data);
		bean.setCarSendTime(grant_data);
		FileUtils.saveObject(this, "carInsurance.s", bean);
		
		// The first failing check shows its toast and later checks are skipped. A length below 2
		// means only the prefix, or nothing, is present; for example prefix "X" with an empty
		// number gives length 1. The two dates are never checked.
		if(car_id.length()<2){
			Toast.makeText(this, "请输入车牌号码", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(vin)){
			Toast.makeText(this, "请输入完整车架号", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(engine)){
			Toast.makeText(this, "请输入发动机号", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(brand)){
			Toast.makeText(this, "请输入品牌型号", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(name)){
			Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(c_model)){
			Toast.makeText(this, "请输入证件号", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isEmpty(mobile)){
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{inputIsOk = true;}
		return inputIsOk;
	}
	//请求报价接口
	private void getMoney(){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("vin", vin);
		hashMap.put("engine", engine);
		// Only brand is upper-cased before sending; every other value is sent exactly as read in
		// checkInput.
		hashMap.put("brand", brand.toUpperCase());
		hashMap.put("in_date", in_data);
		hashMap.put("grant_date", grant_data);
		hashMap.put("name", name);
		hashMap.put("c_type", c_type);
		hashMap.put("c_model", c_model);
		hashMap.put("mobile", mobile);
		hashMap.put("car_id", car_id);
		// user_id is taken from StaticData.selfInfo under the key "userId".
		hashMap.put("user_id", StaticData.selfInfo.get("userId"));
		FastHttp.ajax(APIUtils.AllLOGIN+"account/getQuote", hashMap, new AjaxCallBack() {
					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						responseEntity.getContentAsString();
						Log.d("aa", "aa"+responseEntity.getContentAsString());
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseEntity.getContentAsString());
							int errCode = jsonObject.getInt("err");
							// err 0 opens InsuranceSuccessActivity; any other code, or a reply
							// that fails to parse as JSON, shows the same retry toast.
							if(errCode ==0){
								startActivity(new Intent(CarInsuranceActivity.this, InsuranceSuccessActivity.class));
							}else{
								Toast.makeText(CarInsuranceActivity.this, "获取报价出错啦，请稍后重试！", Toast.LENGTH_LONG).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(CarInsuranceActivity.this, "获取报价出错啦，请稍后重试！", Toast.LENGTH_LONG).show();
						}		
						}
				});
	}
	
	/**
	 * Drives the auto-scroll. UPDATE_IMAGE advances one page and re-arms itself, BREAK_SILENT arms
	 * it, PAGE_CHANGED syncs the index, and KEEP_SILENT only triggers the removal below.
	 */
	private static class ImageHandler extends Handler {
		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final int MSG_KEEP_SILENT = 2;
		protected static final int MSG_BREAK_SILENT = 3;
		protected static final int MSG_PAGE_CHANGED = 4;
		protected static final long MSG_DELAY = 5000;
		/**
		 * Page index of the pager, which moves forward on each tick and is overwritten by manual
		 * page changes.
		 */
		private int currentItem = 0;
		private WeakReference<CarInsuranceActivity> weakReference;
		protected ImageHandler(WeakReference<CarInsuranceActivity> wk) {
			weakReference = wk;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("IndexFragment", "receive message " + msg.what);
			CarInsuranceActivity activity = weakReference.get();
			if (activity == null) {
				return;
			}
			// Every incoming message first cancels any pending UPDATE_IMAGE, so at most one timer
			// is pending and KEEP_SILENT, which hits the default case, pauses scrolling.
			if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
				activity.handler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
			case MSG_UPDATE_IMAGE:
				currentItem++;
				// Because the adapter reports Integer.MAX_VALUE pages, incrementing without
				// wrapping keeps the loop going.
				activity.viewpager_index_guide.setCurrentItem(currentItem);
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_BREAK_SILENT:
				activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE,
						MSG_DELAY);
				break;
			case MSG_PAGE_CHANGED:
				// arg1 carries the selected position from onPageSelected, so the next tick
				// continues from the page the user swiped to.
				currentItem = msg.arg1;
				break;
			default:
				break;
			}
		}
	}

	private class ImageAdapter extends PagerAdapter {
		private ArrayList<ImageView> viewlist;
		public ImageAdapter(ArrayList<ImageView> viewlist) {
			this.viewlist = viewlist;
		}
		@Override
		public int getCount() {
			// Reporting Integer.MAX_VALUE pages lets the pager loop; instantiateItem maps each
			// position back with modulo, so with 3 ads position 7 shows ad 1.
			if (viewlist.size() > 1) {
				return Integer.MAX_VALUE;
			} else if (viewlist.size() == 1) {
				return 1;
			}
			return 0;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		/**
		 * Nothing is removed here; views are reused and detached in instantiateItem instead.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("------>", position+"--");
			int fposition;
			// An empty list gives fposition 0, which avoids a modulo by zero; getCount returns 0
			// in that case, so the pager asks for no item.
			if(viewlist.size()==0){fposition = 0;}else{fposition = position % viewlist.size();}
			Log.i("------>", fposition+"-qqqq-");
			if (fposition < 0) {
				fposition = fposition + viewlist.size();
			}
			ImageView view = viewlist.get(fposition);
			ViewParent vp = view.getParent();
			// Because destroyItem keeps views attached, the same ImageView can still sit in the
			// container, and addView would throw IllegalStateException for a view that already has
			// a parent.
			if (vp != null) {
				ViewGroup parent = (ViewGroup) vp;
				parent.removeView(view);
			}
			container.addView(view);
			// Relies on adsList and views sharing indexes, as built by reSetAds.
			final Map<String, Object> adInfos = adsList.get(fposition);
			adInfos.get("id").toString();
			adInfos.get("image").toString();
			final String type = adInfos.get("type").toString();
			final String params = adInfos.get("params").toString();
			
			OpenLocalConfig.openAdvertising(CarInsuranceActivity.this);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type "1" opens PushAdsActivity with the ad's url as the "params" extra; type
					// "2" and every other type do nothing.
					if (type.equals("1")) {
						Intent intent = new Intent(
								CarInsuranceActivity.this,
								PushAdsActivity.class);
						intent.putExtra("params", params);
						startActivity(intent);
					} else if (type.equals("2")) {
					}
				}
			});
			return view;
		}
	}
	
	/**
	 * Creates one dot per ad, with the first one drawn as round02 to mark it selected and the rest
	 * as round01.
	 */
	private void initDian() {
		 imageViews_dian = new ImageView[adsList.size()];
		 for(int i=0;i<adsList.size()&&CarInsuranceActivity.this!=null;i++){
		 ImageView imageView =new ImageView(this);
		 // Layout params take pixels, so each dot is 16 by 16 px with a 15 px gap on its right.
		 LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(16,16);
		 lp.setMargins(0, 0, 15, 0);
		 imageView.setLayoutParams(lp);
		 imageViews_dian[i]=imageView;
		 
		 if(i==0){
		 imageViews_dian[i].setBackgroundResource(R.drawable.round02);
		 }else{
		 imageViews_dian[i].setBackgroundResource(R.drawable.round01);
		 }
		 linear_dian.addView(imageViews_dian[i]);
		}	
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		// Auto-scroll restarts 5000 ms after the pager goes idle and pauses while it is dragged.
		case ViewPager.SCROLL_STATE_IDLE:
			handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE,
					ImageHandler.MSG_DELAY);
			break;
		case ViewPager.SCROLL_STATE_DRAGGING:
			// The handler's removal of pending UPDATE_IMAGE messages is what stops scrolling
			// during a drag.
			handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		handler.sendMessage(Message.obtain(handler,
				ImageHandler.MSG_PAGE_CHANGED, position, 0));
		// With no dots the loop body never runs, so the modulo by zero is never reached; with 3
		// dots, position 4 highlights dot 1.
		for(int i=0;i<imageViews_dian.length;i++){
			imageViews_dian[i].setBackgroundResource(R.drawable.round01);
			imageViews_dian[position % imageViews_dian.length].setBackgroundResource(R.drawable.round02);
		}
	}
}
