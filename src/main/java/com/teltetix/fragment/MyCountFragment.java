/*
 * Lets the signed-in user change their avatar and nickname. onCreateView shows the nickname from
 * the stored "login" preferences and the small icon URL from StaticData. Clicking the icon row
 * opens a photo chooser through TakePhotoHelp, and clicking the nickname row starts
 * ChangeNickNameActivity for a result. onActivityResult sorts the results by request code: a
 * camera result starts cropping, and a crop result either crops again a returned uri or takes the
 * cropped picture through GetIconAndUploadPhoto, stores the two URLs it reports in the user model
 * and shows the bitmap.
 */
package com.teltetix.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.IupLaodAndsetView;
import com.teltetix.carwashing.R;
import com.teltetix.helper.GetIconAndUploadPhoto;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.helper.TakePhotoHelp;
import com.teltetix.myView.MyIconView;
import com.teltetix.selfInfo.ChangeNickNameActivity;

public class MyCountFragment extends Fragment implements View.OnClickListener {
  private TextView textView_change_nickname;
  private MyIconView myIconView_myself_icon;
  private LinearLayout linear_change_nickname, linear_change_icon;
  private EditText editText_change_nickname;
  /**
   * Request codes that onActivityResult switches on, so each one must be different.
   */
  private final int PHOTO_REQUEST_CUT = 1;
  private final int TAKE_PHOTO_REQUEST = 2;
  private final int CHANGE_NICKNAME_REQUEST = 3;
  private String nickName;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_change_icon, null);
    linear_change_nickname = (LinearLayout) view.findViewById(R.id.linear_change_nickname);
    linear_change_icon = (LinearLayout) view.findViewById(R.id.linear_change_icon);
    textView_change_nickname = (TextView) view.findViewById(R.id.textView_change_nickname);
    myIconView_myself_icon = (MyIconView) view.findViewById(R.id.myIconView_myself_icon);
    linear_change_icon.setOnClickListener(this);
    linear_change_nickname.setOnClickListener(this);
    nickName =
        StaticData.getsharedPreferencesInfo(getActivity(), "login", "nickName", null, null);
    // An empty stored nickname leaves the text from the layout in place.
    if (!nickName.equals("")) {
      textView_change_nickname.setText(nickName);
    }
    // log_image is the drawable passed in for when no small icon URL is available or while it
    // loads.
    StartLoadImage.disPlay(StaticData.getSelfInfoByKey("smallIcon"), myIconView_myself_icon,
        R.drawable.log_image);
    return view;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.linear_change_icon:
        // TAKE_PHOTO_REQUEST marks the camera result that is later passed on to cropping.
        TakePhotoHelp.choosePhotoWithPopFragment(R.id.linear_change_icon, this, 512, 1,
            TAKE_PHOTO_REQUEST);
        break;
      case R.id.linear_change_nickname:
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChangeNickNameActivity.class);
        startActivityForResult(intent, CHANGE_NICKNAME_REQUEST);
        break;

      default:
        break;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case PHOTO_REQUEST_CUT:
        // 读取相册缩放图片
        if (resultCode == getActivity().RESULT_OK) {
          // A returned uri, as from the gallery, is sent for cropping at the same 512 and 1.
          // Without a uri the crop output is handled by setPicToView with 320.
          Uri uri = data.getData();
          if (uri != null) {
            TakePhotoHelp.startPhotoZoomWithSize(this, 512, 1, uri);
          } else {
            GetIconAndUploadPhoto.setPicToView(getActivity(), 320, new IupLaodAndsetView() {
              @Override
              public void getUpLoadUrlAndBitmap(String smallUrl, String bigUrl, Bitmap bitmap) {
                if (bitmap != null) {
                  // The large URL is stored as "icon" and the small one as "smallIcon"; a null
                  // bitmap skips both updates and leaves the view unchanged.
                  StaticData.updateModlInfo(new String[] {"icon"}, new String[] {bigUrl});
                  StaticData.updateModlInfo(new String[] {"smallIcon"}, new String[] {smallUrl});
                  // Posting to the icon view makes setImageBitmap run on the UI thread, whatever
                  // thread delivered the callback.
                  myIconView_myself_icon.post(new Runnable() {
                    @Override
                    public void run() {
                      myIconView_myself_icon.setImageBitmap(bitmap);
                    }
                  });
                }
              }
            });
          }
        }
        break;
      case TAKE_PHOTO_REQUEST:
        if (resultCode == getActivity().RESULT_OK) {
          // The camera result carries no uri, so cropping is started with null.
          TakePhotoHelp.startPhotoZoomWithSize(this, 512, 1, null);
        }
        break;
      case CHANGE_NICKNAME_REQUEST:
        // ChangeNickNameActivity signals a saved nickname with result code 5 and a "nickName"
        // extra; any other code leaves the text unchanged.
        if (resultCode == 5) {
          textView_change_nickname.setText(data.getStringExtra("nickName"));
        }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Baidu statistics resume and pause calls are paired across onResume and onPause.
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
