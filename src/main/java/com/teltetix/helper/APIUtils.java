/*
 * Holds the server endpoint addresses for the app's network calls as public static strings. SERVER
 * comes from a system property with a default. SELLURL and AllLOGIN add a script path to it, and
 * every other endpoint except SHAREURL and CHATCACHE adds a route to one of those two prefixes.
 * All of this concatenation runs once, at class initialization. The property must therefore be set
 * before the class is first used, and reassigning SERVER or a prefix later leaves the derived
 * strings unchanged.
 */
package com.teltetix.helper;

public class APIUtils {

	// 服务器地址: 系统属性 carwash.server, 默认正式服务器
	public static String SERVER = System.getProperty("carwash.server", "http://www.carwash-app.example/");
	/**
	 * Assumes SERVER ends with a slash: for a base B/ this is B/sell/index.php/, and the used-car
	 * routes at the end add Api/Index/... to it.
	 */
	public static String SELLURL = SERVER + "sell/index.php/";
	 /**
	  * Prefix for the remaining API routes: for base B/ the login route becomes
	  * B/cws/index.php/account/login. The field is not final, but a new value assigned here only
	  * affects strings built afterwards, not the fields below.
	  */
	 public static String AllLOGIN = SERVER + "cws/index.php/";
	 /**
	  * Built from its own fixed host rather than SERVER. It ends with an empty order_id value, so
	  * a usable link needs the order id appended.
	  */
	 public static String SHAREURL = "http://www.carwash-app.example/app/hongbao/login.php?order_id=";
	
	
	/*************************** 启动页接口 ***********************/
	public static String STARTLOGIN = AllLOGIN + "account/login";
	/*
	 * 广告
	 * */
	public static String HOMEAD =AllLOGIN+"common/getAd";
	public static String ZKBANNER = AllLOGIN + "common/getBanner";
	
	/******************* 我的车辆页接口 ***********************/
	public static String SETMOREN= AllLOGIN + "common/isOn";
	
	public static String DELETECAR = AllLOGIN + "common/delCar";
	public static String RELOGIN = AllLOGIN+"account/relogin";
	public static String ADDCAR = AllLOGIN + "common/addCar";
	// 更新车辆信息
	public static String UPDATECAR = AllLOGIN + "common/updateCar";

	/****************** 注册页接口 **********************/

	public static String STARTRIGISTER = AllLOGIN + "account/clientRegister";
	public static String GET_MOBILECODE = AllLOGIN + "account/getMobileCode";
	
	/******************** 修改密码 *********************/

	public static String CHANGEPASSWORD = AllLOGIN + "account/changePassword";
	public static String FORGETPASSWORD = AllLOGIN
			+ "account/retrievePassword";
	/**
	 * Same path as CLIENT_SEIFINFO further down.
	 */
	public static String SELFINFO = AllLOGIN + "client/selfInfo";
	public static String UPDATE = AllLOGIN + "common/getVersion";
	/**************** 获取车铺信息 *****************/
	public static String GETWASHINGBYNAME = AllLOGIN
			+ "common/getAssignWasher";
	
	/********************** 获取元数据数据接口信息 *************************/
	// 获取所有的城市信息
	public static String GETCONSTANTS = AllLOGIN + "appconfig/getConstants";
	// 上报当前城市
	public static String REPORTCITY=AllLOGIN+ "common/reportCity";
	// 获取洗车铺的全部信息
	public static String GETALLWASHING = AllLOGIN+ "common/getAllWashers";
	// 获取部分洗车铺
	public static String GETPARTWASHING = AllLOGIN+ "common/getPartWashers";
	// 获取洗车铺的基本信息
	public static String OTHER_BASEINFO=AllLOGIN+"common/washerBaseInfo";

	/********************** 预约下单页 ***************************/
	// getMyCar
	public static String CARLIST = AllLOGIN + "common/getCar";
	/**
	 * Same path as ORDER_MODIFYSTATE in the order-detail group.
	 */
	public static String MODIFYORDER = AllLOGIN + "order/modifyOrderState";
	/**
	 * ORDER_CLIENTDELETEORDER and APPRAISE_CLIENTDELETEORDER below resolve to this same
	 * order/clientDeleteOrder path.
	 */
	public static String CLIENTDELETEORDER = AllLOGIN+"order/clientDeleteOrder";
	// 订单删除实际处理的接口
	public static String ORDER_CLIENTDELETEORDER = AllLOGIN+"order/clientDeleteOrder";
	// 评价删除实际处理的接口
	public static String APPRAISE_CLIENTDELETEORDER = AllLOGIN+"order/clientDeleteOrder";
	
	/***************************** 评价 **************************/
	
	public static String EVALUATION = AllLOGIN+"client/evaluation";
	/**
	 * EVALUATION above and WRITE_EVALUATION below both resolve to client/evaluation.
	 */
	public static String GET_EVAINFO=AllLOGIN+"evaluation/getEvaInfo";
	// 实际进行评论的接口
	public static String WRITE_EVALUATION=AllLOGIN+"client/evaluation";
	    
	
	
	/*********************** 订单详情 *******************************/
	public static String GET_ORDERINFO =AllLOGIN+"order/getOrderInfo";
	public static String ORDER_MODIFYSTATE = AllLOGIN+"order/modifyOrderState";
	// 取消订单的原因选择接口
	public static String CANCELORDER_REASON =AllLOGIN+"order/cancelOrder";

	/*********************** 收藏操作 ******************************/

	public static String COLLECTION_WASHER =AllLOGIN+"client/collectionWasherOP";

	/********************** 首页洗车信息 ****************************/

	public static String WASHER_ALLINFO =AllLOGIN+"common/washerAllInfo";

	/********************* 优惠券 **********************************/

	public static String GETCOUPONS =AllLOGIN+"coupon/getCoupons";
	public static String GETCOUPONSINFO =AllLOGIN+"coupon/getCouponInfo";

	/******************** 获取广告信息 ******************/

	public static String GETADINFO =AllLOGIN+"common/getAdvertisingInfos";

	/***************** 获取招聘信息 ****************************/
	public static String GETJOB =AllLOGIN+"common/recruitment";

	/*********************** 个人信息 *****************************/

	public static String ICON =AllLOGIN+"upload/icon";
	/**
	 * ICON above is the target for both the full-size and the reduced picture uploads in
	 * GetIconAndUploadPhoto.
	 */
	public static String MODINFO =AllLOGIN+"client/modInfo";

	/*********************** 订单支付 *****************************/
	public static String CREATE_ORDER =AllLOGIN+"order/createOrder";
	public static String ALIPAY_NOTIFY =AllLOGIN+"alipay/notify";
	public static String GET_ORDER =AllLOGIN+"user/generateOrder";
	public static String QUERY_ORDER =AllLOGIN+"user/queryOrderWithOrderId";
	public static String QUERY_ORDER_WITHUSER =AllLOGIN+"user/queryOrderWithUserId";
	/**
	 * Same path as GET_ORDERINFO.
	 */
	public static String LOOK_ALL_ORDER =AllLOGIN+"order/getOrderInfo";
	// 检测配置
	public static String CHECK_CONFIG = AllLOGIN+ "appconfig/checkConfig";
	//上传用户信息
	public static String CLIENT_SEIFINFO =AllLOGIN+ "client/selfInfo";
	// 兑换优惠券
	public static String EXCHANGE_COUPONS = AllLOGIN+"coupon/exchangeCoupon";
	// 上报推送信息
	public static String REPOTR_PUSHINFO= AllLOGIN+"account/reportPushInfo";
	
	// 获取订单信息
	public static String ORDER_GETORDERS=AllLOGIN+"order/getOrders";
	// 首页评价信息
	public static String GETEVA=AllLOGIN+"evaluation/getEva";
	
	// 获取当前洗车价格根据定位的城市的名字
	public static String GETPRICEBYCITYNAME=AllLOGIN+"common/getPrice";
	
	
	//车辆买卖相关接口
	public static String GETCarInfoList = SELLURL + "Api/Index/carLst";
	/**
	 * All used-car routes share the Api/Index/ segment under SELLURL, so they follow whatever base
	 * SERVER held at class initialization.
	 */
	public static String GETBannerList = SELLURL + "Api/Index/banner";
	public static String SubmitReport = SELLURL +"Api/Index/report";
	public static String SubmitWishing = SELLURL + "Api/Index/wish";	
	public static String GETCarInfoDetail = SELLURL + "Api/Index/carDetails";	
	public static String GETHotSearch = SELLURL + "Api/Index/getHot";
	public static String GETCollectCarLst = SELLURL + "Api/Index/getCollectCarLst";
	public static String GETCollect = SELLURL + "Api/Index/collect";
	public static String SELLCAR = SELLURL + "Api/Index/sellCar";
	public static String MYWISH = SELLURL + "Api/Index/getWishLst";
	public static String MYSELLCAR = SELLURL + "Api/Index/getSellCarLst";
	public static String GETIssue = SELLURL + "Api/Index/getIssue";
	
	/**
	 * Has no initializer, so it holds null until some code assigns it.
	 */
	public static String CHATCACHE;
}
