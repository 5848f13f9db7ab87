package com.garvidor.didi.openapi.http;

import a.ab;
import a.ac;
import a.ae;
import a.u;
import a.v;
import a.w;
import a.x;

import com.garvidor.didi.openapi.utils.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton sharing one HTTP client; every call has a 3-second timeout per phase,
 * and every request carries the SDK User-Agent.
 */
public class HttpClient2
{
  private static HttpClient2 instance;
  private x client;
  
  private HttpClient2()
  {
    x.a_2 builder = new x.a_2();
    UserAgentInterceptor ua = new UserAgentInterceptor("didi.sdk" + Utils.getUserAgentSuffix());
    builder.a(ua).a(3L, TimeUnit.SECONDS).b(3L, TimeUnit.SECONDS).c(3L, TimeUnit.SECONDS);
    this.client = builder.a();
  }
  
  /**
   * Synchronized so that concurrent first calls build only one client.
   */
  public static synchronized HttpClient2 getInstance()
  {
    if (instance == null) {
      instance = new HttpClient2();
    }
    return instance;
  }
  
  /**
   * Returns the body on a successful status, and an empty string on failure or IOException, so
   * callers cannot tell an empty body from an error.
   */
  public String get(String url, Map<String, String> params)
  {
    String res = "";
    try
    {
      ab.a_2 builder = new ab.a_2();
      u.a_2 urlBuilder = u.e(url).m();
      // Null or empty params leave the URL unchanged.
      if ((params != null) && (!params.isEmpty())) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
          urlBuilder.a(entry.getKey(), entry.getValue());
        }
      }
      ab request = builder.a(urlBuilder.c()).a();
      ae response = this.client.a(request).a();
      if (response.c()) {
        res = response.f().e();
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
      ab.a_2 builder = new ab.a_2();
      
      // Params are sent form-encoded in the body.
      ac body = ac.a(w.a("application/x-www-form-urlencoded"), Utils.buildFormBody(params));
      
      ab request = builder.a(url).a(body).a();
      ae response = this.client.a(request).a();
      if (response.c()) {
        res = response.f().e();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      res = "";
    }
    return res;
  }
  
  /**
   * Overwrites any User-Agent header already on the request before passing it on.
   */
  public class UserAgentInterceptor
    implements v
  {
    private final String userAgent;
    
    public UserAgentInterceptor(String userAgent)
    {
      this.userAgent = userAgent;
    }
    
    @Override
    public ae a(v.a_2 chain)
      throws IOException
    {
      ab originalRequest = chain.a();
      ab requestWithUserAgent = originalRequest.e().a("User-Agent", this.userAgent).a();
      return chain.a(requestWithUserAgent);
    }
  }
}
