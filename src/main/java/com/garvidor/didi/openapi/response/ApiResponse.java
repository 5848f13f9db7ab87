/*
 * Base class for API replies: parse reads errno, errmsg and data from a JSON string and then
 * passes data to the subclass through onParsed. Missing fields fall back to -1, "data error" and
 * an empty object.
 */
package com.garvidor.didi.openapi.response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponse
{
  private int errno = -1;
  private String errmsg = "data error";
  private JSONObject data;
  
  public int getErrno()
  {
    return this.errno;
  }
  
  public void parse(String res)
  {
    try
    {
      JSONObject object = new JSONObject(res);
      this.errno = object.optInt("errno", -1);
      this.errmsg = object.optString("errmsg", "data error");
      this.data = object.optJSONObject("data");
      if (this.data == null) {
        this.data = new JSONObject();
      }
      onParsed(this.data);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
  
  protected abstract void onParsed(JSONObject data);
  
  public String getErrmsg()
  {
    return this.errmsg;
  }
  
  public boolean isSuccess()
  {
    return this.errno == 0;
  }
}
