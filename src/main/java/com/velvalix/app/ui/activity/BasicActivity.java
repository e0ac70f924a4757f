/*
 * Base activity that owns one DialogHelper per screen and forwards every tip, message, confirm and
 * loading call to it. It also provides two slide transitions and reports MobclickAgent analytics
 * sessions in onResume and onPause. The helper is built and initialised in onCreate and released
 * in onDestroy, so the show and dismiss methods only work between those two callbacks.
 */
package com.velvalix.app.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.velvalix.app.R;
import com.velvalix.app.listener.DialogCallback;
import com.velvalix.app.ui.widget.DialogHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类，用于提供一些通用的操作
 */
public class BasicActivity extends AppCompatActivity {

    protected AppCompatActivity activity;

    /**
     * Replaced in the constructor by the runtime subclass's simple name, e.g.
     * "BindPhoneCheckOldPhoneActivity", so log lines from subclasses carry their own class name.
     */
    protected String tag = "BaseActivity";

    private DialogHelper dialogHelper;

    public BasicActivity() {
        tag = this.getClass().getSimpleName();
    }


    /**
     * All dialog methods delegate directly, so calling any of them before onCreate has run would
     * dereference a null dialogHelper.
     */
    public void showTip(int tipResId) {
        dialogHelper.showToast(tipResId);
    }

    public void showSelectDialog(int titleResId, int tipResId, int textOk, int textCancel, DialogCallback callback) {
        dialogHelper.showConfirmDialog(titleResId, tipResId, textOk, textCancel, callback);
    }

    public void showSelectDialogWithTitle(int titleResId, String tipString, int textOk, int textCancel, DialogCallback callback) {
        dialogHelper.showConfirmDialog(titleResId, tipString, textOk, textCancel, callback);
    }

    public void showMessage(String message) {
        dialogHelper.showToast(message);
    }

    public void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        dialogHelper.showRetryDialog(message, onClickListener);
    }

    public void showErrorTip(int tipResId) {
        dialogHelper.showLongToast(tipResId);
    }

    public void showErrorMessage(String message) {
        dialogHelper.showLongToast(message);
    }

    public void showLoading(int messageResId) {
        dialogHelper.showProgress(messageResId);
    }

    public void dismissLoading() {
        dialogHelper.dismissProgress();
    }

    /**
     * 从右侧进入, 向左侧退出
     */
    protected void slideInFromRight() {
        // Must follow startActivity or finish to affect that transition; slideInFromLeft is the
        // mirror pair for going back.
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    protected void slideInFromLeft() {
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so anonymous listeners in subclasses can use it as a Context, and so the
        // analytics calls below report this instance.
        activity = this;
        dialogHelper = new DialogHelper(this);
        dialogHelper.initProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialogHelper.dismissProgress();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(activity);
    }
}
