/*
 * Screen for editing the account's company name, following the same pattern as the address editor.
 * loadData fills the field from the cached login info and keeps its UserInfo, the clear button
 * empties the field, and the save menu action validates the text and sends it to the server. On
 * success the screen closes; on failure it stays open with an error. The cached UserInfo supplies
 * the id for the request, so loadData must run before saving.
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
 * 账户设置公司名称
 */
public class AccountModifyNameActivity extends HeaderActivity {

    private EditText nameEdit;

    private UserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_modify_name;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_account_modify_company_name;
    }

    @Override
    public void initViews() {
        // The name field is found under the nameTV id.
        nameEdit = findViewById(R.id.nameTV);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.delBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText(null);
            }
        });
    }

    @Override
    public void loadData() {
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        userInfo = loginInfo.getUserInfo();

        // Places the cursor after the current name so the user edits from the end.
        EditTextUtil.setTextAndMoveCursorToEnd(nameEdit, userInfo.getName());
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

                // Validation failures from submit arrive as exceptions and are shown as a message;
                // nothing is sent in that case.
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
        final String name = nameEdit.getText().toString();
        // Rejects only the empty string; text made of spaces passes and is submitted.
        if(TextUtils.isEmpty(name)) {
            throw new RuntimeException("名称不能为空");
        }

        showLoading(R.string.loading_modify_company_name);
        // call sends the new name with the cached user id; each outcome callback first hides the
        // loading indicator shown just above.
        HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
            @Override
            public void call() throws ApiException {
                ApiService.modifyName(userInfo.getId(), name);
            }

            @Override
            public void onSuccess() {
                dismissLoading();
                // The cached UserInfo still holds the old name; the profile screen reloads it from
                // the server when it resumes.
                finish();
                slideInFromRight();
            }

            @Override
            public void onError(int errorCode, String message) {
                dismissLoading();
                // On error the screen stays open with the typed text, so the user can retry with
                // save.
                showErrorMessage(message);
            }
        });
    }
}
