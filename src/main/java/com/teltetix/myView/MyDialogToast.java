/*
 * Shows short toasts and small custom alert dialogs, each inflated from a layout and sized to
 * three quarters of the screen width. One static dialog field is shared by showToast,
 * showGetJobToast and chatDialog, so dismiss closes whichever dialog was created last. The two
 * toast-style dialogs skip creation while another is still showing, whereas chatDialog always
 * replaces the field. The View-posting overload of showToast queues the call on that view's
 * thread.
 */
package com.teltetix.myView;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetix.MyInterface.IReturnTrueOrFalse;
import com.teltetix.carwashing.R;

public class MyDialogToast {
	/**
	 * Holds the last dialog built here. It is null until the first one exists, and the click
	 * handlers dismiss through this field rather than a local.
	 */
	private static AlertDialog dialog = null;

	public static void showThreadMessage(final Context context, final String msg) {
		// Meant for a background thread: the toast is shown on the main thread, which keeps the
		// looper that shows and hides it, and the calling thread goes on at once.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		// While an earlier dialog from any of these methods is showing, the call does nothing and
		// msg is dropped.
		if (dialog == null || !dialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View view = LayoutInflater.from(context).inflate(R.layout.show_problem_toast, null);
			TextView textView_show_msg = (TextView) view.findViewById(R.id.textView_show_msg);
			Button button_show_ok = (Button) view.findViewById(R.id.button_show_ok);
			textView_show_msg.setText(msg);
			button_show_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the static field at click time, so it closes whichever dialog this
					// class created last.
					dialog.dismiss();
				}
			});

			dialog = builder.create();
			dialog.show();
			// The content view and width are set after show(), replacing the alert's content with
			// the inflated view. Example: a 1080-pixel-wide screen gives 1080 * 3 / 4 = 810
			// pixels.
			Window window = dialog.getWindow();
			window.setContentView(view);
			WindowManager.LayoutParams laParams = window.getAttributes();
			laParams.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
			window.setAttributes(laParams);
		}
	}

	// 显示抢完成工单按钮
	public static void showGetJobToast(Context context, String msg, View.OnClickListener onClickListener) {
		if (dialog == null || !dialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View view = LayoutInflater.from(context).inflate(R.layout.show_getjob_toast, null);
			TextView tv_show_getJob_msg = (TextView) view.findViewById(R.id.tv_show_getJob_msg);
			Button btn_show_getJob_ok = (Button) view.findViewById(R.id.btn_show_getJob_ok);
			tv_show_getJob_msg.setText(msg);
			// Only the caller's listener is attached, so closing this dialog is left to it, for
			// example through dismiss().
			btn_show_getJob_ok.setOnClickListener(onClickListener);
			dialog = builder.create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(view);
			WindowManager.LayoutParams laParams = window.getAttributes();
			laParams.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
			window.setAttributes(laParams);
		}
	}

	public static void showToast(View postView, final Context context, final String msg) {
		// The Runnable runs on the view's thread once the view is attached, so callers off the
		// main thread can use this overload.
		postView.post(new Runnable() {
			@Override
			public void run() {
				showToast(context, msg);
			}
		});

	}

	public static void chatDialog(Context context, final IReturnTrueOrFalse rTrueOrFalse, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.chat_dialog_item, null);
		TextView textView_chat_agree = (TextView) view.findViewById(R.id.textView_chat_agree);
		textView_chat_agree.setText(msg);
		ImageView imageView_chat_no = (ImageView) view.findViewById(R.id.imageView_chat_no);
		ImageView imageView_chat_yes = (ImageView) view.findViewById(R.id.imageView_chat_yes);
		imageView_chat_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The no image dismisses first and then reports true. The yes image reports false
				// and then dismisses.
				dialog.dismiss();
				rTrueOrFalse.returnBoolean(true);
			}
		});
		imageView_chat_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rTrueOrFalse.returnBoolean(false);
				dialog.dismiss();
			}
		});
		// No showing check here: every call builds a new dialog and overwrites the shared field.
		dialog = builder.create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);
		WindowManager.LayoutParams laParams = window.getAttributes();
		laParams.width = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
		window.setAttributes(laParams);
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
