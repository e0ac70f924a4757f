/*
 * Base for the app's fragments. onCreateView creates the DialogHelper, inflates getLayoutId, and
 * then calls initView, initListener, initData and onViewReady in that order. The show and hide
 * helpers delegate to the DialogHelper, and findViewById searches rootView, so both work only from
 * onCreateView onward.
 */
package com.velvalix.app.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvalix.app.R;
import com.velvalix.app.ui.widget.DialogHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Overwritten in the constructor with the subclass's simple name.
     */
    protected String logTag = "BaseActivity";

    protected View rootView;

    private DialogHelper dialogHelper;

    public BaseFragment() {
        this.logTag = getClass().getSimpleName();
    }

    protected abstract int getLayoutId();

    /**
     * Searches the inflated root, so it needs rootView, which onCreateView assigns; it returns
     * null when the id is absent.
     */
    public final <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    protected abstract void initView(View rootView);

    public void showToast(String message) {
        dialogHelper.showToast(message);
    }

    public void showDialog(String message, DialogInterface.OnClickListener listener) {
        dialogHelper.showRetryDialog(message, listener);
    }

    protected abstract void initListener();

    public void showMessageResource(int messageResId) {
        dialogHelper.showToast(messageResId);
    }

    public void showErrorMessage(String text) {
        dialogHelper.showLongToast(text);
    }

    protected abstract void initData();

    public void showLoading(int loadingResId) {
        dialogHelper.showProgress(loadingResId);
    }

    public void hideLoading() {
        dialogHelper.hideProgress();
    }

    /**
     * Call just after startActivity so the new screen slides in from the right.
     */
    protected void animateTransition() {
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    protected void onViewReady(View rootView) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(logTag, "onCreateView ");
        // The helper is created before inflation and the init hooks, so initData can already show
        // progress or toasts.
        dialogHelper = new DialogHelper(getContext());
        dialogHelper.initProgress();
        rootView = inflater.inflate(getLayoutId(), container, false);
        Log.i(logTag, "initView");
        initView(rootView);
        Log.i(logTag, "initListener");
        initListener();
        Log.i(logTag, "initData");
        initData();
        // The last hook, after initData, for work that needs the whole view set up.
        onViewReady(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "onDestroy ");
        // Dismisses any progress still showing, so it does not outlive the fragment.
        dialogHelper.dismissProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(logTag, "onPause ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(logTag, "onResume ");
    }
}
