/*
 * Collects a new formula listing and posts it. A FormulaAdd object created in loadData is the
 * shared state: the category buttons, the product radio group, the pay type group, the city picker
 * result and the text fields each write their part into it. Choosing one of five categories
 * rebuilds the product radio buttons from App.getProductTypes and enlarges that category's button.
 * On confirm, submitFormula checks the title, description, amount and area in that order and
 * throws a RuntimeException for the first one that is missing, which onClick catches and shows. If
 * all four are present, it sends the formula with the adapter's joined images and closes the
 * screen on success.
 */
package com.velvalix.app.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.ProductType;
import com.velvalix.app.model.UserInfo;
import com.velvalix.app.model.request.FormulaAdd;
import com.velvalix.app.ui.App;
import com.velvalix.app.ui.adapter.FormulaImageAdapter;
import com.velvalix.app.ui.view.HorizontalListView;
import com.velvalix.app.util.IntentUtil;
import com.velvalix.app.util.LoginCache;
import com.velvalix.app.util.PriceFormatter;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class FormulaAddActivity extends HeaderActivity implements View.OnClickListener {
    /**
     * 塑料材料分类选择
     */
    private View tyslButton;
    private View gcslButton;
    private View rgxslButton;
    private View tstxtButton;
    private View jjslButton;
    private RadioGroup productRadioGroup;
    private EditText titleEdit;
    private EditText contentEdit;
    private RadioGroup payTypeGroup;
    private HorizontalListView imageListView;
    private FormulaImageAdapter imageAdapter;
    private EditText amountEdit;
    private TextView cityText;
    /**
     * Built in loadData before anything writes to it; the listeners and selectCategory all assume
     * it is non-null.
     */
    private FormulaAdd formula;

    /**
     * Stores the category id on formula, then finds the matching ProductType and rebuilds the
     * product radio buttons from its items; if no type matches the id, the old buttons stay.
     */
    private void selectCategory(int id) {
        Log.i(tag, "一级目录 id : " + id);
        formula.setPlasticMaterialTypeId(id);
        highlightCategory(id);
        for (ProductType item : App.getProductTypes()) {
            if (item.getProductTypeId() == id) {
                ArrayList<ProductType.ProductItem> itemList = item.getProductList();
                Log.i(tag, "onSelectProductType itemList size : " + itemList.size());
                // Clearing the group first keeps the buttons of a previously chosen category from
                // mixing with the new ones.
                productRadioGroup.removeAllViews();
                for (int i = 0; i < itemList.size(); i++) {
                    ProductType.ProductItem productItem = itemList.get(i);
                    LinearLayout line = (LinearLayout) LayoutInflater.from(activity)
                            .inflate(R.layout.custom_formula_add_select_product_radio_button, null);
                    RadioButton radioButton = (RadioButton) line.getChildAt(0);
                    // Each radio button takes its product id as its view id, and that id is the
                    // checkedId the group listener stores as the product.
                    radioButton.setId(productItem.getProductId());
                    radioButton.setText(productItem.getProductName());
                    productRadioGroup.addView(line);
                    if (i == 0) {
                        // The first product of the category is clicked so that one choice starts
                        // out selected; an empty product list leaves none.
                        radioButton.performClick();
                    }
                }
            }
        }
    }

    private View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The ids sent to selectCategory are tysl 1, gcsl 2, tstxt 3, rgxsl 4 and jjsl 5.
            // highlightCategory maps the same numbers back to these buttons, so the two switches
            // must change together.
            switch (v.getId()) {
                case R.id.tyslBtn:
                    selectCategory(1);
                    ViewCompat.animate(v).setDuration(200).scaleX(1.2f).scaleY(1.2f).start();
                    break;
                case R.id.gcslBtn:
                    selectCategory(2);
                    break;
                case R.id.tstxtBtn:
                    selectCategory(3);
                    break;
                case R.id.rgxslBtn:
                    selectCategory(4);
                    break;
                case R.id.jjslBtn:
                    selectCategory(5);
                    break;
            }
        }
    };

    private void highlightCategory(int id) {
        // All five buttons are first animated back to normal size, and then only the chosen one
        // grows to 1.2, so exactly one looks selected; an id outside 1 to 5 leaves all of them at
        // normal size.
        ViewCompat.animate(tyslButton).setDuration(200).scaleX(1f).scaleY(1f).start();
        ViewCompat.animate(gcslButton).setDuration(200).scaleX(1f).scaleY(1f).start();
        ViewCompat.animate(rgxslButton).setDuration(200).scaleX(1f).scaleY(1f).start();
        ViewCompat.animate(tstxtButton).setDuration(200).scaleX(1f).scaleY(1f).start();
        ViewCompat.animate(jjslButton).setDuration(200).scaleX(1f).scaleY(1f).start();

        switch (id) {
            case 1:
                ViewCompat.animate(tyslButton).setDuration(200).scaleX(1.2f).scaleY(1.2f).start();
                break;
            case 2:
                ViewCompat.animate(gcslButton).setDuration(200).scaleX(1.2f).scaleY(1.2f).start();
                break;
            case 3:
                ViewCompat.animate(tstxtButton).setDuration(200).scaleX(1.2f).scaleY(1.2f).start();
                break;
            case 4:
                ViewCompat.animate(rgxslButton).setDuration(200).scaleX(1.2f).scaleY(1.2f).start();
                break;
            case 5:
                ViewCompat.animate(jjslButton).setDuration(200).scaleX(1.2f).scaleY(1.2f).start();
                break;
        }
    }

    private void submitFormula() {
        /**
         * 1 : 配方标题 （app）
         */
        String title = titleEdit.getText().toString();
        // Each check focuses the empty field and throws, and the message becomes the error that
        // onClick shows; because the checks run in order, only the first problem is reported.
        if (TextUtils.isEmpty(title)) {
            titleEdit.requestFocus();
            throw new RuntimeException("请输入标题");
        }
        formula.setMiniContent(title);

        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            contentEdit.requestFocus();
            throw new RuntimeException("请输入描述信息");
        }
        formula.setContent(content);

        String amount = amountEdit.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            amountEdit.requestFocus();
            throw new RuntimeException("请输入金额!");
        }
        // Double.parseDouble throws NumberFormatException for text that is not a number, such as
        // "1,5", and onClick's catch shows that message like the other checks.
        formula.setPrice(PriceFormatter.toFen(Double.parseDouble(amount)));
        // areaId stays null until a city result arrives in onActivityResult, so a formula cannot
        // be sent without an area.
        if (formula.getAreaId() == null) {
            throw new RuntimeException("请选择区域");
        }
        // The loading indicator appears only after every check has passed, and both the error path
        // and the success path dismiss it.
        showLoading(R.string.loading_formula_add);

        HttpRequestUtil.request(new HttpRequestUtil.ResultCallback<JsonObject>() {
            @Override
            public JsonObject call() throws ApiException {
                return requestAddFormula();
            }

            @Override
            public void onError(int code, String message) {
                dismissLoading();
                showErrorMessage(message);
            }

            @Override
            public void onSuccess(JsonObject result) {
                handleResult(result);
            }

            public JsonObject requestAddFormula() throws ApiException {
                // The image list is read when the request runs, so it includes the images added up
                // to that moment.
                String images = imageAdapter.joinImages();
                return ApiService.addFormula(formula, images);
            }

            public void handleResult(JsonObject result) {
                dismissLoading();
                showMessage("发布成功!");
                // The screen closes only after a successful post; on error it stays open with the
                // form as typed.
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_formula_add;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_formula_add;
    }

    @Override
    public void initViews() {
        tyslButton = findViewById(R.id.tyslBtn);
        gcslButton = findViewById(R.id.gcslBtn);
        rgxslButton = findViewById(R.id.rgxslBtn);
        tstxtButton = findViewById(R.id.tstxtBtn);
        jjslButton = findViewById(R.id.jjslBtn);
        productRadioGroup = findViewById(R.id.productRadioGroup);
        titleEdit = findViewById(R.id.titleET);
        contentEdit = findViewById(R.id.contentET);
        payTypeGroup = findViewById(R.id.statusRadioGroup);
        imageListView = findViewById(R.id.imageListView);
        amountEdit = findViewById(R.id.amountET);
        cityText = findViewById(R.id.cityTV);
    }

    @Override
    public void setListeners() {
        /** 塑料品类 */
        tyslButton.setOnClickListener(typeClickListener);
        gcslButton.setOnClickListener(typeClickListener);
        rgxslButton.setOnClickListener(typeClickListener);
        tstxtButton.setOnClickListener(typeClickListener);
        jjslButton.setOnClickListener(typeClickListener);

        productRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i(tag, "二级目录 checked id : " + checkedId);
                // checkedId is the product id that selectCategory gave the button.
                formula.setPlasticMaterialProductId(checkedId);
            }
        });
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than these two leaves payType unchanged.
                switch (checkedId) {
                    case R.id.payTypeSecured:
                        formula.setPayType(1);
                        break;
                    case R.id.payTypeOffLineRB:
                        formula.setPayType(2);
                        break;
                }
            }
        });
        findViewById(R.id.selectCityFrame).setOnClickListener(this);
        findViewById(R.id.confirmBtn).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        // formula must exist before selectCategory and payTypeGroup.check below, because both
        // write into it; type 2 and the user id are the same for every submission from this
        // screen.
        formula = new FormulaAdd();
        formula.setType(2);

        UserInfo userInfo = LoginCache.loadLoginInfo().getUserInfo();
        formula.setUserId(userInfo.getId());
        imageAdapter = new FormulaImageAdapter(activity);
        imageAdapter.setListener(new FormulaImageAdapter.OnAddImageClickListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(activity, ImagePickerActivity.class);
                // Request code 1 is matched in onActivityResult to add the picked image.
                startActivityForResult(intent, 1);
            }
        });
        imageListView.setAdapter(imageAdapter);
        /** 默认选中通用塑料 */
        selectCategory(1);
        // Checking the offline option makes it the default choice; its listener maps it to pay
        // type 2.
        payTypeGroup.check(R.id.payTypeOffLineRB);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(tag, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode
                + "], data = [" + IntentUtil.describe(data) + "]");
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && data != null) {
                    String url = data.getStringExtra("ex_key_image_url");
                    String path = data.getStringExtra("ex_key_image_path");
                    // Only the url extra is stored in the adapter.
                    imageAdapter.addImage(url);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    String cityName = data.getStringExtra("ex_key_area_name");
                    // A missing id extra yields -1, which still counts as chosen, since areaId is
                    // then not null when submitFormula checks it.
                    long cityId = data.getLongExtra("ex_key_area_id", -1);
                    cityText.setText(cityName);
                    formula.setAreaId(cityId);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /** 确认发布 */
            case R.id.confirmBtn:
                // Validation failures and any other exception from submitFormula land here;
                // dismissLoading is called as well, in case the loading indicator was shown before
                // the exception.
                try {
                    submitFormula();
                } catch (Exception e) {
                    Log.e(tag, "confirmAction error", e);
                    showErrorMessage(e.getLocalizedMessage());
                    dismissLoading();
                }
                break;
            case R.id.selectCityFrame:
                Intent intent = new Intent(activity, SelectCityActivity.class);
                // Request code 2 is matched in onActivityResult to store the area name and id.
                startActivityForResult(intent, 2);
                break;
        }
    }
}
