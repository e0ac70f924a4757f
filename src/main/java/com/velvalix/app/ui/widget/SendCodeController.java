/*
 * Requests a verification code for a phone number and type, and runs the countdown on the given
 * TextView. The view is disabled during the request. On success the SendCodeTimer starts and
 * re-enables the view after 60 seconds; on error the message is shown and the view is re-enabled
 * at once.
 */
package com.velvalix.app.ui.widget;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.ui.countdown.SendCodeTimer;

public class SendCodeController {
	private Context context;
	private TextView textView;
	private String phone;
	private int type;
	
	private SendCodeTimer timer;
	
	public SendCodeController(Context context, String phone, int type, TextView textView) {
		this.context = context;
		this.phone = phone;
		this.type = type;
		this.textView = textView;
	}

	public void sendCode() {
		// Cancelling the earlier timer stops two countdowns from writing to the same view.
		if (timer != null) {
			timer.cancel();
		}
		timer = new SendCodeTimer(context, textView);
		textView.setEnabled(false);
		HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
			@Override
			public void onSuccess() {
				timer.start();
			}
			@Override
			public void onError(int errno, String error) {
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
				textView.setEnabled(true);
			}
			@Override
			public void call() throws ApiException {
				ApiService.sendSmsCode(phone, type);
			}
		});
	}
	
	public void cancelTimer() {
		// cancel does not call onFinish, so the view keeps its countdown text and disabled state.
		if (timer != null) {
			timer.cancel();
		}
	}
}
