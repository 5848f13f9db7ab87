/*
 * Lets a user sign in with an account name and password, or start WeChat authorization, and then
 * sends them to the screen that triggered the login. onCreate binds the views through initView,
 * registers the WeChat API and wires the clear-icon listeners. A login click runs startLogin,
 * which checks the fields and then calls callAPI. On success, callAPI stores the session in the
 * "login" preferences and the shared StaticData.selfInfo map. It then routes by
 * StaticData.intentType, where case 4 defers to getCarList to pick a car-related screen from the
 * server's car list.
 */
package com.teltetix.loginpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.internet.AjaxCallBack;
import com.common.internet.FastHttp;
import com.common.internet.ResponseEntity;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.bookcar.SubscribeCarActivity;
import com.teltetix.carwashing.CarInfoEntity;
import com.teltetix.carwashing.CarInsuranceActivity;
import com.teltetix.carwashing.CarWeizhangActivity;
import com.teltetix.carwashing.FileUtils;
import com.teltetix.carwashing.R;
import com.teltetix.carwashing.WZDetailActivity;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.CloseActivityClass;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields hold the bound views, the "login" preferences and the typed credentials, which
 * startLogin sets and callAPI reads.
 */
public class MainLoginPageActivity extends Activity {
    private EditText editext_login_password,editext_login_username;
    private CheckBox checkBox_rigister_checked;
    private TextView tv_agreeFree;
    private String username, password;
    private SharedPreferences sharedPreferences;
    private boolean ischeck;
    private String token;
    private IWXAPI api;
    private Context context;
    
    private ImageView iv_clear_userName;
    private ImageView iv_clear_password;
    
    
    private String localCookieStr;

    /**
     * The activity is added to the shared CloseActivityClass list before the views are bound.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_login_page);
        CloseActivityClass.activityList.add(this);
        // This must run before any listener is attached below, because it assigns the EditText and
        // ImageView fields those listeners use.
        initView();
        
        // The WeChat API object is created and registered here so the WeChat button in BtnOnClick
        // can send its authorization request.
        api = WXAPIFactory.createWXAPI(MainLoginPageActivity.this, "WECHAT_APP_ID_PLACEHOLDER", true);
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        
        editext_login_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence chars, int start, int end, int count) {
                // The clear icon tracks the text live, so emptying the field by typing hides it,
                // just as the clear button does.
                if(chars.length()<=0) {
                    iv_clear_userName.setVisibility(View.INVISIBLE);
                } else {
                    iv_clear_userName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });
        editext_login_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence chars, int start, int end, int count) {
                if(chars.length()<=0) {
                    iv_clear_password.setVisibility(View.INVISIBLE);
                } else {
                    iv_clear_password.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });
        // Focus decides which clear icon shows, so at most the focused field's icon is visible. On
        // gaining focus, the password icon is hidden and the username icon comes back only if the
        // username is non-empty.
        editext_login_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    iv_clear_password.setVisibility(View.INVISIBLE);
                    if (!editext_login_username.getText().toString().equals("")) {
                        iv_clear_userName.setVisibility(View.VISIBLE);
                    }
                    
                }
            }
        });
        // This mirrors the username focus listener with the roles swapped.
        editext_login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    iv_clear_userName.setVisibility(View.INVISIBLE);
                    if (!editext_login_password.getText().toString().equals("")) {
                        iv_clear_password.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
       
    };

    /**
     * The Handler is created with the activity as a field, so runnables posted to it run on the
     * main thread. callAPI uses it to start getCarList.
     */
    Handler handler = new Handler();
    /**
     * Sends the login request with platform, client and userType all "1" and an "info" JSON
     * holding accountId and password. A non-null response means success and null means failure.
     */
    private void callAPI() {
        StaticData.callAPIWithThread(
                APIUtils.STARTLOGIN,
                new String[] { "platform", "client", "userType", "info" },
                new String[] {
                        "1",
                        "1",
                        "1",
                        StaticData.valuesToJson(new String[] { "accountId",
                                "password" }, new String[] { username, password }) },

                new OnCallApiForResponse() {
                    @Override
                    public void getResponse(String response) {
                        // Success path. The shared selfInfo map is created on first login and
                        // cleared on later ones, so no fields from a previous account survive
                        // before the response is parsed into it.
                        if (response != null) {
                            if (StaticData.selfInfo == null) {
                                StaticData.selfInfo = new HashMap<String, String>();
                            } else {
                                StaticData.selfInfo.clear();
                            }
                            // The editor collects accountId, platform, token and nickName.
                            // nickName can be read only after parseLoginInfoJSON has filled
                            // selfInfo, which is why it is put after that call. commit writes the
                            // preferences synchronously before the screen change.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("accountId", username);
                            editor.putString("platform", "1");
                            editor.putString("token", StaticData.getJsonKeyToValue(response, "token", "").toString());
                            StaticData.parseLoginInfoJSON(StaticData.selfInfo,response);

                            editor.putString("nickName", StaticData.getSelfInfoByKey("nickName"));
                            editor.commit();
                            
                            Intent intent = new Intent();
                            // intentType records which screen asked for the login. Cases 1 and 2
                            // both open SubscribeCarActivity, and case 3 opens
                            // CarInsuranceActivity. Each handled case resets it to 0 so a later
                            // login is not rerouted, and other values just close this screen.
                            switch (StaticData.intentType) {
                            case 1:
                                intent.setClass(MainLoginPageActivity.this, SubscribeCarActivity.class);
                                startActivity(intent);
                                StaticData.intentType = 0 ;
                                break;
                            case 2:
                                intent.setClass(MainLoginPageActivity.this, SubscribeCarActivity.class);
                                startActivity(intent);
                                StaticData.intentType = 0 ;
                                break;
                            case 3:
                                intent.setClass(MainLoginPageActivity.this, CarInsuranceActivity.class);
                                startActivity(intent);
                                StaticData.intentType = 0 ;
                                break ;
                            case 4:
                            	// Case 4 hands the choice to getCarList, posted to the main-thread
                            	// handler, which later starts a car screen once its own request
                            	// answers.
                            	handler.post(new Runnable() {
									
									@Override
									public void run() {
										getCarList();
									}
								}) ;
                            	
                            	StaticData.intentType = 0 ;
                            	break;
                            default:
                                break;
                            }
                            
                            Log.i("StaticData.pushUserId", "bd------------------"+MyBaseApplication.myApp.helper.getBdpush_id());
                            //发送用户信息给服务器端
                            StaticData.callAPIWithThread(APIUtils.REPOTR_PUSHINFO,
            						new String[]{"pushInfo","client"},
            						new String[]{MyBaseApplication.myApp.helper.getBdpush_id(),"1"},
            						new OnCallApiForResponse() {
										
										@Override
										public void getResponse(String response) {
										}
									});
                            MainLoginPageActivity.this.finish();
                        } else {
                            Log.i("------->", "--"+APIUtils.STARTLOGIN);
                            // The failure toast is posted through a view so it runs on the UI
                            // thread whatever thread delivered the response.
                            editext_login_password.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    MyDialogToast.showToast(MainLoginPageActivity.this, "账号或密码不正确");
                                    
                                }
                            });
                        }
                    }  
                });
    }
    
    /**
     * 车辆列表，判断是否有车
     */
    private void getCarList(){
		// Asks the server for the cars of selfInfo's userId and opens a screen based on the
		// answer. When err is not 0, it opens nothing.
		HashMap<String, String> paramAll = new HashMap<String, String>();
		paramAll.put("user_id", StaticData.selfInfo.get("userId"));
		FastHttp.ajax(APIUtils.CARLIST, paramAll, new AjaxCallBack(){

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity content) {
				Log.i("result", StaticData.selfInfo.get("userId")+ "aa:" + content.getContentAsString());
				
				try {
					JSONObject object = new JSONObject(content.getContentAsString());
					int err = object.getInt("err");
					if(err == 0) {
						JSONArray array = object.getJSONArray("data");
						// With at least one car, the first car with is_on "1" wins, and otherwise
						// the first car in the list is used. For example, if is_on reads "0", "1",
						// "1", the second car is saved. If all are "0", the first car is saved.
						if(array.length() > 0){
							boolean isHasOne = false ;
							CarInfoEntity infoEntity;
							CarInfoEntity firstEntity = null ;
							for (int i = 0; i < array.length(); i++) {
								 infoEntity = new CarInfoEntity();
								 JSONObject carObject = array.getJSONObject(i);
								 infoEntity.setCar_id(carObject.getString("car_id"));
								 infoEntity.setCity(carObject.getString("city"));
								 infoEntity.setEngine(carObject.getString("engine"));
								 infoEntity.setId(carObject.getString("id"));
								 infoEntity.setType(carObject.getString("type"));
								 infoEntity.setUser_id(carObject.getString("user_id"));
								 infoEntity.setVin(carObject.getString("vin"));
								 infoEntity.setMark(carObject.getString("note"));
								 infoEntity.setCar_type(carObject.getString("car_type"));
								 infoEntity.setCity_name(carObject.getString("city_name"));
								 infoEntity.setIs_on(carObject.getString("is_on"));
								 // The first car is remembered before the is_on check, so the
								 // fallback after the loop always has an entity when the array is
								 // non-empty.
								 if(i == 0){
									 firstEntity = infoEntity ;
								 }
								if(infoEntity.getIs_on().equals("1")){//如果有一个默认打开的就直接打开
								 // The chosen car is saved under "wz.s" before WZDetailActivity
								 // starts, and break stops at the first match.
								 FileUtils.saveObject(MainLoginPageActivity.this, "wz.s", infoEntity) ;
								 startActivity(new Intent(MainLoginPageActivity.this, WZDetailActivity.class));
								 isHasOne = true ;
								 finish();
								 break ;
									
								}
							}
							if(isHasOne){
								return ;
							}else{//没有选中的打开第一个
								FileUtils.saveObject(MainLoginPageActivity.this, "wz.s", firstEntity) ;
								startActivity(new Intent(MainLoginPageActivity.this, WZDetailActivity.class));
								finish();
							}
						}else{//没车
							// An empty car list leads to CarWeizhangActivity with isHome false.
							startActivity(new Intent(MainLoginPageActivity.this, CarWeizhangActivity.class).putExtra("isHome", false));
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply or a missing car field lands on the same
					// CarWeizhangActivity screen as an empty car list.
					startActivity(new Intent(MainLoginPageActivity.this, CarWeizhangActivity.class).putExtra("isHome", false));
					finish();
				}
			}
			
		});
	}
    

    private void initView() {
        editext_login_password = (EditText) findViewById(R.id.editext_login_password);
        editext_login_username = (EditText) findViewById(R.id.editext_login_username);
        checkBox_rigister_checked = (CheckBox) findViewById(R.id.checkBox_rigister_checked);
        iv_clear_userName = (ImageView) findViewById(R.id.iv_clear_userName);
        iv_clear_password = (ImageView) findViewById(R.id.iv_clear_password);
        tv_agreeFree = (TextView) findViewById(R.id.tv_agreeFree);

        // The preferences are private to the app and share the name "login" with the writes in
        // callAPI. The stored accountId is read into the username field only, and startLogin
        // replaces it with the typed text before any request.
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);

        username = sharedPreferences.getString("accountId", "");
        token = sharedPreferences.getString("token", "");
        // ischeck follows the checkbox state on every change.
        checkBox_rigister_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        ischeck = isChecked;
                    }
                });
        // The agreement text opens the FreeState screen.
        tv_agreeFree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainLoginPageActivity.this,FreeState.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 按钮监听事件
     * @param v
     */
    public void BtnOnClick(View v) {

        // Dispatches on the clicked view's id. The shared intent is used only by the register and
        // forgot-password cases.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.iv_Login_back: // 返回
            this.finish();
            break;
        case R.id.iv_clear_userName:
            // Clearing the text already fires the text watcher, and the icon is also hidden
            // directly.
            editext_login_username.setText("");
            iv_clear_userName.setVisibility(View.INVISIBLE);
            break;
        case R.id.iv_clear_password:
            editext_login_password.setText("");
            iv_clear_password.setVisibility(View.INVISIBLE);
            break;
        case R.id.button_login_loginbtn: // 登录

            startLogin();

            break;

        case R.id.button_login_register: // 跳转注册
            // Register and forgot password share ForgetPassWordActivity, told apart by the "state"
            // extra, where 1 means register and 0 means forgot password.
            intent.setClass(this, ForgetPassWordActivity.class);

            intent.putExtra("state", 1); //1是注册 
            startActivity(intent);
            break;
        case R.id.textView_login_forget: // 跳转忘记密码
            intent.setClass(this, ForgetPassWordActivity.class);
            intent.putExtra("state", 0);  //. 0是忘记密码
            startActivity(intent);

            break;

        case R.id.iv_weiXinlogin: // 微信登录

            // Asks WeChat for authorization with the snsapi_userinfo scope. Nothing here handles
            // the reply.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            
            break;
            
            
        }

    }

    /**
     * 登录的网络请求
     */
    private void startLogin() {
        // The fields are reread on every attempt, so callAPI always sends the current text. An
        // empty username is reported before the password is checked, and only when both are
        // non-empty is the request sent.
        username = editext_login_username.getText().toString();
        password = editext_login_password.getText().toString();
        if (username.equals("")) {
            MyDialogToast.showToast(MainLoginPageActivity.this, "用户名不可为空");
        } else if (password.equals("")) {
            MyDialogToast.showToast(MainLoginPageActivity.this, "密码不可为空");
        } else {
            callAPI();
        }
    };

    /**
     * Every call resets the configuration to defaults, which sets the font scale to 1, before
     * returning the resources. Text size therefore ignores the system font setting.
     */
    @Override
    public Resources getResources() {// 禁止应用字体大小随系统字体大小改变而改变
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

}
