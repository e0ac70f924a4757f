/*
 * Shows one material's property record: the static start method puts the material id into the
 * intent, loadData reads it back, and loadProperty fetches the record through HttpRequestUtil and
 * fills the title, author, time and HTML body views. The id kept in materialId is state shared
 * with fetchMaterialProperty, which reads it only when the request runs, so loadData must assign
 * it before loadProperty is called.
 */
package com.velvalix.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvalix.app.R;
import com.velvalix.app.api.ApiService;
import com.velvalix.app.api.HttpRequestUtil;
import com.velvalix.app.api.HttpRequestUtil.ResultCallback;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.listener.DialogCallback;
import com.velvalix.app.model.MaterialProperty;
import com.velvalix.app.util.HtmlUtils;

public class MaterialPropertyActivity extends HeaderActivity {

    /**
     * Opening this screen through here keeps the extra key the same as the one loadData reads; the
     * id is stored in the intent as a long.
     */
    public static void start(Context context, long materialId){
        Intent intent = new Intent(context,MaterialPropertyActivity.class);
        intent.putExtra("ex_key_plastic_material_id",materialId);
        context.startActivity(intent);
    }

    private TextView titleView,authorView,timeView;
    private WebView contentView;
    private long materialId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_material_property;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_material_property;
    }

    @Override
    public void initViews() {
        titleView = findViewById(R.id.titleTextView);
        authorView = findViewById(R.id.authorTextView);
        timeView = findViewById(R.id.timeTextView);
        contentView = findViewById(R.id.webView);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void loadData() {
        // -1 is the default when the extra is absent, so a missing id ends the screen with a toast
        // instead of sending a request with no real id.
        materialId = getIntent().getLongExtra("ex_key_plastic_material_id",-1);
        if (materialId == -1){
            showMessage("PlasticMaterialId is -1");
            finish();
        }else {
            loadProperty();
        }
    }

    /**
     * Shows a loading indicator and runs fetchMaterialProperty inside the request callback. The
     * indicator is hidden on both outcomes. On error, a dialog with retry and cancel labels is
     * shown, and its callbacks either reload or finish the screen.
     */
    private void loadProperty(){
        showLoading(R.string.loading);
        HttpRequestUtil.request(new ResultCallback<MaterialProperty>() {
            @Override
            public MaterialProperty call() throws ApiException {
                return fetchMaterialProperty();
            }

            @Override
            public void onError(int code, String message) {
                dismissLoading();
                showSelectDialogWithTitle(R.string.tip, message, R.string.retry, R.string.cancel, new DialogCallback() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        loadProperty();
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(MaterialProperty result) {
                dismissLoading();
                Log.i(tag,"getMaterialProperty onSuccess : "+result);
                titleView.setText(result.getPropertyTitle());
                authorView.setText(result.getPropertyAuthor());
                timeView.setText(result.getUpdateTime());
                // The property content is wrapped by HtmlUtils.toHtml and loaded with UTF-8 named
                // in the MIME type, so the separate encoding argument is null.
                contentView.loadData(HtmlUtils.toHtml(result.getPropertyContent()), "text/html; charset=UTF-8",null);
            }
        });
    }

    private MaterialProperty fetchMaterialProperty()throws ApiException{
        return ApiService.getMaterialProperty(materialId);
    }
}
