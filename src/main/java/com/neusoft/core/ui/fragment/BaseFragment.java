/*
 * Base for fragments that build their view through template hooks. onCreateView stores the
 * inflater and container, then calls prepareCreate, onFragemntCreate, initView and initData in
 * that order. It returns whatever view setFragmentContentView inflated in between, so a subclass
 * has to set its layout in one of the first two hooks before initView looks views up. Besides that
 * it offers toast helpers that forward to AppContext, helpers that build explicit intents with
 * optional extras, child-fragment replacement and one reusable loading dialog.
 */
package com.neusoft.core.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.core.app.AppContext;

/**
 * Fragment counterpart of BaseActivity: subclasses set their layout with setFragmentContentView in
 * onFragemntCreate (or prepareCreate), then initView and initData run on the inflated view.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context mContext;

    private LayoutInflater mInflater;
    /**
     * Stored in onCreateView before any hook runs, so setFragmentContentView can inflate against
     * the container from inside the hooks.
     */
    private ViewGroup mContainer;
    /**
     * Returned by onCreateView; it stays null if no hook called setFragmentContentView.
     */
    private View mContentView;

    /**
     * Created lazily by showLoadingDialog and set back to null on dismiss, so the next show after
     * a dismiss builds a new dialog.
     */
    private ProgressDialog pDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        prepareCreate(savedInstanceState);
        onFragemntCreate(savedInstanceState);
        initView();
        initData(savedInstanceState);
        return mContentView;
    }

    /** Runs before onFragemntCreate; a subclass may set its layout here instead. */
    protected void prepareCreate(Bundle savedInstanceState) {
    }

    protected void onFragemntCreate(Bundle savedInstanceState) {
    }

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected void setFragmentContentView(int layoutResID) {
        // attachToRoot is false: the container only supplies layout params, and the returned view
        // is handed back through onCreateView.
        mContentView = mInflater.inflate(layoutResID, mContainer, false);
    }

    public View findViewById(int id) {
        // Searches only this fragment's content view, so setFragmentContentView has to have run
        // first.
        return mContentView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
    }

    public void showToast(String msg) {
        AppContext.showToast(msg);
    }

    public void showToast(int resId) {
        AppContext.showToast(resId);
    }

    public void startActivity(Context fromClass, Class<?> toClass) {
        // Passes a null bundle, so no extras are added.
        startActivity(fromClass, toClass, null);
    }

    public void startActivity(Context fromClass, Class<?> toClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(fromClass, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Started through the given context, not through the fragment.
        fromClass.startActivity(intent);
    }

    public void startActivityForResult(Activity fromClass, Class<?> toClass, int requestCode) {
        startActivityForResult(fromClass, toClass, requestCode, null);
    }

    /** Started through the fragment, so the result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Activity fromClass, Class<?> toClass, int requestCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(fromClass, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /** 替换fgm到containerId布局中（子Fragment） */
    protected void instantiateFrament(int containerId, Fragment fgm) {
        try {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(containerId, fgm);
            // commitAllowingStateLoss lets the replacement go through even after the state was
            // saved; any exception is only printed.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDialog() {
        // Reuses an existing dialog, so repeated calls show the same one instead of stacking new
        // ones.
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
        }
        // The message is a fixed string; any failure from setMessage or show is only printed.
        try {
            pDialog.setMessage("正在加载数据...");
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoadingDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Cleared so the next showLoadingDialog creates a fresh dialog for the current
            // activity.
            pDialog = null;
        }
    }
}
