/*
 * Counts down 60 seconds on a send-code TextView, writing the remaining seconds into it on each
 * tick and restoring the normal label and enabled state when time runs out. The caller disables
 * the view and starts the timer.
 */
package com.velvalix.app.ui.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.velvalix.app.R;

public class SendCodeTimer extends CountDownTimer {
	private Context context;
	private TextView textView;
	
	public SendCodeTimer(Context context, TextView textView) {
		// 60000L的意思是给定时间为60秒的时间，1000L的意思是每一秒回调一次onTick()方法
		super(60000L, 1000L);
		this.context = context;
		this.textView = textView;
	}

	@Override
	public void onFinish() {
		Log.d("SendCodeButtonTimer", "onFinish");
		textView.setEnabled(true);
		textView.setText(context.getString(R.string.tip_send_code_button_normal));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Rounds rather than truncates, because a tick can report slightly under a whole second:
		// 58,996 ms shows 59, not 58.
		long lastTime = Math.round(millisUntilFinished / 1000.0);
		Log.i("SendCodeButtonTimer", "onTick millisUntilFinished -->" + millisUntilFinished + " , lastTime --> " + lastTime);
		textView.setText(context.getString(R.string.tip_send_code_button_on_tick, String.valueOf(lastTime)));
	}
	
}
