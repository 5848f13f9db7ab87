/*
 * Holds app-wide state in static fields and wraps calls to a JSON API whose replies carry an "err"
 * code and a "data" payload. callAPI sends a GET when no keys are given and a POST of key/value
 * pairs otherwise. It returns the "data" text only when err is "0", and null otherwise;
 * callAPIWithThread runs it on a new thread and hands the result to a callback. The cached
 * selfInfo and constantsInfo are returned when non-empty and fetched otherwise, and fetched
 * results reach callbacks on the worker thread. Other helpers turn JSON into maps, lists and
 * strings, keep strings in SharedPreferences, upload images and download files.
 */
package com.teltetix.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.teltetix.MyInterface.IResponseStringDate;
import com.teltetix.MyInterface.IUploadImageHelper;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.MyInterface.OnContansInfo;
import com.teltetix.base.MyService;
import com.teltetix.carwashing.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 静态数据处理类
 */
public class StaticData {
	/**
	 * Callback for LoadSelfInfo; receives the filled selfInfo map, or null when the request fails,
	 * err is not "0" or the reply cannot be parsed.
	 */
	public interface OnLoadUserInfo {
		void onUserInfoLoaded(Map<String, String> map);
	}

	
	public static Map<String, String> orderInfo;
	/**
	 * Cached user profile with every value held as a string; filled by parseUserInfoJSON, merged
	 * by setSelfInfo and read by getSelfInfoByKey.
	 */
	public static Map<String, String> selfInfo;
	public static Map<String, Object> otherInfo;
	public static Map<String, Object> appointSelfInfo;
	/**
	 * Set by loadContantsInfo after a successful fetch; while it is null or empty, each call to
	 * loadContantsInfo fetches again.
	 */
	public static List<Map<String, Object>> constantsInfo;
	/**
	 * Default number, replaced by the "serviceTelephone" field of the constants reply.
	 */
	public static String serviceTelephone = "40012345678";
	public static int intentType = 0 ;
	public static int updata = 0 ;
	public static MyService orderService;
	public static String idCity ="0";
	public static Boolean isAddCarNumber = true ;
	public static  Boolean cancelReason = false;
	public static Boolean canWelsaTra = false ;
	public static String needPayOrder = "";
	public static boolean isReLogin = true ;
	 private static int BASE_INFO_REFRESH_TIME = 5 * 60;
	
	 /**
	  * Only static members are used, so instances cannot be created.
	  */
	 private StaticData(){
		 
	 }

	 /**
	  * 存储用户sharedPreferences
	  * @param context 上下文
	  * @param key key 
	  */
	 public static synchronized String getsharedPreferencesInfo(Context context,String xml,String key,String[] saveKey,String[] savevalue){		
		 SharedPreferences sharedPreferences = context.getSharedPreferences(xml,Context.MODE_PRIVATE);
		 String value = null;
		 // A non-null saveKey selects write mode, which returns null; otherwise the stored value
		 // for key is read, with "" when it is absent.
		 if(saveKey != null){
			 SharedPreferences.Editor editor = sharedPreferences.edit();
			 // Iterates over savevalue.length, so saveKey must be at least as long; commit writes
			 // synchronously before returning.
			 for(int i = 0 ; i < savevalue.length ; i++){
				 editor.putString(saveKey[i],savevalue[i]);
			 }
			 editor.commit();
		 }else
		  value = sharedPreferences.getString(key, "");
		 return value;
	 }
	
	public static void loadContantsInfo(final OnContansInfo contansInfo) {
		//1. Check existed info
		if ((constantsInfo != null) && (!constantsInfo.isEmpty() )) {
			// Cached list is handed back at once on the caller's thread.
			contansInfo.getContansInfo(constantsInfo);
		
		}else {
			// Null keys make callAPI send a GET; response is the "data" text or null.
			callAPIWithThread(APIUtils.GETCONSTANTS, null, null, new OnCallApiForResponse() {
				@Override
				public void getResponse(String response) {
					if(response != null){
						Log.i("serviceTelephone", "----->"+response);
						// The list is replaced with a fresh empty one; only serviceTelephone is
						// read from the reply.
						constantsInfo = new ArrayList<Map<String, Object>>();
						// For a reply {"serviceTelephone":"x"} this stores "x"; a missing or
						// JSON-null key yields "", and the default is kept only when the reply is
						// not valid JSON.
						serviceTelephone = getJsonKeyToValue(response, "serviceTelephone", "40012345678").toString();
						Log.i("serviceTelephone", serviceTelephone);
						contansInfo.getContansInfo(constantsInfo);
					}else{
						contansInfo.getContansInfo(null);
					}
				}
			});
		}
	}
	
	/**
	 * The lock covers only the cache check and starting the thread; the fetch and callback happen
	 * on the new thread after this method returns.
	 */
	public static synchronized void LoadSelfInfo(final OnLoadUserInfo loadMySelfInfo) {
		//1. Check existed info
		if (selfInfo != null && (!selfInfo.isEmpty() )) {
			loadMySelfInfo.onUserInfoLoaded(selfInfo);
					
		
		}else { //2. Retrive from server 
		
			//call remote api
			new Thread(new Runnable()
			{
			    @Override
			    public void run() {
					// This call returns the whole reply rather than just "data", so
					// parseUserInfoJSON unwraps err, data and userData itself.
					WebHelperResponse response = HttpClientHelper.loadTextFromURL(APIUtils.SELFINFO);
					if (response.IsOk) {
						// The map is created once and reused, so fields from later fetches are
						// merged into it.
						if (selfInfo == null) selfInfo = new HashMap<String, String>();
						parseUserInfoJSON(selfInfo, response.ResponseText, loadMySelfInfo);
					} else {
						loadMySelfInfo.onUserInfoLoaded(null);
					}
		    	}
			}).start();
		}
	}

	/**
	 * Reads data.userData from the reply and stores each of its fields as a string via
	 * saveGetJsonObjValueByKey.
	 */
	private static void parseUserInfoJSON(Map<String, String> map, String reponse, OnLoadUserInfo loadMySelfInfo) {
		JSONObject jsonData;
		try {
			jsonData = new JSONObject(reponse);
			// When err is not "0", or the reply is malformed, the callback gets null.
			if (jsonData.getString("err").equals("0")) {	
				JSONObject dataJSON = jsonData.getJSONObject("data");
				JSONObject userInfo = dataJSON.getJSONObject("userData");
				JSONArray jsonKey = userInfo.names();
				for (int i = 0; i < jsonKey.length(); ++i) {
					map.put(jsonKey.getString(i), saveGetJsonObjValueByKey(userInfo, jsonKey.getString(i)));
				}
				loadMySelfInfo.onUserInfoLoaded(map);
			} else {
				loadMySelfInfo.onUserInfoLoaded(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loadMySelfInfo.onUserInfoLoaded(null);
		}
	}

	/**
	 * Unlike parseUserInfoJSON, reads "token" and "userData" from the top level with no err check;
	 * on a JSONException the map keeps whatever was added before the failure and the caller gets
	 * no signal.
	 */
	public static void parseLoginInfoJSON(Map<String, String> map, String reponse) {
		JSONObject jsonData;
		try {
			jsonData = new JSONObject(reponse);
			
			// The token is copied only when present and not JSON null.
			if (! jsonData.isNull("token")) {
				map.put("token", jsonData.getString("token"));
			}
			JSONObject userData = jsonData.getJSONObject("userData");
			JSONArray jsonKey = userData.names();
			for (int i = 0; i < jsonKey.length(); ++i) {
				map.put(jsonKey.getString(i), saveGetJsonObjValueByKey(userData, jsonKey.getString(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing or JSON-null key gives ""; other values go through toString, so 12 becomes "12"
	 * and a nested object becomes its JSON text.
	 */
	public static String saveGetJsonObjValueByKey(JSONObject jsonObj, String key) throws JSONException {
		return jsonObj.isNull(key) ? "" : jsonObj.get(key).toString();
	}
	
	/**
	 * Pairs key[i] with values[i]; for example keys {"name"} and values {"A"} give {"name":"A"}.
	 */
	public static String valuesToJson(String[] key , String[] values){
		JSONObject jsonObject =  new JSONObject();
		for (int i =0 ; i<key.length;i++){
			try {
				jsonObject.put(key[i], values[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return (key != null && values != null)?jsonObject.toString():"";
	}
	/**
	 * 开启线程 调用接口
	 * @param webUrl 请求接口地址
	 * @param key post 请求key
	 * @param values post 请求 key值
	 * @param onResponse 返回数据控件
	 */
	public static void callAPIWithThread(final String webUrl , final String[] key , final String[] values , final OnCallApiForResponse onResponse){
		// Each call starts its own thread, and the callback runs on that thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String response = callAPI(webUrl, key, values);
				// A null callback is allowed and makes the call fire-and-forget.
				if(onResponse != null){
					onResponse.getResponse(response);
				}
			}
		}).start();
		
	}
	/**
	 * 请求接口数据返回data内容
	 * @param webUrl 请求接口地址
	 * @param key post 请求key
	 * @param values post 请求 key值
	 * @return data内容
	 */
	public static String callAPI(String webUrl,String[] key,String[] values){
		String result = null;
		JSONObject jsonRootData;
		// Null keys select a GET; otherwise the keys and values are posted as form pairs.
		if(key == null){  //没有post 值 进行get请求
				WebHelperResponse reponse = HttpClientHelper.loadTextFromURL(webUrl);
			 	Log.d("reponse", webUrl + "--------"+reponse.ResponseText.toString());
			 	try {
			 		// The GET path parses unless IsError is set, while the POST path below
			 		// requires IsOk.
			 		if(!reponse.IsError){
			 			jsonRootData = new JSONObject(reponse.ResponseText);
				 		// Data is returned as raw text even when it is an object:
				 		// {"err":"0","data":{"a":1}} yields {"a":1}.
				 		if(jsonRootData.getString("err").trim().equals("0")){
				 			result= jsonRootData.getString("data").trim();
				 		}
			 		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}else{ 
			List<NameValuePair> tempList = new ArrayList<NameValuePair>();
			// Iterates over values.length, so key must be at least as long.
			for(int i = 0 ; i < values.length ; i++){  //post 值转成集合类
				tempList.add(new BasicNameValuePair(key[i], values[i]));
			}
				//请求接口数据
			WebHelperResponse webHelperResponse = HttpClientHelper.postData(webUrl, tempList);
			 	if(tempList!=null)
			 	Log.d("订单-->", "1--》"+tempList.toString());
				if(webHelperResponse.IsOk){
					try {
						Log.d("reponse", webUrl + "--------" + webHelperResponse.ResponseText.toString());
						jsonRootData = new JSONObject(webHelperResponse.ResponseText);
						if(jsonRootData.getString("err").trim().equals("0")){
							result= jsonRootData.getString("data").trim();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		    
			
		
		// Null covers transport failure, malformed JSON and any non-zero err alike.
		return result;	
	}
	/**
	 * 根据key 返回json相对应的value 值(userInfo 信息)
	 * @param key json 键
	 * @return json对应的值
	 */
	public static String getSelfInfoByKey(String key){
		// Returns "" both for a missing key and when the profile has not been loaded.
		return (selfInfo!=null && selfInfo.containsKey(key))? selfInfo.get(key):"";
	}
	/**
	 * 根据key 获取json数组
	 * @param jsonString json字段
	 * @param key 键
	 * @return 获取json数组
	 */
	public static String[] parserJsonArray(String jsonString , String key) {
		// A cheap shape check before parsing; null is returned for non-object text, a missing key,
		// a parse error or an empty array.
		if ((jsonString != null) && jsonString.startsWith("{") && jsonString.endsWith("}")) {
			try {
				JSONObject jsonobject = new JSONObject(jsonString);
				JSONArray jArray = jsonobject.getJSONArray(key);
				if (jArray.length() > 0) {
					String result[] = new String[jArray.length()];
					for (int i = 0; i < result.length; ++i) {
						// getString converts each element, so numeric elements come back as text.
						result[i] = jArray.getString(i);
					}
					return result;
				}
			} catch (JSONException e) { e.printStackTrace(); }
		}
		return null;
	}
	public static Object JsonToWithDefault(JSONObject jsonObject , String key , Object defaultValues)throws JSONException{
		// isNull is true for missing keys as well as JSON null, so get is reached only for present
		// values; an empty-text value also yields the default.
		return (jsonObject.isNull(key) || jsonObject.get(key).toString().equals(""))?defaultValues:jsonObject.get(key);
	}
	/**
	 * 根据key 获取json对应的值
	 * @param jsonString json字段
	 * @param key 键
	 * @param defaultValues 空值默认值
	 * @return 获取json 对应key的value
	 */
	public static Object getJsonKeyToValue(String jsonString,String key,Object defaultValues){
		Log.d("jsonString", "jsonString:"+jsonString);
		JSONObject jsonObject = null;
		try {
			Log.d("jsonString", "jsonString:"+jsonString);
			jsonObject = new JSONObject(jsonString);
			// Once parsing succeeds the default is replaced, so a missing key gives "" rather than
			// defaultValues.
			defaultValues = saveGetJsonObjValueByKey(jsonObject, key) ;
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return defaultValues;
		
	}
	/**
	 * 上传本地图片到服务器方法
	 * @param uploadUrl 上传url 地址
	 * @param imageUrl 图片本地地址
	 * @param uploadImageHelper 上传返回图片地址
	 */
	public static void uploadMyPicture(final String uploadUrl,final String imageUrl,final IUploadImageHelper uploadImageHelper){
		// Runs on a new thread; the callback gets the uploaded file's URL or null.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject object;
				try {
					String response = HttpClientHelper.uploadFileIsOk(uploadUrl, imageUrl);
					if(response != null){
						object = new JSONObject(response);
						if (object.getString("err").equals("0")) {
							// "data" is read as a string and parsed again to reach "url", which is
							// trimmed.
							JSONObject data = new JSONObject(object.getString("data"));
							uploadImageHelper.returnUploadResponseUrl(data.getString("url").trim());
						}else{
							uploadImageHelper.returnUploadResponseUrl(null);
						}
					}else{
						uploadImageHelper.returnUploadResponseUrl(null);
					}
				} catch (JSONException e) {

					// On an exception the stack trace is printed and the callback is not called.
					e.printStackTrace();
				} catch (Exception e) {

					e.printStackTrace();
				}
					
			}
		}).start();
	}
	/**
	 * Blocking counterpart of uploadMyPicture: returns the trimmed URL, or null on a null reply,
	 * non-zero err or any exception.
	 */
	public static String uploadFile(final String uploadUrl,final String imageUrl){
			JSONObject object;
			try {
				String response = HttpClientHelper.uploadFileIsOk(uploadUrl, imageUrl);
				if(response != null){
					object = new JSONObject(response);
					if (object.getString("err").equals("0")) {
						JSONObject data = new JSONObject(object.getString("data"));
						return data.getString("url").trim();
					}else
				return null;
				}
				}catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			return null;
	
	}
	/**
	 * Merges every top-level field of the reply into selfInfo, overwriting existing keys; does
	 * nothing while selfInfo is null.
	 */
	public static void setSelfInfo(String reponse){
		if(selfInfo!=null){
			try {
				JSONObject jsonData = new JSONObject(reponse);
				JSONArray jsonKey = jsonData.names();
				for (int i = 0; i < jsonKey.length(); ++i) {
					selfInfo.put(jsonKey.getString(i), saveGetJsonObjValueByKey(jsonData, jsonKey.getString(i)));
				}
				
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}	
	}
	/**
	 * 修改个人信息(多线程)
	 * @param key key键
	 * @param value 键对应的值
	 */
	public static void updateModlInfoWithThread(final String[] key, final String[] value) {
		// All fields are packed into one JSON string sent as the single POST field "info", e.g.
		// keys {"nick"} and values {"Bo"} post info={"nick":"Bo"}; the reply's data is merged into
		// selfInfo.
		callAPIWithThread(APIUtils.MODINFO, new String[]{"info"}, new String[]{valuesToJson(key, value)}, new OnCallApiForResponse() {
			
			@Override
			public void getResponse(String response) {
				if(response !=null){
					setSelfInfo(response);
				}
				
			}
		});
	}
	/**
	 * 修改个人信息
	 * @param key key键
	 * @param value 键对应的值
	 */
	public static void updateModlInfo(final String[] key, final String[] value) {
		// Same request as the threaded version, but blocks the caller until the reply is merged.
		String response = callAPI(APIUtils.MODINFO, new String[]{"info"}, new String[]{valuesToJson(key, value)});
		if(response != null){
			setSelfInfo(response);
		}		
	}
	/**
	 * 下载文件 到本地目录
	 * @param context
	 * @param fileUrl 文件地址
	 * @param response
	 */
	public static void loadFile(Context context,String fileUrl,IResponseStringDate response){
		 File localFile = null;
		 try {
		 	    // Directory path comes from a string resource; mkdirs also creates missing parent
		 	    // folders.
		 	    File file = new File(context.getResources().getString(R.string.myconfig));
			    if(!file.exists()){  
		            file.mkdirs();  
			    }
			    String fileName;
			    // The file name is the text after the last '/', e.g. "…/cfg/a.xml" gives "a.xml";
			    // a URL without '/' gets a null callback.
			    if(fileUrl.contains("/")){	    	
			    	fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1,fileUrl.length());
			    }else{
			    	 response.getStringResponse(null);
			    	 return;
			    }
			    // The name is appended directly, so the resource path must end with a separator.
			    localFile = new File(context.getResources().getString(R.string.myconfig)+fileName);
			    if(localFile.exists()){
			    	localFile.delete();
			    }
				FileOutputStream fos = new FileOutputStream(localFile);
			    URL url = new URL(fileUrl);
			    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			    conn.connect();
			    InputStream is = conn.getInputStream();
				// Copied in 1024-byte chunks until read returns -1 at end of stream.
				byte[] buf = new byte[1024];   
				
				int len = -1;
				
				while((len=is.read(buf)) != -1) {
					fos.write(buf,0,len);
				}
				// Reports the file name before the streams are closed; on IOException the streams
				// stay open, the partial file is deleted and the callback gets null.
				response.getStringResponse(fileName);
				fos.close();
				is.close();
			
		 } catch (IOException e) {
			e.printStackTrace();
			if (localFile != null) {
				localFile.delete();
			}
			response.getStringResponse(null);
		 }
		
	}	
	/**
	 * A top-level array is wrapped under the key "fakelist", so "[1,2]" becomes {fakelist=[1,2]};
	 * any Throwable, including one from null input, yields an empty map.
	 */
	public static HashMap<String, Object> fromJson(String jsonStr) {
		HashMap<String, Object> map;
		try {
			String jsonText = (jsonStr.startsWith("[") && jsonStr.endsWith("]")) ?
				"{\"fakelist\":" + jsonStr + "}" : jsonStr;
			JSONObject json = new JSONObject(jsonText);
			map = fromJson(json);
		} catch (Throwable t) {
			t.printStackTrace();
			map = new HashMap<String, Object>();
		}
		return map;
	}
	
	private static HashMap<String, Object> fromJson(JSONObject json) throws JSONException {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> iKey = json.keys();
		while (iKey.hasNext()) {
			String key = iKey.next();
			Object value = json.opt(key);
			// JSON-null members are dropped from the map entirely rather than stored as null.
			if (JSONObject.NULL.equals(value)) value = null;
			if (value != null) {
				if (value instanceof JSONObject) value = fromJson((JSONObject)value);
				else if (value instanceof JSONArray) value = fromJson((JSONArray)value);
				map.put(key, value);
			}
		}
		return map;
	}

	private static ArrayList<Object> fromJson(JSONArray array) throws JSONException {
		ArrayList<Object> list = new ArrayList<Object>();
		int size = array.length();
		for(int i = 0; i < size; i++) {
			// In arrays a JSON null stays as the JSONObject.NULL sentinel, so lists keep their
			// length and positions.
			Object value = array.opt(i);
			if (value instanceof JSONObject) value = fromJson((JSONObject)value);
			else if (value instanceof JSONArray) value = fromJson((JSONArray)value);
			list.add(value);
		}
		return list;
	}
	/**
	 * Requires selfInfo to be non-null; clearing it forces LoadSelfInfo to fetch, and the result
	 * lands in selfInfo through parseUserInfoJSON since the callback ignores it.
	 */
	public static void updateSelfInfo(){
		selfInfo.clear();
		LoadSelfInfo(new OnLoadUserInfo() {
			
			@Override
			public void onUserInfoLoaded(Map<String, String> map) {
				
				
			}
		});
	}


}
