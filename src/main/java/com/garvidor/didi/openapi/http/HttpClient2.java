/*
 * Keeps one shared OkHttp client behind a lazily created singleton and offers blocking GET and
 * form-encoded POST calls that return the response body as a string. The constructor adds an
 * interceptor that stamps every request with a fixed User-Agent and sets three-second connect,
 * read and write timeouts. Both calls catch IOException and return an empty string on failure or
 * on a non-2xx status, so callers cannot tell an error from an empty body.
 */
package com.garvidor.didi.openapi.http;

import com.garvidor.didi.openapi.utils.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient2
{
  private static HttpClient2 instance;
  private OkHttpClient client;
  
  private HttpClient2()
  {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    UserAgentInterceptor ua = new UserAgentInterceptor("didi.sdk" + Utils.getUserAgentSuffix());
    builder.addInterceptor(ua).connectTimeout(3L, TimeUnit.SECONDS).readTimeout(3L, TimeUnit.SECONDS).writeTimeout(3L, TimeUnit.SECONDS);
    this.client = builder.build();
  }
  
  /**
   * Synchronized so that concurrent first calls still create only one instance; every later call
   * returns the same object and client.
   */
  public static synchronized HttpClient2 getInstance()
  {
    if (instance == null) {
      instance = new HttpClient2();
    }
    return instance;
  }
  
  public String get(String url, Map<String, String> params)
  {
    String res = "";
    try
    {
      Request.Builder builder = new Request.Builder();
      // HttpUrl.get throws IllegalArgumentException for a malformed url, and the IOException
      // handler below does not catch it.
      HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
      if ((params != null) && (!params.isEmpty())) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
          // Each pair is appended percent-encoded, in the map's iteration order.
          urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
      }
      Request request = builder.url(urlBuilder.build()).build();
      Response response = this.client.newCall(request).execute();
      // Only a 2xx status reads the body; any other status returns the empty default.
      if (response.isSuccessful()) {
        res = response.body().string();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      res = "";
    }
    return res;
  }
  
  public String post(String url, Map<String, String> params)
  {
    String res = "";
    try
    {
      Request.Builder builder = new Request.Builder();
      
      // The form media type tells the server to decode the body as key=value pairs.
      RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), Utils.buildFormBody(params));
      
      Request request = builder.url(url).post(body).build();
      Response response = this.client.newCall(request).execute();
      if (response.isSuccessful()) {
        res = response.body().string();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      res = "";
    }
    return res;
  }
  
  public class UserAgentInterceptor
    implements Interceptor
  {
    private final String userAgent;
    
    public UserAgentInterceptor(String userAgent)
    {
      this.userAgent = userAgent;
    }
    
    @Override
    public Response intercept(Interceptor.Chain chain)
      throws IOException
    {
      Request originalRequest = chain.request();
      // header replaces any User-Agent already on the request instead of adding a second one.
      Request requestWithUserAgent = originalRequest.newBuilder().header("User-Agent", this.userAgent).build();
      return chain.proceed(requestWithUserAgent);
    }
  }
}
