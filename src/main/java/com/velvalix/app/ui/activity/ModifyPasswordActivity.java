/*
 * Changes the logged-in user's password. One text watcher is shared by all three fields and
 * enables the confirm button only when the old and new passwords are non-empty and the
 * confirmation equals the new one. Pressing the button sends the user id and both passwords
 * through HttpRequestUtil.perform. On success the screen closes with a toast; on failure the
 * server's message is shown.
 */
package com.velvalix.app.ui.activity;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.listener.SimpleTextWatcher;
import com.velvalix.app.util.LoginCache;

public class ModifyPasswordActivity extends HeaderActivity {

    private EditText oldPasswordInput,newPasswordInput,confirmPasswordInput;
    private Button confirmButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_modify_password;
    }

    @Override
    public void initViews() {
        confirmButton = findViewById(R.id.confirmBtn);
        oldPasswordInput = findViewById(R.id.oldPwdET);
        newPasswordInput = findViewById(R.id.pwdET);
        confirmPasswordInput = findViewById(R.id.pwdAgainTV);
    }

    @Override
    public void setListeners() {
        // Attaching the same watcher to every field means an edit in any of them rechecks the
        // whole form.
        oldPasswordInput.addTextChangedListener(passwordWatcher);
        newPasswordInput.addTextChangedListener(passwordWatcher);
        confirmPasswordInput.addTextChangedListener(passwordWatcher);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(R.string.loading_modify_password);
                // The user id and both passwords are copied into finals at click time, and call
                // uses those values even if the fields change while the request runs.
                final int userId = LoginCache.loadLoginInfo().getUserInfo().getId();
                final String oldPassword = oldPasswordInput.getText().toString();
                final String newPassword = newPasswordInput.getText().toString();
                HttpRequestUtil.perform(new HttpRequestUtil.ActionCallback() {
                    @Override
                    public void call() throws ApiException {
                        // The confirmation text is never sent; it only gates the button through
                        // passwordWatcher.
                        ApiService.resetCredential(userId, oldPassword, newPassword);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On failure the screen stays open with the typed values, so the user can
                        // correct them and press confirm again.
                        dismissLoading();
                        showErrorMessage(message);
                    }

                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        showTip(R.string.tip_modify_password_success);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void loadData() {

    }

    private SimpleTextWatcher passwordWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            String oldPassword = oldPasswordInput.getText().toString();
            String newPassword = newPasswordInput.getText().toString();
            String pwdAgain = confirmPasswordInput.getText().toString();
            // Example: old "a", new "b", confirm "b" enables the button, while confirm "bc" or an
            // empty old password disables it. The equality check is exact, so case and spaces must
            // match.
            if (oldPassword.length() == 0 || newPassword.length() == 0 || !pwdAgain.equals(newPassword)){
                confirmButton.setEnabled(false);
            }else {
                confirmButton.setEnabled(true);
            }
        }
    };
}
