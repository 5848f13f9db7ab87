/*
 * Sends the app's HTTP requests with Apache HttpClient and turns text responses into
 * WebHelperResponse objects instead of throwing. Login state lives in the static cookieStore.
 * postData captures it from its first successful response that sets cookies and passes the whole
 * store to later posts. loadTextFromURL and uploadFileIsOk copy only its PHPSESSID cookie into a
 * header. Within this class only postData fills the store, so one of its calls must succeed before
 * the others carry a session. loadTextFromURLWithGet and loadImageFromURL send no cookie.
 */
package com.teltetix.helper;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientHelper {


    /**
     * 保存服务器会话的cookie
     */
	public static CookieStore cookieStore;
	
	public static CookieStore getCookieStore(){
		return cookieStore;
	}
	
    /**
     * Both flags start false. A 200 sets IsOk and puts the body in ResponseText, while a 404, any
     * other status, a timeout or an I/O failure sets IsError with a message. No timeouts are set
     * on this client, unlike the 5000 ms used by the load methods.
     */
    public static WebHelperResponse postData(String url,List<NameValuePair> content){
        String result = null;
        WebHelperResponse m_response = new WebHelperResponse();
    	m_response.IsOk = false;
        m_response.IsError = false;

        HttpPost httpRequest =new HttpPost(url);
        
        try {
        	// An encoding failure here is an IOException and ends in the second catch.
        	httpRequest.setEntity(new UrlEncodedFormEntity(content,HTTP.UTF_8));
	        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();

	        // Hands the shared store itself to the new client, so cookies the server sets on this
	        // response are added straight into it.
	        if(cookieStore != null && !cookieStore.toString().equals("[]")){
            	defaultHttpClient.setCookieStore(cookieStore);
            }
	        HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);  

            int responseStatusCode = httpResponse.getStatusLine().getStatusCode();
            if (responseStatusCode == 200){
		        // Without a charset argument EntityUtils uses the entity's declared charset,
		        // falling back to ISO-8859-1, unlike the utf-8 forced in the load methods.
		        result = EntityUtils.toString(httpResponse.getEntity());

	            // Captures the client's store only on a 200, only while none is held yet, and only
	            // if the response left cookies. Later calls reuse that same object through
	            // setCookieStore above.
	            if(cookieStore == null && !defaultHttpClient.getCookieStore().toString().equals("[]")){
	            	cookieStore = defaultHttpClient.getCookieStore();
	            }
            	
        		m_response.IsError = false;
        		m_response.IsOk = true;
        		m_response.ResponseText = result;
            	
            }else if(responseStatusCode == 404){
        		m_response.IsError = true;
        		m_response.IsOk = false;
	            Log.d("HttpError", "404:page not found.");
        		m_response.ErrMsg = "不存在此服务,请检查服务器地址配置";
            }else{
        		m_response.IsError = true;
        		m_response.IsOk = false;
        		Log.d("HttpError", "error,responsestatuscode:"+responseStatusCode);
	            m_response.ErrMsg = "服务出错";
            }
		}catch (SocketTimeoutException e) {
			Log.d("HttpError", "ClientProtocolException:"+e.toString());
    		m_response.IsError = true;
    		m_response.IsOk = false;
            m_response.ErrMsg = "连接错误:未能连接到服务器!";
        }catch (IOException e) {
			Log.d("HttpError", "ClientProtocolException:"+e.toString());
    		m_response.IsError = true;
    		m_response.IsOk = false;
            m_response.ErrMsg = "错误:服务器未能提供服务!";
        }
        return m_response;    
    }
    /**
	 * 关键代码，根据cookie来进行session共享，以保持登录的状态
	 * 
	 * @param webUrl posturl
	 * @param keys 参数名
	 * @param values 与参数名一一对应的参数值
	 * @return
	 */
	public static WebHelperResponse getPostJSONMsg(String webUrl, String[] keys,String[] values) {
		// Pairs keys and values by index and loops over values.length. Keys {a, b} with values {1}
		// send only a=1, and a keys array shorter than values throws
		// ArrayIndexOutOfBoundsException.
		List<NameValuePair> tempList = new ArrayList<NameValuePair>();
		for (int m = 0; m < values.length; m++) {
			tempList.add(new BasicNameValuePair(keys[m], values[m]));
		}
		return postData(webUrl, tempList);
		
	}
	public static WebHelperResponse loadTextFromURL(String url) {
		WebHelperResponse m_response = new WebHelperResponse();
    	m_response.IsOk = false;
        m_response.IsError = false;
        
		// A fresh client per call, with 5000 ms connect and read timeouts.
		HttpClient httpClient = new DefaultHttpClient();  
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);  
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000); 
		
		// A POST with no entity, so apart from the session header only the url reaches the server.
		HttpPost requestPost = new HttpPost(url);
        try {

            // Sends only the first cookie named PHPSESSID, as a raw Cookie header, rather than the
            // whole store. Without that cookie the request carries no session.
            if(cookieStore != null && !cookieStore.toString().equals("[]")){
                List<Cookie> cookies = cookieStore.getCookies();  
                for(int i=0;i<cookies.size();i++){
                	   	 if("PHPSESSID".equals(cookies.get(i).getName()))
	                   	 {
	                   	  String mSESSIONID = cookies.get(i).getValue();
	                   	  requestPost.setHeader("Cookie", "PHPSESSID="+mSESSIONID);
	                   	  break;
	                   	 }
                }  
            }

		HttpResponse httpResponse = httpClient.execute(requestPost);  
		int responseStatusCode = httpResponse.getStatusLine().getStatusCode();
		if (responseStatusCode == 200){
			String result = EntityUtils.toString(httpResponse.getEntity(),"utf-8");
			m_response.IsError = false;
			m_response.IsOk = true;
			m_response.ResponseText = result;
		}else if(responseStatusCode == 404){
            m_response.IsError = true;
            m_response.IsOk = false;
            m_response.ErrMsg = "不存在此服务,请检查服务器地址配置";
        }else{
        	m_response.IsError = true;
        	m_response.IsOk = false;
        	Log.d("HttpError", "error,responsestatuscode:"+responseStatusCode);
        	m_response.ErrMsg = "服务出错";
        }
    }catch (SocketTimeoutException e) {
        m_response.IsError = true;
        m_response.IsOk = false;
        m_response.ErrMsg = "连接错误:未能连接到服务器!";
    }catch (IOException e) {
        m_response.IsError = true;
        m_response.IsOk = false;
        m_response.ErrMsg = "错误:服务器未能提供服务!";
    }
    return m_response;                                      
}
	
	//加载图片
	public static InputStream loadImageFromURL(String url) {
		InputStream is = null;
		
        if(url.startsWith("http://")){
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
			
			HttpGet requestGet = new HttpGet(url);
            try {
    			HttpResponse httpResponse = httpClient.execute(requestGet);  
    			if (httpResponse.getStatusLine().getStatusCode() == 200){
			        HttpEntity entity = httpResponse.getEntity();
			        is = entity.getContent();
    			}else{
    				 Log.d("cb", "Http status code: " + httpResponse.getStatusLine().getStatusCode());
    			}
            }catch (Exception e) {
    			e.printStackTrace();
    		}
		}
		return is;
	}
	// 上传文件，成功时返回服务器的响应内容
	public static String uploadFileIsOk(String url, String filePath)
			throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(url);

		// Same PHPSESSID-only session header as loadTextFromURL.
		if(cookieStore != null && !cookieStore.toString().equals("[]")){
            List<Cookie> cookies = cookieStore.getCookies();  
        	for(int i=0;i<cookies.size();i++){
        		if("PHPSESSID".equals(cookies.get(i).getName()))
		        {
		          	String mSESSIONID = cookies.get(i).getValue();
		           	httppost.setHeader("Cookie", "PHPSESSID="+mSESSIONID);
		           	break;
		        }
	         }
        }
		MultipartEntity entity = new MultipartEntity();
		File file = new File(filePath);
		FileBody fileBody = new FileBody(file);
		entity.addPart("file", fileBody);
		httppost.setEntity(entity);
		HttpResponse response = httpclient.execute(httppost);

		if (response
				.getStatusLine()
				.getStatusCode() == 200) {
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				return EntityUtils.toString(resEntity);
			}
		}
		return null;
	}

	/*
	 * 方法名称：loadTextFromURLWithGet 方法说明：使用Get请求访问网络并返回想要的数据，不需要传递参数
	 * 参数说明：String url---请求地址 返回值：WebHelperResponse
	 */
	public static WebHelperResponse loadTextFromURLWithGet(String url) {
		// Unlike the other text calls, this GET attaches no cookie, so it runs without the stored
		// session. Status and exception handling match loadTextFromURL.
		WebHelperResponse m_response = new WebHelperResponse();
		m_response.IsOk = false;
		m_response.IsError = false;
		// 生成一个HttpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
		// 创建一个HttpGet对象
		HttpGet requestGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(requestGet);
			int responseStatusCode = httpResponse.getStatusLine().getStatusCode();
			if (responseStatusCode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
				m_response.IsError = false;
				m_response.IsOk = true;
				m_response.ResponseText = result;
			} else if (responseStatusCode == 404) {
				m_response.IsError = true;
				m_response.IsOk = false;
				m_response.ErrMsg = "不存在此服务,请检查服务器地址配置";
			} else {
				m_response.IsError = true;
				m_response.IsOk = false;
				Log.d("HttpError", "error,responsestatuscode:" + responseStatusCode);
				m_response.ErrMsg = "服务出错";
			}
		} catch (SocketTimeoutException e) {
			m_response.IsError = true;
			m_response.IsOk = false;
			m_response.ErrMsg = "连接错误:未能连接到服务器!";
		} catch (IOException e) {
			m_response.IsError = true;
			m_response.IsOk = false;
			m_response.ErrMsg = "错误:服务器未能提供服务!";
		}
		return m_response;
	}
}
