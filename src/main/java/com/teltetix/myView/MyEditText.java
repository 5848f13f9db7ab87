/*
 * Plain EditText subclass that declares only the attribute-set constructor, so it is created by
 * inflating a layout.
 */
package com.teltetix.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局中使用的输入框(车牌号、昵称、停车地址)。
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
