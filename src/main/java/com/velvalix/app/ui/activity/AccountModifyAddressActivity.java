/*
 * Screen for editing the account's company address. loadData fills the field from the cached login
 * info, a clear button empties it, and the save menu action sends the new value to the server.
 * HeaderActivity supplies the layout and title hooks and the loading, message and transition
 * helpers used here. The UserInfo read in loadData supplies the id for the request, so loadData
 * must have run before a save.
 */
package com.velvalix.app.ui.activity;

import android.text.TextUtils;
import android.util.Log;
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

/**
 * 账户设置公司地址
 */
public class AccountModifyAddressActivity extends HeaderActivity {

    private EditText addressEdit;

    private UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_modify_address;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_account_modify_address;
    }

    @Override
    public void initViews() {
        // This layout reuses the nameTV id for the address field.
        addressEdit = findViewById(R.id.nameTV);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressEdit.setText(null);
            }
        });
    }

    @Override
    public void loadData() {
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        userInfo = loginInfo.getUserInfo();

        // The cursor goes to the end so typing continues after the existing address.
        EditTextUtil.setTextAndMoveCursorToEnd(addressEdit, userInfo.getAddress());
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
                Log.i(tag, "onOptionsItemSelected: action_save");

                // submit reports an empty field by throwing; any exception's message is shown as a
                // message and no request is sent.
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
        final String address = addressEdit.getText().toString();
        // Only an empty string is rejected; whitespace-only input is still sent.
        if(TextUtils.isEmpty(address)) {
            throw new RuntimeException("公司地址不能为空");
        }

        showLoading(R.string.loading_modify_company_address);
        // call performs the request through ApiService; onSuccess and onError follow and both
        // dismiss the loading indicator shown above.
        HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
            @Override
            public void call() throws ApiException {
                ApiService.modifyAddress(userInfo.getId(), address);
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                // The cached login info is not changed here; AccountUserInfoActivity fetches the
                // user info again in onResume when this screen closes.
                finish();
                slideInFromRight();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissLoading();
                // The screen stays open on failure, so the edited text can be saved again.
                showErrorMessage(message);
            }
        });
    }
}
