/*
 * Screen for editing the account's nickname. loadData fills the field from the cached login info
 * and keeps its UserInfo, whose id the save request uses. The clear button empties the field. The
 * save menu action rejects empty text, otherwise shows a loading indicator and sends the nickname,
 * closing the screen on success and showing the server's message on failure.
 */
package com.velvalix.app.ui.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.util.LoginCache;
import com.velvalix.app.util.EditTextUtil;

public class AccountModifyNickNameActivity extends HeaderActivity {

    private EditText nickNameEdit;

    private UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_modify_nick_name;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_account_modify_nick_name;
    }

    @Override
    public void initViews() {
        // The nickname field uses the nameTV id in its layout.
        nickNameEdit = findViewById(R.id.nameTV);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickNameEdit.setText(null);
            }
        });
    }

    @Override
    public void loadData() {
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        userInfo = loginInfo.getUserInfo();

        // Shows the cached nickname with the cursor at its end.
        EditTextUtil.setTextAndMoveCursorToEnd(nickNameEdit, userInfo.getNickName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account_modify_company, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                // An empty nickname makes submit throw; the exception's message is shown and no
                // request starts.
                try {
                    submit();
                } catch (Exception e) {
                    showMessage(e.getLocalizedMessage());
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        final String nickName = nickNameEdit.getText().toString();
        // Only zero-length text is refused; blank text made of spaces is accepted.
        if(TextUtils.isEmpty(nickName)) {
            throw new RuntimeException("昵称不能为空");
        }

        showLoading(R.string.loading_modify_nick_name);
        // call runs the request; onSuccess and onError both dismiss the loading indicator before
        // acting.
        HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
            @Override
            public void call() throws ApiException {
                ApiService.modifyNickName(userInfo.getId(), nickName);
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                // No cache write happens here; the profile screen picks up the new nickname by
                // fetching user info in its onResume.
                finish();
                slideInFromRight();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissLoading();
                // The screen remains open on error so the user can press save again.
                showErrorMessage(message);
            }
        });
    }
}
