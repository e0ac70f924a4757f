/*
 * Shows one formula listing with its images, poster info and replies, and lets a logged-in user
 * post a reply. The base class drives setup: initViews finds the views and hides the reply bar,
 * setListeners wires scrolling, the reply buttons and the keyboard, and loadData reads the formula
 * id from the intent and calls loadFormulaDetail. That method fetches the detail and the first
 * reply page in one request, then hands them to bindFormula and showReplies. A successful reply
 * calls it again, so the page refreshes with the new reply. onResume refreshes userInfo from the
 * login cache; the send handler needs it to tell whether the replier owns the formula.
 */
package com.velvalix.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.FormulaDetailVO;
import com.velvalix.app.model.FormulaItem;
import com.velvalix.app.model.FormulaReplyList;
import com.velvalix.app.model.LoginInfo;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.ui.adapter.FormulaReplyAdapter;
import com.velvalix.app.util.AccountUtil;
import com.velvalix.app.util.LoginCache;
import com.velvalix.app.util.PriceFormatter;
import com.velvalix.app.util.TimeFormatter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class FormulaDetailActivity extends HeaderActivity {

    /**
     * Read from the intent extra in loadData. It is -1 when the extra is absent, and that value is
     * passed to the API unchanged.
     */
    private long formulaId;
    /**
     * Null until the first load succeeds and replaced on each later successful load. The send
     * handler reads it for the formula id and the owner's user id.
     */
    private FormulaItem formulaItem;
    /**
     * Refreshed on every onResume from the login cache. This picks up a login made in
     * LoginActivity after the reply button sent a guest there.
     */
    private UserInfo userInfo;

    /**
     * Reset to 1 by loadFormulaDetail before each request and changed nowhere else, so only the
     * first reply page is requested.
     */
    private int pageNum = 1;
    private int pageSize = 0;

    private FormulaReplyAdapter replyAdapter;

    private ScrollView contentScroll;
    private TextView  titleView, typeView, productNameView, amountView, areaView, contentView;
    private LinearLayout imageContainer;
    private ImageView headerImage;
    private TextView userNameView, clicksView, timeView;

    private TextView replyCountView;
    private ListView replyListView;

    private View replyFrame;
    private ImageView replyHeaderImage;
    private EditText replyContentEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_formula_detail;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_formula_detail;
    }

    @Override
    public void initViews() {
        contentScroll = findViewById(R.id.contentFrame);
        titleView = findViewById(R.id.titleTV);
        typeView = findViewById(R.id.typeTV);
        productNameView = findViewById(R.id.productNameTV);
        amountView = findViewById(R.id.amountTV);
        areaView = findViewById(R.id.areaTV);
        contentView = findViewById(R.id.contentTV);

        imageContainer = findViewById(R.id.imageFrame);
        headerImage = findViewById(R.id.headerIV);
        userNameView = findViewById(R.id.userNameTV);
        clicksView = findViewById(R.id.clicksTV);
        timeView = findViewById(R.id.timeTV);

        replyCountView = findViewById(R.id.replyCountTV);
        replyListView = findViewById(R.id.replyListView);
        replyFrame = findViewById(R.id.replyFrame);
        replyHeaderImage = findViewById(R.id.replyHeaderIV);
        replyContentEdit = findViewById(R.id.replyContentET);
        // Text with the multi-line flag, together with setSingleLine(false), lets the reply wrap
        // across lines instead of being forced into one line.
        replyContentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        replyContentEdit.setSingleLine(false);
        replyFrame.setVisibility(View.GONE);
    }

    @Override
    public void setListeners() {
        // View.setOnScrollChangeListener exists only from API 23 (M). Older devices fall back to a
        // touch listener, so a scroll or touch on the content closes the reply bar on either path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    hideReplyInput();
                }
            });
        } else {
            contentScroll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideReplyInput();
                    // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                    // normally.
                    return false;
                }
            });
        }

        findViewById(R.id.replyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are sent to LoginActivity instead of getting the input; when they come
                // back, onResume reloads userInfo.
                if (!AccountUtil.isLoggedIn()) {
                    showTip(R.string.tip_need_login);
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    showReplyInput();
                }
            }
        });

        findViewById(R.id.sendReplyBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation failures are thrown as RuntimeExceptions and reported as a message by
                // the catch below.
                try {
                    CharSequence text = replyContentEdit.getText();
                    if (TextUtils.isEmpty(text)) {
                        throw new RuntimeException("内容不能为空!");
                    }
                    // The reply needs the loaded formula (its id and owner); the text stays in
                    // the box for a later send.
                    if (formulaItem == null) {
                        throw new RuntimeException("配方详情尚未加载，请稍候再试!");
                    }
                    // Copied to a String before the request starts, so the text sent is the text
                    // validated here.
                    final String replyText = text.toString();
                    showLoading(R.string.loading_formula_reply_add);
                    HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<JsonObject>() {
                        @Override
                        public JsonObject call() throws ApiException {
                            long formulaId = formulaItem.getId();

                            long userId    = userInfo.getId();
                            // The reply is marked 1 when the logged-in user posted the formula and
                            // 2 otherwise. For example, owner id 42 with user id 42 gives 1, and
                            // user id 7 gives 2.
                            int  userType  = formulaItem.getUser_id() == userId ? 1 : 2;
                            return ApiService.addFormulaReply(formulaId, userId, replyText, userType);
                        }

                        @Override
                        public void onSuccess(JsonObject result) {
                            // Hides the bar, then reloads so the new reply and count appear.
                            // loadFormulaDetail only starts a request, so the loading dialog is
                            // dismissed right after.
                            hideReplyInput();
                            loadFormulaDetail();
                            dismissLoading();
                        }
                        @Override
                        public void onError(int err_no, String desc) {
                            dismissLoading();
                            showErrorMessage(desc);
                        }
                    });
                } catch (Exception e) {
                    // Hides the bar and drops any loading dialog, then shows the exception text,
                    // such as the empty-content or not-yet-loaded message.
                    hideReplyInput();
                    dismissLoading();
                    showMessage(e.getLocalizedMessage());
                }
            }
        });

        //监听软键盘
        replyContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is handled: it hides the keyboard and returns true to
                // consume the event, without posting the reply. Other actions return false and
                // fall through.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Log.i(tag, "replyContentET IME_ACTION_SEND : " + v.getText());
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void loadData() {
        formulaId = getIntent().getLongExtra("ex_key_formula_id", -1);
        loadFormulaDetail();
    }

    /**
     * Shows the reply bar, focuses the edit box and asks for the soft keyboard; the null check
     * covers a missing input service.
     */
    private void showReplyInput() {
        replyFrame.setVisibility(View.VISIBLE);
        replyContentEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(replyContentEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideReplyInput() {
        // The visibility check turns repeated calls from scroll events into no-ops once the bar is
        // already gone.
        if (replyFrame.getVisibility() == View.VISIBLE) {
            replyFrame.setVisibility(View.GONE);
            replyContentEdit.clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(replyContentEdit.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLoginUser();
    }

    /**
     * 登录的用户
     */
    private void loadLoginUser() {
        LoginInfo loginInfo = LoginCache.loadLoginInfo();
        if (loginInfo != null) {
            userInfo = loginInfo.getUserInfo();
            if (null != userInfo && !TextUtils.isEmpty(userInfo.getAvatar())) {
                Glide.with(activity)
                        .load(userInfo.getAvatar())
                        .placeholder(R.mipmap.icon_header_image_default)    //默认头像
                        .error(R.mipmap.icon_header_image_default)          //加载错误时的头像
                        .into(replyHeaderImage);
            }
        }
    }

    private void loadFormulaDetail() {
        // Every load starts from the first reply page and replaces whatever list is currently
        // shown.
        pageNum = 1;        //重置pageNum
        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<FormulaDetailVO>() {
            @Override
            public FormulaDetailVO call() throws ApiException {
                // This local shadows the field, which is set only in onSuccess. Detail and replies
                // are fetched one after the other in a single call, so a failure in either goes to
                // onError and nothing is bound.
                FormulaItem formulaItem = ApiService.getFormulaDetail(formulaId);
                FormulaReplyList formulaReplyList = ApiService.getFormulaReplies(formulaId, pageNum, pageSize);
                return new FormulaDetailVO(formulaItem, formulaReplyList);
            }

            @Override
            public void onSuccess(FormulaDetailVO result) {
                // Storing the item here is what lets the send button get past its not-yet-loaded
                // check.
                formulaItem = result.getFormulaItem();
                Log.i(tag, "onSuccess: " + new Gson().toJson(formulaItem));
                bindFormula(formulaItem);
                showReplies(result.getFormulaReplyList());
            }

            @Override
            public void onError(int err_no, String desc) {
                // The dialog's button calls loadFormulaDetail again, so the user can keep retrying
                // until a load succeeds.
                showConfirmDialog("获取配方详情失败，请重试！", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadFormulaDetail();
                    }
                });
            }
        });
    }

    private void bindFormula(FormulaItem formulaItem) {
        titleView.setText(formulaItem.getMini_content());
        // Type 1 shows the first label; any other value shows the second.
        typeView.setText(formulaItem.getType() == 1 ? "出售" : "求购");
        // Joins material type and product name with a slash; for example, type "PP" and product
        // "T30S" show as "PP/T30S".
        productNameView.setText(String.format("%s/%s", formulaItem.getPlastic_material_type_name(), formulaItem.getPlastic_material_product_name()));
        amountView.setText(PriceFormatter.formatFenToYuan(formulaItem.getPrice()));
        areaView.setText(formulaItem.getArea());
        contentView.setText(formulaItem.getContent());

        // Cleared first, so a reload (for example after posting a reply) shows each image once.
        imageContainer.removeAllViews();
        // Inflates one frame per image URL, in list order, and Glide loads each image into its
        // frame.
        for(String url : formulaItem.getImageList()) {
            View imageFrame = LayoutInflater.from(activity).inflate(R.layout.custom_formula_detail_image, null);
            ImageView image = imageFrame.findViewById(R.id.imageView);
            Glide.with(activity).load(url).into(image);
            imageContainer.addView(imageFrame);
        }
        userNameView.setText(formulaItem.getUser_name());
        clicksView.setText(String.valueOf(formulaItem.getClicks()));
        timeView.setText(TimeFormatter.toRelativeTime(formulaItem.getUpdateTime()));
    }


    /**
     * 解析回复列表
     */
    private void showReplies(FormulaReplyList replyList) {
        // The count shown is the total the server reports, not the size of the page in the list.
        replyCountView.setText(String.valueOf(replyList.getCount()));
        // A new adapter is built on every load, replacing the previous list contents.
        replyAdapter = new FormulaReplyAdapter(activity, replyList.getDatas());
        replyListView.setAdapter(replyAdapter);
    }

}
