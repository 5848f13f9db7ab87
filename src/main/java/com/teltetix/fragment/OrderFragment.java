/*
 * Shows a user's orders in three tabbed, paged lists: every order, orders in states 4 to 6, and
 * orders in state 7. It also opens a detail screen for a tapped order. Each list has its own fetch
 * method: it gets the user through StaticData.LoadSelfInfo, calls ORDER_GETORDERS with that list's
 * offset, the shared page size and a state filter, and turns each JSON order into a map of
 * strings. The merge into the adapter's backing list is then posted to the list view's thread. The
 * offsets, page size, refresh flags and the one empty-state panel are fields that pull callbacks,
 * tab clicks and responses all read and write. getPayOrderInfo fetches one order by id, builds the
 * same map, publishes it through StaticData.orderInfo and starts the activity that matches its
 * state.
 */
package com.teltetix.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.centaline.lib.views.MeListView;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.MyInterface.OnContansInfo;
import com.teltetix.adapter.AllOrderAdapter;
import com.teltetix.adapter.AppraiseAdapter;
import com.teltetix.adapter.OrderDoingAdatper;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.DateUtil;
import com.teltetix.helper.MyProgressDialog;
import com.teltetix.helper.StaticData;
import com.teltetix.order.ActivityAlreadyBuy;
import com.teltetix.order.ActivityCancelOrder;
import com.teltetix.order.ActivityDisappearOrder;
import com.teltetix.order.ActivityHasbeenEvaluated;
import com.teltetix.order.ActivityWaitSure;
import com.teltetix.order.ActivityWriteAppraise;
import com.teltetix.order.ObligationActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three tab headers. The lists, adapters and paging state
 * are fields, so the anonymous callbacks below can still reach them after onCreateView returns.
 */
public class OrderFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Tab header labels and the bars under them. The selected tab gets the rigistor_top colour on
	 * its label and bar, and the other labels turn black.
	 */
	private TextView tv_show_allorder, tv_below_allorder, tv_show_order_appraise, tv_below_order_appraise;
	private RelativeLayout show_all_order;
	/**
	 * One empty-state panel shared by all three tabs. text_haveNoOrder inside it is rewritten with
	 * the message of whichever list last reported itself empty, so a response for a hidden tab can
	 * change what the visible tab shows.
	 */
	private LinearLayout ll_showNone;
	private TextView tv_show_doing, tv_below_doing;
	/**
	 * Three lists in the same area. onClick makes one VISIBLE and the other two INVISIBLE, so all
	 * three keep their layout space and go on loading in the background.
	 */
	private MeListView lv_show_order_all,lv_show_order_doing,lv_show_order_appraise;
	private RelativeLayout show_doing,show_order_appraise;
	private TextView text_haveNoOrder;
	/**
	 * Created in onCreateView with a loading message. Only the all-orders response path dismisses
	 * it: once when the response arrives and again after a successful merge.
	 */
	private MyProgressDialog myProgressDialog;
	/**
	 * Rebuilt by every getPayOrderInfo response and holds at most the one order it parsed. Element
	 * 0 is what gets published to StaticData.orderInfo.
	 */
	private List<Map<String, String>> orderinfoList;
	/**
	 * Each list backs its adapter, so the instance must stay the same. Responses clear and refill
	 * it in place on the UI thread and then notify the adapter; they never assign a new list.
	 */
	private List<Map<String,String>> allList, doList, praiseList;//所有订单、正在进行的订单、待评价的订单
	private AllOrderAdapter orderAdapter;
	private OrderDoingAdatper doingAdatper;
	private AppraiseAdapter appraiseAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Request body for the detail call: a one-element JSON array holding the tapped order id,
	 * replaced on each call.
	 */
	private JSONArray jsonArrayOrder;
	/**
	 * Order id taken from StaticData.needPayOrder in onCreateView, kept here after the static
	 * value is blanked.
	 */
	private String  needpayorder;
	/**
	 * Row offsets sent as the "index" parameter for the all, in-progress and awaiting-evaluation
	 * lists. Each advances by number on a pull-up that follows a full page, and returns to 0 on
	 * pull-down or tab click. A response appends its rows unless its tab's offset is 0 when the
	 * merge runs.
	 */
	private int index = 0,indexdoing = 0,indexwait = 0;
	/**
	 * Page size sent as "number" for all three lists. A page counts as full only when it brings
	 * the list to exactly offset plus this value, and only then does a pull-up fetch more.
	 */
	private int number = 20;
	/**
	 * isRefresh is set by every pull-down and cleared when an all-orders response parses.
	 * isRefreshDoing and isRefreshAppraise are cleared only by an empty in-progress or
	 * awaiting-evaluation result; a non-empty result leaves them set.
	 */
	private boolean isRefresh = false,isRefreshDoing = true,isRefreshAppraise = true;//全部订单刷新，进行中的订单刷新，待评价的订单刷新


	/**
	 * Builds the tab UI and wires each list to its adapter, item click and pull callbacks, then
	 * starts loading all three lists. The rows arrive later through the fetch methods' callbacks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// Inflated with a null parent; the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_for_order, null);
		tv_show_allorder = (TextView) view.findViewById(R.id.tv_show_allorder);
		tv_below_allorder = (TextView) view.findViewById(R.id.tv_below_allorder);
		tv_show_doing = (TextView) view.findViewById(R.id.tv_show_doing);
		tv_below_doing = (TextView) view.findViewById(R.id.tv_below_doing);
		tv_show_order_appraise = (TextView) view.findViewById(R.id.tv_show_order_appraise);
		tv_below_order_appraise = (TextView) view.findViewById(R.id.tv_below_order_appraise);
		text_haveNoOrder = (TextView) view.findViewById(R.id.text_haveNoOrder);
		lv_show_order_all = (MeListView) view.findViewById(R.id.lv_show_order_all);
		lv_show_order_doing = (MeListView) view.findViewById(R.id.lv_show_order_doing);
		lv_show_order_appraise = (MeListView) view.findViewById(R.id.lv_show_order_appraise);
		show_all_order = (RelativeLayout) view.findViewById(R.id.show_all_order);
		show_doing = (RelativeLayout) view.findViewById(R.id.show_doing);
		show_order_appraise = (RelativeLayout) view.findViewById(R.id.show_order_appraise);
		ll_showNone = (LinearLayout) view.findViewById(R.id.ll_showNone);
		show_all_order.setOnClickListener(this);
		show_doing.setOnClickListener(this);
		show_order_appraise.setOnClickListener(this);
		// The all-orders tab starts selected: its label and bar take the highlight colour and its
		// list is shown.
		tv_show_allorder.setTextColor(getResources().getColor(R.color.rigistor_top));
		tv_below_allorder.setBackgroundColor(getResources().getColor(R.color.rigistor_top));
		lv_show_order_all.setVisibility(View.VISIBLE);
		// The lists must exist before the adapters below are built on them, because the adapters
		// and the fetch callbacks share these instances.
		allList = new ArrayList<Map<String, String>>();
		doList = new ArrayList<Map<String,String>>();			
		praiseList = new  ArrayList<Map<String,String>>();	
		
		// Each list is put into its refreshing state and allowed to load more. The first runnable
		// posted by its fetch method turns refreshing off again.
		lv_show_order_all.setRefresh(true);
		lv_show_order_all.setCanRefreshMore(true);
		orderAdapter = new AllOrderAdapter(allList, getActivity());
		lv_show_order_all.setAdapter(orderAdapter);
		
		lv_show_order_doing.setRefresh(true);
		lv_show_order_doing.setCanRefreshMore(true);
		doingAdatper = new OrderDoingAdatper(doList, getActivity());
		lv_show_order_doing.setAdapter(doingAdatper);
		
		lv_show_order_appraise.setRefresh(true);
		lv_show_order_appraise.setCanRefreshMore(true);
		appraiseAdapter = new AppraiseAdapter(praiseList, getActivity());
		lv_show_order_appraise.setAdapter(appraiseAdapter);
		
			
		//点击item 布局
		lv_show_order_all.setOnItemClickListener(new AdapterView.OnItemClickListener()	 {
			Intent intent = new Intent();

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Opens the detail of the tapped order by its "orderId" value. position indexes
				// allList directly, the same list the adapter shows.
				getPayOrderInfo(allList.get(position).get("orderId"));
				}
		});
		
		lv_show_order_doing.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			Intent intent = new Intent();

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Same as the all-orders list, but the tapped row is looked up in doList.
				getPayOrderInfo(doList.get(position).get("orderId"));
			}
		});
		
		lv_show_order_appraise.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			Intent intent = new Intent();

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// The tapped row is looked up in praiseList, the awaiting-evaluation list.
				getPayOrderInfo(praiseList.get(position).get("orderId"));
			}
		});	
		
		//全部订单上拉加载更多，下拉刷新。
		
		lv_show_order_all.setOnRefreshCallBack(new MeListView.OnRefreshCallBack() {
			
			// A pull-up asks for the next page only when the last load filled a whole page.
			// Example: offset 0 with 20 rows gives 0 + 20 == 20, so the offset becomes 20 and rows
			// from 20 on are requested. If only 7 come back, the list holds 27; 20 + 20 != 27, so
			// nothing more is fetched.
			@Override
			public void upRefresh() {
				lv_show_order_all.setRefresh(false);
				// The offset moves before the request is sent. If that load fails, the offset is
				// 20 but there are still 20 rows, so the test fails on every later pull and only a
				// pull-down restarts paging.
				if((index + number)==allList.size()){
					 index = index + number;
					 initViewForAllOrder();
				}
			}
			@Override
			public void downRefresh() {
				// A pull-down restarts from offset 0 with page size 20, so the response replaces
				// allList with the first page instead of appending.
				isRefresh = true;
				 index = 0;
				 number = 20;
				initViewForAllOrder();
				// Refreshing is switched off at once here; the response's first runnable does it
				// again when it arrives.
				lv_show_order_all.setRefresh(false);
			}
		});
		
		
		lv_show_order_doing.setOnRefreshCallBack(new MeListView.OnRefreshCallBack() {
			
			@Override
			public void upRefresh() {
				lv_show_order_doing.setRefresh(false);
				// Same full-page test as the all-orders list, using indexdoing and doList. With
				// indexdoing 20 and 40 rows, 20 + 20 == 40, so rows from 40 on are requested.
				if((indexdoing + number) == doList.size()){
					indexdoing = indexdoing + number;
					initViewDoingAllOrder();
				}
			}
			
			@Override
			public void downRefresh() {
				// This pull-down sets isRefresh, which only the all-orders response reads;
				// isRefreshDoing keeps whatever value it had.
				isRefresh = true;
				 indexdoing = 0;
				 number = 20;
				initViewDoingAllOrder();
				lv_show_order_doing.setRefresh(false);
			}
		});
		
		
		lv_show_order_appraise.setOnRefreshCallBack(new MeListView.OnRefreshCallBack() {
			
			@Override
			public void upRefresh() {
				lv_show_order_appraise.setRefresh(false);
				// Full-page test for the awaiting-evaluation list: indexwait plus number must
				// equal praiseList.size() before indexwait advances and the next page is
				// requested.
				if((indexwait + number) == praiseList.size()){
					indexwait = indexwait + number;
					waitAppraise();
				}
			}
			
			@Override
			public void downRefresh() {
				isRefresh = true;
				 // Back to offset 0, so the response replaces praiseList instead of appending to
				 // it.
				 indexwait = 0;
				 number = 20;
				waitAppraise();
				lv_show_order_appraise.setRefresh(false);
				
			}
		});
		
		
		
		
		
		// First all-orders request, sent before the loading dialog is created. index is 0, so its
		// merge clears allList before adding.
		initViewForAllOrder();
		// A pending order id in StaticData.needPayOrder is used once. It is copied, the static
		// value is blanked so a later onCreateView does not reopen it, and its detail screen is
		// requested.
		if(!StaticData.needPayOrder.equals("")){
			needpayorder = StaticData.needPayOrder;
			StaticData.needPayOrder = "";
			getPayOrderInfo(needpayorder);
		}
		
		// Only all-orders responses dismiss this dialog, even null or unparsable ones, through
		// their first posted runnable. If LoadSelfInfo yields null user info, no request is made
		// and nothing here dismisses it.
		myProgressDialog = new MyProgressDialog(getActivity(), "正在加载中…");
		myProgressDialog.show();
		ll_showNone.setVisibility(View.GONE);
		// These flags make the first empty response for the doing and appraise tabs leave the
		// empty-state panel alone, so a hidden tab's initial load cannot cover the visible tab.
		isRefreshDoing = true;
		isRefreshAppraise = true;
		// StaticData.selfInfo is cleared before the second round of requests, so their
		// LoadSelfInfo calls start with an empty selfInfo.
		StaticData.selfInfo.clear();
		// Second all-orders request. index is still 0 when each merge runs, so each response
		// clears allList before adding and the first page is not listed twice.
		initViewForAllOrder();
		// The hidden tabs also load in the background, using the current values of indexdoing and
		// indexwait.
		initViewDoingAllOrder();
		waitAppraise();
		return view;
	}

	@Override
	public void onClick(View v)
	{
		// Each case sets the visibility of all three lists and all three bars, so the result does
		// not depend on which tab was selected before.
		switch (v.getId())
		{
		// Every tab click reloads its list from its first page (a later offset appended that page
		// again), shows only that list, and moves the highlight to that tab.
		case R.id.show_all_order:
			ll_showNone.setVisibility(View.GONE);
			index = 0;
			// With offset 0 the response replaces allList. If the list stays empty, that response
			// shows the empty panel itself.
			initViewForAllOrder();
			lv_show_order_all.setVisibility(View.VISIBLE);
			lv_show_order_doing.setVisibility(View.INVISIBLE);
			lv_show_order_appraise.setVisibility(View.INVISIBLE);
			tv_below_allorder.setVisibility(View.VISIBLE);
			tv_below_doing.setVisibility(View.INVISIBLE);
			tv_below_order_appraise.setVisibility(View.INVISIBLE);
			tv_show_allorder.setTextColor(getResources().getColor(R.color.rigistor_top));
			tv_below_allorder.setBackgroundColor(getResources().getColor(R.color.rigistor_top));
			tv_show_doing.setTextColor(getResources().getColor(R.color.black));
			tv_show_order_appraise.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.show_doing:
			ll_showNone.setVisibility(View.GONE);
			indexdoing = 0;
			// An empty in-progress result shows the panel here only if an earlier empty result has
			// already cleared isRefreshDoing.
			initViewDoingAllOrder();
			lv_show_order_doing.setVisibility(View.VISIBLE);
			lv_show_order_all.setVisibility(View.INVISIBLE);
			lv_show_order_appraise.setVisibility(View.INVISIBLE);
			tv_below_allorder.setVisibility(View.INVISIBLE);
			tv_below_doing.setVisibility(View.VISIBLE);
			tv_below_order_appraise.setVisibility(View.INVISIBLE);
			tv_show_allorder.setTextColor(getResources().getColor(R.color.black));
			tv_show_doing.setTextColor(getResources().getColor(R.color.rigistor_top));
			tv_below_doing.setBackgroundColor(getResources().getColor(R.color.rigistor_top));
			tv_show_order_appraise.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.show_order_appraise:
			ll_showNone.setVisibility(View.GONE);
			indexwait = 0;
			// The awaiting-evaluation empty message likewise appears only once an earlier empty
			// result has cleared isRefreshAppraise.
			waitAppraise();
			lv_show_order_appraise.setVisibility(View.VISIBLE);
			lv_show_order_doing.setVisibility(View.INVISIBLE);
			lv_show_order_all.setVisibility(View.INVISIBLE);
			
			tv_below_allorder.setVisibility(View.INVISIBLE);
			tv_below_doing.setVisibility(View.INVISIBLE);
			tv_below_order_appraise.setVisibility(View.VISIBLE);
			tv_show_allorder.setTextColor(getResources().getColor(R.color.black));
			tv_show_doing.setTextColor(getResources().getColor(R.color.black));
			tv_show_order_appraise.setTextColor(getResources().getColor(R.color.rigistor_top));
			tv_below_order_appraise.setBackgroundColor(getResources().getColor(R.color.rigistor_top));
			
			break;
		}
	} 

	/**
	 * 网络请求获取用户所有订单信息
	 */
	public void initViewForAllOrder()
	{
		// Fetches one page of orders in any state. LoadSelfInfo supplies the user map,
		// ORDER_GETORDERS is called with this tab's parameters, and the response is parsed where
		// the callback runs. The list update is posted to lv_show_order_all's thread.
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onUserInfoLoaded(Map<String, String> userInfo) {
				// With null user info no request is sent, so this call clears neither the pull
				// indicator nor the loading dialog.
				if(userInfo!=null){
					String userId = userInfo.get("userId");
					// Names and values pair up by position. Coordinates are sent as "0", offset
					// and page size come from fields, "[]" is the state filter for this list and
					// sortType is "1". The other two lists differ only in offset and state filter.
					StaticData.callAPIWithThread(
							APIUtils.ORDER_GETORDERS,
							new String[] { "userId","coordinateX", "coordinateY", "index", "number","orderState","sortType" },
							new String[] { userId, "0", "0", String.valueOf(index), String.valueOf(number),"[]","1"} ,new OnCallApiForResponse() {
								
								@Override
								public void getResponse(final String response_result) {
									
									// The pull indicator is stopped and the loading dialog dismissed
									// even when the response is null or fails to parse.
									lv_show_order_all.post(new Runnable() {
				                		 
				                       @Override
				                       public void run() {
				                    	   lv_show_order_all.setRefresh(false);
				                    	   myProgressDialog.dismiss();
				                       }
				                	});
									
								// A null response ends here, after the indicator runnable; allList
								// and the adapter keep their previous rows.
								if(response_result!=null)
								{
									// Logs the full raw response under the tag "aaa" on every
									// non-null response.
									Log.d("aaa", response_result);
									try
									{
										// Rows are built in a local list and handed to the UI
										// thread only after the whole page parses, so a parse
										// error part way through leaves allList untouched.
										final List<Map<String,String>> tempallList = new ArrayList<Map<String,String>>();
										Map<String, String> mapOrder = null;
										JSONObject jo = new JSONObject(response_result);
										JSONArray jsonArray = jo.getJSONArray("allOrders");
										if(isRefresh){
											isRefresh = false;
										}
										for (int i = 0; i < jsonArray.length(); i++)
										{
											mapOrder = new HashMap<String, String>();
											JSONObject orderInfo = jsonArray.getJSONObject(i);
											// get throws JSONException on a missing key, which
											// drops the whole page. A JSON null value becomes the
											// text "null" through toString.
											final String orderId = orderInfo.get("orderId").toString();
											final String orderState = orderInfo.get("orderState").toString();
											final String clientId = orderInfo.get("clientId").toString();
											String createTimes = orderInfo.get("createTime").toString();
											final String phoneNum = orderInfo.get("phoneNum").toString();
											final String carNumber = orderInfo.get("carNumber").toString();
											final String carAddress = orderInfo.get("carAddress").toString();
											final String carParkingSpace = orderInfo.get("carParkingSpace").toString();
											final String coordinateX = orderInfo.get("coordinateX").toString();
											final String coordinateY = orderInfo.get("coordinateY").toString();
											String orderTimes = orderInfo.get("orderTime").toString();
											// orderTime needs at least ten characters: year (4),
											// month (2), day (2) and hour (2). The result reads
											// year年month月day日, two tabs, hour时. A shorter value
											// throws StringIndexOutOfBoundsException, which the
											// JSONException handler does not catch.
											final String orderTime =  orderTimes.substring(0, 4)+"年"+orderTimes.substring(4, 6)+"月"+orderTimes.substring(6, 8)+"日\t\t"+orderTimes.substring(8, 10)+"时";
											final String  washerId= orderInfo.get("washerId").toString();
											final String servicePics = orderInfo.get("servicePics").toString();
											final String completeTime = orderInfo.get("completeTime").toString();
											final String evaluationId = orderInfo.get("evaluationId").toString();
											final String payChannel = orderInfo.get("payChannel").toString();
											final String payAccount = orderInfo.get("payAccount").toString();
											final String realCost = orderInfo.get("realCost").toString();
											String channelOrderId = orderInfo.get("channelOrderId").toString();
											String couponId = orderInfo.get("couponId").toString();
											String isBelongClient = orderInfo.get("isBelongClient").toString();
											String isBelongWasher = orderInfo.get("isBelongWasher").toString();
											String cancelReason = orderInfo.get("cancelReason").toString();
											// serviceMark keeps the raw "service" text; the same
											// value decides below whether "service_info" is
											// parsed.
											String serviceMark = orderInfo.getString("service");
											String isRefund = orderInfo.getString("isRefund");
											String payTime = orderInfo.getString("payTime");
											// createTime is parsed as yyyy-MM-dd HH:mm:ss in the
											// device's default time zone and passed to
											// DateUtil.getDateToText in whole seconds. If parsing
											// fails, the map gets no "createTime" key, but the
											// other keys are still filled.
											SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											try
											{
												Date date = format.parse(createTimes);
												String createTime = DateUtil.getDateToText(date.getTime() / 1000);
												
												mapOrder.put("createTime", createTime);
												DateUtil.getDateToString(date.getTime());
											} catch (ParseException e)
											{
												e.printStackTrace();
											}
											
											// The service totals are this order's own; when
											// "service" is empty they stay empty and 0.
											String serviceOne = "", serviceAndPrice = "", everyPrice = "";
											double priceOne = 0;
											// service_info is a JSON array held in a string and is
											// read only when "service" is non-empty. Each element
											// needs a numeric serviceMoney and a serviceName.
											if(!orderInfo.getString("service").equals(""))
											{
												JSONArray jsonArrayService = new JSONArray(orderInfo.getString("service_info"));
												for (int j = 0; j < jsonArrayService.length(); j++)
												{
													// Example with A at 20 and B at 15.5: serviceOne is
													// "A，B", serviceAndPrice is "A" newline "B",
													// everyPrice is "￥20.0" newline "￥15.5", and payall
													// becomes "35.5". Separators go only between
													// elements, so one element gets none.
													double prices  = jsonArrayService.getJSONObject(j).getDouble("serviceMoney");
													String service = jsonArrayService.getJSONObject(j).getString("serviceName");
													String evePrice =   "￥"+prices;
													String services  = jsonArrayService.getJSONObject(j).getString("serviceName");
													serviceAndPrice += service;
													priceOne += prices;
													serviceOne += services;
													everyPrice += evePrice;
													
													if(j!=jsonArrayService.length()-1)
													{
														serviceOne += "，";
														serviceAndPrice += "\n";
														everyPrice += "\n";
													}
												}
											}
											mapOrder.put("payTime", payTime);
											mapOrder.put("isRefund", isRefund);
											mapOrder.put("orderId",orderId);
											mapOrder.put("orderState", orderState);
											mapOrder.put("clientId",clientId);
											mapOrder.put("phoneNum", phoneNum);
											mapOrder.put("carNumber",carNumber);
											mapOrder.put("carAddress", carAddress);
											// The map's carParkingSpace is a display address. It
											// is carAddress alone when the parking space is empty;
											// otherwise it is carAddress, a full-width comma and
											// the space, so address X with space 12 becomes
											// "X，12". The raw carAddress keeps its own key.
											if(carParkingSpace.equals(""))
											{
												mapOrder.put("carParkingSpace",	carAddress);
											}
											else{
												mapOrder.put("carParkingSpace",	carAddress+"，"+carParkingSpace);
											}
											mapOrder.put("coordinateX",	coordinateX);
											mapOrder.put("coordinateY",coordinateY);
											mapOrder.put("service", serviceOne);
											mapOrder.put("orderTime", orderTime);
											mapOrder.put("washerId",washerId);
											mapOrder.put("servicePics",	servicePics);
											mapOrder.put("completeTime",completeTime);
											mapOrder.put("evaluationId",evaluationId);
											mapOrder.put("payChannel", payChannel);
											mapOrder.put("payAccount",payAccount);
											mapOrder.put("realCost", realCost);
											mapOrder.put("channelOrderId",channelOrderId);
											mapOrder.put("couponId", couponId);
											mapOrder.put("isBelongClient",isBelongClient);
											mapOrder.put("isBelongWasher",isBelongWasher);
											mapOrder.put("cancelReason",cancelReason);
											// payall is the sum of the serviceMoney values and is
											// separate from the server's realCost, which is stored
											// as is. With no services it is "0.0".
											mapOrder.put("payall", String.valueOf(priceOne));
											mapOrder.put("serviceMark", serviceMark);
											mapOrder.put("serviceAndPrice", serviceAndPrice);
											mapOrder.put("everyPrice", everyPrice);
											// One map per order, with the same key set as the
											// other two list methods and getPayOrderInfo.
											tempallList.add(mapOrder);
										}	
										lv_show_order_all.post(new Runnable() {
											
									         @Override
									         public void run() {
									      	    // index is read when this runnable runs, not when
									      	    // the request was sent. At 0 the list is replaced;
									      	    // otherwise the page is appended after the rows
									      	    // already shown.
									      	    if(index == 0){
									      	    	allList.clear();
									      	    }
									      		allList.addAll(tempallList);
									      		myProgressDialog.dismiss();
												orderAdapter.notifyDataSetChanged();
												
												// On this tab an empty list always shows the panel
												// with its message; there is no first-load exception
												// as on the other two tabs.
												if(allList.size()==0) 
												{
													ll_showNone.setVisibility(View.VISIBLE);
													text_haveNoOrder.setText("我的订单为空");
												}
												else if(allList.size()!=0) {
													ll_showNone.setVisibility(View.GONE);
												}
											}
									     });
									}
									catch (JSONException e)
									{
										// A JSON error is only printed; allList, the adapter and
										// the empty panel keep their last state.
										e.printStackTrace();
									}
								}
									
								}
							});
				}
			}
		});
		
	}
	
	
	/**
	 * 网络请求获取进行中订单
	 */

	public void initViewDoingAllOrder()
	{
		// Fetches one page of orders in states 4, 5 and 6 for the in-progress tab. It leaves the
		// loading dialog alone and parses only inside a StaticData.loadContantsInfo callback.
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onUserInfoLoaded(Map<String, String> userInfo) {
				if(userInfo!=null){
					String userId = userInfo.get("userId");
					StaticData.callAPIWithThread(
							APIUtils.ORDER_GETORDERS,
							new String[] { "userId","coordinateX", "coordinateY", "index", "number","orderState","sortType" },
							new String[] { userId, "0", "0", String.valueOf(indexdoing), String.valueOf(number), "[4,5,6]","1" }, new OnCallApiForResponse() {
								
								@Override
								public void getResponse(final String response_result) {
									
									// Stops the pull indicator whatever the response holds, before
									// the null check.
									lv_show_order_doing.post(new Runnable() {
				                		 
				                       @Override
				                       public void run() {
				                    	   lv_show_order_doing.setRefresh(false);
				                       }
				                	});
									
									
								if(response_result!=null)
								{
									// Each response gathers its rows in its own temp list.
									final List<Map<String,String>> tempDoList = new ArrayList<Map<String,String>>();
									// Parsing waits for the loadContantsInfo callback; if that
									// callback does not run, this response merges no rows.
									StaticData.loadContantsInfo(new OnContansInfo() {
										
										@Override
										public void getContansInfo(List<Map<String, Object>> contants) {
											try
											{
												JSONObject jo = new JSONObject(response_result);
												JSONArray jsonObjects = jo.getJSONArray("allOrders");
												// Same flattening as initViewForAllOrder. Any
												// missing key throws JSONException, and the whole
												// page is then dropped before anything is posted.
												for (int i = 0; i < jsonObjects.length(); i++)
												{
													Map<String, String> mapOrder = new HashMap<String, String>();
													JSONObject orderInfo = jsonObjects.getJSONObject(i);
													final String orderId = orderInfo.get("orderId").toString();
													final String orderState = orderInfo.get("orderState").toString();
													final String clientId = orderInfo.get("clientId").toString();
													String createTimes = orderInfo.get("createTime").toString();
													final String phoneNum = orderInfo.get("phoneNum").toString();
													final String carNumber = orderInfo.get("carNumber").toString();
													final String carAddress = orderInfo.get("carAddress").toString();
													final String carParkingSpace = orderInfo.get("carParkingSpace").toString();
													final String coordinateX = orderInfo.get("coordinateX").toString();
													final String coordinateY = orderInfo.get("coordinateY").toString();
													String orderTimes = orderInfo.get("orderTime").toString();
													// Same ten-character rule for orderTime as the
													// all-orders method; a shorter value throws outside
													// the JSONException handler.
													final String orderTime =  orderTimes.substring(0, 4)+"年"+orderTimes.substring(4, 6)+"月"+orderTimes.substring(6, 8)+"日\t\t"+orderTimes.substring(8, 10)+"时";
													final String payTime = orderInfo.get("payTime").toString();
													final String  washerId= orderInfo.get("washerId").toString();
													final String servicePics = orderInfo.get("servicePics").toString();
													final String completeTime = orderInfo.get("completeTime").toString();
													final String evaluationId = orderInfo.get("evaluationId").toString();
													final String payChannel = orderInfo.get("payChannel").toString();
													final String payAccount = orderInfo.get("payAccount").toString();
													final String realCost = orderInfo.get("realCost").toString();
													String channelOrderId = orderInfo.get("channelOrderId").toString();
													String couponId = orderInfo.get("couponId").toString();
													String isBelongClient = orderInfo.get("isBelongClient").toString();
													String isBelongWasher = orderInfo.get("isBelongWasher").toString();
													String cancelReason = orderInfo.get("cancelReason").toString();
													String serviceMark = orderInfo.getString("service");
													String isRefund = orderInfo.getString("isRefund");
													SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
													try
													{
														Date date = format.parse(createTimes);
														String createTime = DateUtil.getDateToText(date.getTime() / 1000);
														mapOrder.put("createTime", createTime);
														DateUtil.getDateToString(date.getTime());
													} catch (ParseException e)
													{
														e.printStackTrace();
													}
													String serviceOne = "", serviceAndPrice = "", everyPrice = "";
													double priceOne = 0;
													// Services are joined the same way: names with a
													// full-width comma, names and prices with newlines,
													// prices summed into payall.
													if(!orderInfo.getString("service").equals("")){
														JSONArray jsonArrayService = new JSONArray(orderInfo.getString("service_info"));
														for (int j = 0; j < jsonArrayService.length(); j++)
														{
			
															double prices  = jsonArrayService.getJSONObject(j).getDouble("serviceMoney");
															String service = jsonArrayService.getJSONObject(j).getString("serviceName");
															String evePrice =   "￥"+prices;
															String services  = jsonArrayService.getJSONObject(j).getString("serviceName");
															serviceAndPrice += service;
															priceOne += prices;	
															serviceOne += services;
															everyPrice += evePrice;
															
															if(j!=jsonArrayService.length()-1){
																serviceAndPrice += "\n";
																everyPrice += "\n";
																serviceOne += "，";
															}
														}
													}
													mapOrder.put("payTime", payTime);
													mapOrder.put("isRefund", isRefund);
													mapOrder.put("orderId",orderId);
													mapOrder.put("orderState", orderState);
													mapOrder.put("clientId",clientId);
													mapOrder.put("phoneNum", phoneNum);
													mapOrder.put("carNumber",carNumber);
													mapOrder.put("carAddress", carAddress);
													// Display address: carAddress alone, or carAddress,
													// full-width comma, parking space.
													if(carParkingSpace.equals(""))
													{
														mapOrder.put("carParkingSpace",	carAddress);
													}
													else{
														mapOrder.put("carParkingSpace",	carAddress+"，"+carParkingSpace);
													}
													mapOrder.put("coordinateX",	coordinateX);
													mapOrder.put("coordinateY",coordinateY);
													mapOrder.put("service", serviceOne);
													mapOrder.put("orderTime", orderTime);
													mapOrder.put("washerId",washerId);
													mapOrder.put("servicePics",	servicePics);
													mapOrder.put("completeTime",completeTime);
													mapOrder.put("evaluationId",evaluationId);
													mapOrder.put("payChannel", payChannel);
													mapOrder.put("payAccount",payAccount);
													mapOrder.put("realCost", realCost);
													mapOrder.put("channelOrderId",channelOrderId);
													mapOrder.put("couponId", couponId);
													mapOrder.put("isBelongClient",isBelongClient);
													mapOrder.put("isBelongWasher",isBelongWasher);
													mapOrder.put("cancelReason",cancelReason);
													mapOrder.put("payall", String.valueOf(priceOne));
													mapOrder.put("serviceMark", serviceMark);
													mapOrder.put("serviceAndPrice", serviceAndPrice);
													mapOrder.put("everyPrice", everyPrice);
													tempDoList.add(mapOrder);
												}
												

												lv_show_order_doing.post(new Runnable() {
													
											         @Override
											         public void run() {
											        	   // indexdoing is read at merge time: 0 replaces
											        	   // doList, any other value appends.
											        	   if(indexdoing == 0){
											        		   doList.clear();
											        	   }
											        	   doList.addAll(tempDoList);
														 
													      if(doList.size()==0) 
														  {
													    	 
															// The first empty result after view creation leaves
															// the empty panel to the tab shown; later empty
															// results show it with this tab's message.
															if(isRefreshDoing ){
																isRefreshDoing = false;
															}else
															{
																// The panel and this tab's message are set without
																// checking which tab is selected.
																ll_showNone.setVisibility(View.VISIBLE);
																text_haveNoOrder.setText("没有进行中的订单，快去下个单吧");
																
															}
														  }
														  else if(doList.size()!=0)
														  {
														 	// With rows present, the panel is hidden even if
														 	// another tab's message was shown in it.
														 	ll_showNone.setVisibility(View.GONE);
														  }
													      // The adapter is notified after the empty-panel
													      // handling, on every merge, including empty ones.
													      doingAdatper.notifyDataSetChanged();
											         }
											     });
										}
										catch (JSONException e)
										{
											e.printStackTrace();
										}
											
									}
									});
											
								}
								}
							});
				}
			}
		});
	
	}
	
	
	
	/***
	 * 获取待评价的订单
	 */
	public void waitAppraise()
	{
		// Fetches one page of orders in state 7 for the awaiting-evaluation tab. The flow matches
		// initViewDoingAllOrder, with indexwait, praiseList and isRefreshAppraise in place of the
		// in-progress fields.
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onUserInfoLoaded(Map<String, String> userInfo) {
				if(userInfo!=null){
					String userId = userInfo.get("userId");
					StaticData.callAPIWithThread(
							APIUtils.ORDER_GETORDERS,
							new String[] { "userId","coordinateX", "coordinateY", "index", "number","orderState","sortType" },
							new String[] { userId, "0", "0", String.valueOf(indexwait), String.valueOf(number), "[7]","1"}, new OnCallApiForResponse() {
								
								@Override
								public void getResponse(final String response_result) {
									
									lv_show_order_appraise.post(new Runnable() {
				                		 
				                       @Override
				                       public void run() {
				                    	   lv_show_order_appraise.setRefresh(false);
				                       }
				                	});
								
								if(response_result!=null)
								{
									
									// Created before loadContantsInfo, filled inside its callback,
									// then posted as one batch.
									final List<Map<String,String>> tempPraiseList = new ArrayList<Map<String,String>>();
									StaticData.loadContantsInfo(new OnContansInfo() {
										
										@Override
										public void getContansInfo(List<Map<String, Object>> contants) {
											try {
												JSONObject jo = new JSONObject(response_result);
												JSONArray jsonObjects = jo.getJSONArray("allOrders");
												for (int i = 0; i < jsonObjects.length(); i++)
												{
													Map<String, String> mapOrder = new HashMap<String, String>();
													JSONObject orderInfo = jsonObjects.getJSONObject(i);
													final String orderId = orderInfo.get("orderId").toString();
													final String orderState = orderInfo.get("orderState").toString();
													final String clientId = orderInfo.get("clientId").toString();
													String createTimes = orderInfo.get("createTime").toString();
													final String phoneNum = orderInfo.get("phoneNum").toString();
													final String carNumber = orderInfo.get("carNumber").toString();
													final String carAddress = orderInfo.get("carAddress").toString();
													final String carParkingSpace = orderInfo.get("carParkingSpace").toString();
													final String coordinateX = orderInfo.get("coordinateX").toString();
													final String coordinateY = orderInfo.get("coordinateY").toString();
													String orderTimes = orderInfo.get("orderTime").toString();
													final String orderTime =  orderTimes.substring(0, 4)+"年"+orderTimes.substring(4, 6)+"月"+orderTimes.substring(6, 8)+"日\t\t"+orderTimes.substring(8, 10)+"时";
													final String  washerId= orderInfo.get("washerId").toString();
													final String servicePics = orderInfo.get("servicePics").toString();
													final String completeTime = orderInfo.get("completeTime").toString();
													final String evaluationId = orderInfo.get("evaluationId").toString();
													final String payChannel = orderInfo.get("payChannel").toString();
													final String payAccount = orderInfo.get("payAccount").toString();
													final String realCost = orderInfo.get("realCost").toString();
													String channelOrderId = orderInfo.get("channelOrderId").toString();
													String couponId = orderInfo.get("couponId").toString();
													String isBelongClient = orderInfo.get("isBelongClient").toString();
													String isBelongWasher = orderInfo.get("isBelongWasher").toString();
													String cancelReason = orderInfo.get("cancelReason").toString();
													String serviceMark = orderInfo.getString("service");
													String isRefund = orderInfo.getString("isRefund");
													// getString throws JSONException on a missing key,
													// just as get does, dropping the page.
													String payTime = orderInfo.getString("payTime");
													SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
													try
													{
														Date date = format.parse(createTimes);
														String createTime = DateUtil.getDateToText(date.getTime() / 1000);
														mapOrder.put("createTime", createTime);
														DateUtil.getDateToString(date.getTime());
													} catch (ParseException e)
													{
														e.printStackTrace();
													}
													String serviceOne = "", serviceAndPrice = "", everyPrice = "";
													double priceOne = 0;
													if(!orderInfo.getString("service").equals(""))
													{
														// service_info is parsed only when "service" is
														// non-empty; each element adds its serviceMoney to
														// payall.
														JSONArray jsonArrayService = new JSONArray(orderInfo.getString("service_info"));
														for (int j = 0; j < jsonArrayService.length(); j++)
														{
			
															double prices  = jsonArrayService.getJSONObject(j).getDouble("serviceMoney");
															String service = jsonArrayService.getJSONObject(j).getString("serviceName");
															String evePrice =   "￥"+prices;
															String services  = jsonArrayService.getJSONObject(j).getString("serviceName");
															serviceAndPrice += service;
															priceOne += prices;
															serviceOne += services;
															everyPrice += evePrice;
															
															if(j!=jsonArrayService.length()-1){
																serviceAndPrice += "\n";
																everyPrice += "\n";
																serviceOne += "，";
															}
															
														}
													}
													
													mapOrder.put("payTime", payTime);
													mapOrder.put("isRefund", isRefund);
													mapOrder.put("orderId",orderId);
													mapOrder.put("orderState", orderState);
													mapOrder.put("clientId",clientId);
													mapOrder.put("phoneNum", phoneNum);
													mapOrder.put("carNumber",carNumber);
													mapOrder.put("carAddress", carAddress);
													// Empty parking space keeps just carAddress;
													// otherwise the space follows a full-width comma.
													if(carParkingSpace.equals("")){
														mapOrder.put("carParkingSpace",	carAddress);
													}else{
														mapOrder.put("carParkingSpace",	carAddress+"，"+carParkingSpace);
													}
													mapOrder.put("coordinateX",	coordinateX);
													mapOrder.put("coordinateY",coordinateY);
													mapOrder.put("service", serviceOne);
													mapOrder.put("orderTime", orderTime);
													mapOrder.put("washerId",washerId);
													mapOrder.put("servicePics",	servicePics);
													mapOrder.put("completeTime",completeTime);
													mapOrder.put("evaluationId",evaluationId);
													mapOrder.put("payChannel", payChannel);
													mapOrder.put("payAccount",payAccount);
													mapOrder.put("realCost", realCost);
													mapOrder.put("channelOrderId",channelOrderId);
													mapOrder.put("couponId", couponId);
													mapOrder.put("isBelongClient",isBelongClient);
													mapOrder.put("isBelongWasher",isBelongWasher);
													mapOrder.put("cancelReason",cancelReason);
													mapOrder.put("payall", String.valueOf(priceOne));
													mapOrder.put("serviceMark", serviceMark);
													mapOrder.put("serviceAndPrice", serviceAndPrice);
													mapOrder.put("everyPrice", everyPrice);
													tempPraiseList.add(mapOrder);
												}
												lv_show_order_appraise.post(new Runnable() {
													
											         @Override
											         public void run() {
											        	   // 0 replaces praiseList and a later offset appends,
											        	   // using the value current when this runnable runs.
											        	   if(indexwait == 0){
											        		   praiseList.clear();
											        	   }
											        	   praiseList.addAll(tempPraiseList);
														  
														    if(praiseList.size()==0) 
														  {
															  // While the flag is set, one empty result is passed
															  // over. After that, every empty result shows the
															  // panel with this tab's message.
															  if(isRefreshAppraise ){
																isRefreshAppraise = false;
																
															}else
															{
																ll_showNone.setVisibility(View.VISIBLE);
																text_haveNoOrder.setText("没有待评价的订单");
																
															}
														  }
														  else if(praiseList.size()!=0)
														  {
														 	ll_showNone.setVisibility(View.GONE);
														  }
														    // Notified after every merge, empty or not, so the
														    // list drops rows that a replacing merge cleared.
														    appraiseAdapter.notifyDataSetChanged();
											         }
											     });
											}
											catch (JSONException e){
												e.printStackTrace();
											}
													
										}
									});
								}
								}
								
							});
				}
			}
		});
		
	}
	
	/**
	 * Only forwards to the superclass. Nothing reloads on resume; lists refresh through pulls, tab
	 * clicks or a new onCreateView.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Only forwards to the superclass; all setup happens in onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}


	/**
	 * 获取单个订单的详情，并按订单状态打开对应页面
	 */
	public void getPayOrderInfo(String everyOrder)
	{
			// Wraps the single id in a JSON array, so id 42 becomes ["42"], the shape
			// LOOK_ALL_ORDER takes under "orderIds".
			jsonArrayOrder = new JSONArray();
			jsonArrayOrder.put(everyOrder);
			StaticData.callAPIWithThread(
					APIUtils.LOOK_ALL_ORDER,
					new String[] { "orderIds" },
					new String[] { jsonArrayOrder.toString() }, new OnCallApiForResponse() {
						
						@SuppressWarnings("static-access")
						@Override
						public void getResponse(String response_result)
						{
							// A null response opens nothing and leaves StaticData.orderInfo as it
							// was.
							if(response_result!=null)
							{
								orderinfoList = new ArrayList<Map<String,String>>();
								try {
									JSONObject jo = new JSONObject(response_result);
									JSONObject allOrderInfo = jo.getJSONObject("orderInfos");
									// orderInfos is an object keyed by order id. If the requested
									// id is absent, getJSONObject throws and no screen opens.
									JSONObject orderInfo =  allOrderInfo.getJSONObject(everyOrder);
									Map<String, String> mMapOrder = new HashMap<String, String>();
									final String orderId = orderInfo.get("orderId").toString();
									final String orderState = orderInfo.get("orderState").toString();
									final String clientId = orderInfo.get("clientId").toString();
									String createTimes = orderInfo.get("createTime").toString();
									final String phoneNum = orderInfo.get("phoneNum").toString();
									final String carNumber = orderInfo.get("carNumber").toString();
									final String carAddress = orderInfo.get("carAddress").toString();
									final String carParkingSpace = orderInfo.get("carParkingSpace").toString();
									final String coordinateX = orderInfo.get("coordinateX").toString();
									final String coordinateY = orderInfo.get("coordinateY").toString();
									String orderTimes = orderInfo.get("orderTime").toString();
									// The map is built as in the list methods, with the same
									// ten-character orderTime rule, parking-space join and service
									// sums.
									final String orderTime =  orderTimes.substring(0, 4)+"年"+orderTimes.substring(4, 6)+"月"+orderTimes.substring(6, 8)+"日\t\t"+orderTimes.substring(8, 10)+"时";
									final String  washerId= orderInfo.get("washerId").toString();
									final String servicePics = orderInfo.get("servicePics").toString();
									final String completeTime = orderInfo.get("completeTime").toString();
									final String evaluationId = orderInfo.get("evaluationId").toString();
									final String payChannel = orderInfo.get("payChannel").toString();
									final String payAccount = orderInfo.get("payAccount").toString();
									final String realCost = orderInfo.get("realCost").toString();
									String channelOrderId = orderInfo.get("channelOrderId").toString();
									String couponId = orderInfo.get("couponId").toString();
									String isBelongClient = orderInfo.get("isBelongClient").toString();
									String isBelongWasher = orderInfo.get("isBelongWasher").toString();
									String cancelReason = orderInfo.get("cancelReason").toString();
									String serviceMark = orderInfo.getString("service");
									String isRefund = orderInfo.getString("isRefund");
									String payTime = orderInfo.getString("payTime");
									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									try
									{
										Date date = format.parse(createTimes);
										String createTime = DateUtil.getDateToText(date.getTime() / 1000);
										mMapOrder.put("createTime", createTime);
										DateUtil.getDateToString(date.getTime());
									} catch (ParseException e)
									{
										e.printStackTrace();
									}
									
									String serviceOne = "", serviceAndPrice = "", everyPrice = "";
									double priceOne = 0;
									if(!orderInfo.getString("service").equals(""))
									{
										// Logs the raw service text under "aaa" before
										// service_info is parsed.
										Log.d("aaa", serviceMark);
										JSONArray jsonArrayService = new JSONArray(orderInfo.getString("service_info"));
										for (int j = 0; j < jsonArrayService.length(); j++)
										{
											double prices  = jsonArrayService.getJSONObject(j).getDouble("serviceMoney");
											String service = jsonArrayService.getJSONObject(j).getString("serviceName");
											String evePrice =   "￥"+prices;
											String services  = jsonArrayService.getJSONObject(j).getString("serviceName");
											serviceAndPrice += service;
											priceOne += prices;
											serviceOne += services;
											everyPrice += evePrice;
											if(j!=jsonArrayService.length()-1)
											{
												serviceOne += "，";
												serviceAndPrice += "\n";
												everyPrice += "\n";
											}
										}
									}
									mMapOrder.put("payTime", payTime);
									mMapOrder.put("isRefund", isRefund);
									mMapOrder.put("orderId",orderId);
									mMapOrder.put("orderState", orderState);
									mMapOrder.put("clientId",clientId);
									mMapOrder.put("phoneNum", phoneNum);
									mMapOrder.put("carNumber",carNumber);
									mMapOrder.put("carAddress", carAddress);
									if(carParkingSpace.equals(""))
									{
										mMapOrder.put("carParkingSpace",	carAddress);
									}else{
										mMapOrder.put("carParkingSpace",	carAddress+"，"+carParkingSpace);
									}
									mMapOrder.put("coordinateX",	coordinateX);
									mMapOrder.put("coordinateY",coordinateY);
									mMapOrder.put("service", serviceOne);
									mMapOrder.put("orderTime", orderTime);
									mMapOrder.put("washerId",washerId);
									mMapOrder.put("servicePics",	servicePics);
									mMapOrder.put("completeTime",completeTime);
									mMapOrder.put("evaluationId",evaluationId);
									mMapOrder.put("payChannel", payChannel);
									mMapOrder.put("payAccount",payAccount);
									mMapOrder.put("realCost", realCost);
									mMapOrder.put("channelOrderId",channelOrderId);
									mMapOrder.put("couponId", couponId);
									mMapOrder.put("isBelongClient",isBelongClient);
									mMapOrder.put("isBelongWasher",isBelongWasher);
									mMapOrder.put("cancelReason",cancelReason);
									mMapOrder.put("payall", String.valueOf(priceOne));
									mMapOrder.put("serviceMark", serviceMark);
									mMapOrder.put("serviceAndPrice", serviceAndPrice);
									mMapOrder.put("everyPrice", everyPrice);
									// The list holds only this map, so index 0 below is the order
									// just parsed.
									orderinfoList.add(mMapOrder);
									Intent intent = new Intent();
									// The state picks the screen: 1 ObligationActivity, 2
									// ActivityDisappearOrder, 3 ActivityCancelOrder, 4
									// ActivityAlreadyBuy, 5 and 6 ActivityWaitSure, 7
									// ActivityWriteAppraise, 8 ActivityHasbeenEvaluated. Any other
									// value starts nothing and leaves StaticData.orderInfo
									// unchanged. Each branch publishes the map before calling
									// startActivity.
									if(orderinfoList.get(0).get("orderState").equals("1"))
									{
										intent.setClass(getActivity(), ObligationActivity.class);
										StaticData.orderInfo = orderinfoList.get(0);
										startActivity(intent);
									}
									else if(orderinfoList.get(0).get("orderState").equals("2")){
										intent.setClass(getActivity(), ActivityDisappearOrder.class);
										StaticData.orderInfo = orderinfoList.get(0);
										startActivity(intent);
									}
									else if(orderinfoList.get(0).get("orderState").equals("3"))
									{
										intent.setClass(getActivity(), ActivityCancelOrder.class);
										StaticData.orderInfo = orderinfoList.get(0);
										startActivity(intent);
									}
									else if(orderinfoList.get(0).get("orderState").equals("5"))
									{
										// States 5 and 6 open the same screen; the state itself
										// travels in StaticData.orderInfo under "orderState".
										intent.setClass(getActivity(), ActivityWaitSure.class);
										StaticData.orderInfo = orderinfoList.get(0);
										startActivity(intent);
									}
									else if(orderinfoList.get(0).get("orderState").equals("6")){
										intent.setClass(getActivity(), ActivityWaitSure.class);
										StaticData.orderInfo = orderinfoList.get(0);
										startActivity(intent);
									}
									else if(orderinfoList.get(0).get("orderState").equals("7")){
										intent.setClass(getActivity(), ActivityWriteAppraise.class);
										StaticData.orderInfo = orderinfoList.get(0);
										startActivity(intent);
									}
									else if(orderinfoList.get(0).get("orderState").equals("8")){
										intent.setClass(getActivity(), ActivityHasbeenEvaluated.class);
										StaticData.orderInfo = orderinfoList.get(0);
										startActivity(intent);
									}else if(orderinfoList.get(0).get("orderState").equals("4")){
										intent.setClass(getActivity(), ActivityAlreadyBuy.class);
										StaticData.orderInfo = orderinfoList.get(0);
										startActivity(intent);
									}
									
								} catch (JSONException e) {
									
									// A JSON error, including a missing field or an unknown id, is
									// only printed and no screen opens.
									e.printStackTrace();
								}
								
							}
						}
				});
	}


	/**
	 * Only forwards to the superclass.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// Reports the fragment's pause to StatService after the superclass call.
		StatService.onPause(this);
	}
}
