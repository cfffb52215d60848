/*
 * Base class for the app's screens, fixing the creation order and providing shared helpers.
 * onCreate calls onActivityCreate (by default it delegates to preparedCreate, where the layout is
 * set), then initView, then initData, and then registers the activity with ActivityManager;
 * onDestroy unregisters it. The title-bar, error-view and fragment helpers expect the layout to
 * contain the matching view ids and a container for fragments. onClick sends taps on those title
 * and error views to overridable hooks. The loading dialog is created lazily and dropped once
 * dismissed.
 */
package com.neusoft.core.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuTextView;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Set at the start of onCreate. The dialog helpers build their dialogs from it, so they depend
     * on onCreate having run.
     */
    public Context mContext;

    /**
     * Built on first use, reused while showing, and set back to null on dismiss so that the next
     * show creates a fresh dialog.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Assigned before any subclass hook runs so that onActivityCreate, initView and initData
        // can already use mContext.
        mContext = this;
        // The layout has to be set in this step, because initView runs next and looks up views in
        // it.
        onActivityCreate(savedInstance);
        initView();
        initData(savedInstance);

        // Registration comes after setup. If initView or initData throws, the activity is never
        // pushed onto the manager.
        ActivityManager.getActivityManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getActivityManager().popActivity(this);
    }

    public void clearAllActivity() {
        ActivityManager.getActivityManager().popAllActivity();
    }

    /**
     * Shows the back arrow and title and hides the left cancel button and the text action. Unlike
     * the other variants, it sets no click listener on lin_title_right.
     */
    protected void initTitle(String title) {
        NeuImageView autoImageButton = (NeuImageView) findViewById(R.id.btn_title_back);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title_name);
        txtTitle.setText(title);
        autoImageButton.setVisibility(View.VISIBLE);
        autoImageButton.setOnClickListener(this);

        NeuButton btnCancel = (NeuButton) findViewById(R.id.txt_cancel_left);
        btnCancel.setVisibility(View.GONE);
        NeuTextView txtAction = (NeuTextView) findViewById(R.id.txt_action_name);
        txtAction.setVisibility(View.GONE);
    }

    /**
     * Adds a text action to the back arrow. Taps on the whole lin_title_right container go to
     * onRightActionPressed. The cancel button is left in its layout state.
     */
    protected void initTitle(String title, String txtActionStr) {
        NeuImageView autoImageButton = (NeuImageView) findViewById(R.id.btn_title_back);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title_name);
        NeuTextView txtAction = (NeuTextView) findViewById(R.id.txt_action_name);
        txtTitle.setText(title);
        txtAction.setText(txtActionStr);
        txtAction.setVisibility(View.VISIBLE);
        autoImageButton.setVisibility(View.VISIBLE);
        autoImageButton.setOnClickListener(this);

        findViewById(R.id.lin_title_right).setOnClickListener(this);
    }

    /**
     * Replaces the back arrow with a text cancel button. Both that button and the back arrow route
     * to onTitleBackPressed in onClick.
     */
    protected void initTitle(String title, String cancelStr, String txtActionStr) {
        NeuButton btnCancel = (NeuButton) findViewById(R.id.txt_cancel_left);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title_name);
        TextView txtAction = (TextView) findViewById(R.id.txt_action_name);

        btnCancel.setText(cancelStr);
        txtTitle.setText(title);
        txtAction.setText(txtActionStr);

        findViewById(R.id.btn_title_back).setVisibility(View.GONE);

        btnCancel.setVisibility(View.VISIBLE);
        txtAction.setVisibility(View.VISIBLE);

        btnCancel.setOnClickListener(this);
        findViewById(R.id.lin_title_right).setOnClickListener(this);
    }

    /**
     * Icon variant of the right action. resouceId must be a drawable resource, and taps on
     * lin_title_right reach onRightActionPressed.
     */
    protected void initTitle(String title, int resouceId) {
        NeuImageView autoImageButton = (NeuImageView) findViewById(R.id.btn_title_back);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title_name);
        ImageView imgAction = (ImageView) findViewById(R.id.img_action);

        imgAction.setImageResource(resouceId);
        txtTitle.setText(title);

        imgAction.setVisibility(View.VISIBLE);
        autoImageButton.setVisibility(View.VISIBLE);
        autoImageButton.setOnClickListener(this);

        findViewById(R.id.lin_title_right).setOnClickListener(this);
    }

    /**
     * 用于隐藏坏数据/无网络环境视图
     */
    protected void hideNoDataAndNetworkView() {
        // Both the no_data and network_img views must exist in the layout, otherwise setVisibility
        // fails on a null view.
        TextView noData = (TextView) findViewById(R.id.no_data);
        NeuImageView netWorkImg = (NeuImageView) findViewById(R.id.network_img);
        netWorkImg.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
    }

    protected void showNoDataView(String errorStr) {
        // Hides both views first so that only one error view is visible at a time.
        hideNoDataAndNetworkView();
        TextView noData = (TextView) findViewById(R.id.no_data);
        noData.setVisibility(View.VISIBLE);
        noData.setText(errorStr);
    }

    protected void showNetworkError() {
        hideNoDataAndNetworkView();
        NeuImageView netWorkImg = (NeuImageView) findViewById(R.id.network_img);
        netWorkImg.setVisibility(View.VISIBLE);
        // Makes the error image tappable, and onClick passes the tap to onNetworkErrorPressed.
        netWorkImg.setOnClickListener(this);
    }

    protected void setTitleBackgroundColor(int colorId) {
        // colorId is a color resource id, which is resolved here, not a raw ARGB value.
        findViewById(R.id.rel_title).setBackgroundColor(
                getResources().getColor(colorId));
    }

    /**
     * 打开下一个Activity，不需要传递参数
     *
     * @param toClass
     */
    public void startActivity(Context fromClass, Class<?> toClass) {
        // A null bundle means the Intent carries no extras.
        startActivity(fromClass, toClass, null);
    }

    /**
     * 打开下一个Activity，需要传递参数
     *
     * @param toClass
     * @param bundle
     */
    public void startActivity(Context fromClass, Class<?> toClass,
                              Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(fromClass, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The screen is started from fromClass, which need not be this activity.
        fromClass.startActivity(intent);
    }

    /**
     * 打开下一个Activity，带回调
     *
     */
    public void startActivityForResult(Activity fromClass, Class<?> toClass,
                                       int requestCode) {
        startActivityForResult(fromClass, toClass, requestCode, null);
    }

    /**
     * 打开下一个Activity，带回调，带参数
     *
     * @param toClass
     * @param bundle
     */
    public void startActivityForResult(Activity fromClass, Class<?> toClass,
                                       int requestCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(fromClass, toClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result is delivered to fromClass's onActivityResult with this requestCode.
        fromClass.startActivityForResult(intent, requestCode);
    }

    /**
     * A subclass that overrides this without calling super also skips preparedCreate.
     */
    protected void onActivityCreate(Bundle savedInstance) {
        preparedCreate(savedInstance);
    }

    /** Screens that set their layout here instead of overriding onActivityCreate. */
    protected void preparedCreate(Bundle savedInstance) {
    }

    /**
     * Runs after the layout is set and before initData.
     */
    protected abstract void initView();

    /**
     * savedInstance is the same bundle passed to onCreate, so it is null on a fresh launch.
     */
    protected abstract void initData(Bundle savedInstance);

    /**
     * Toast
     *
     * @param msg
     */
    public void showToast(String msg) {
        AppContext.showToast(msg);
    }

    public void showToast(int resId) {
        AppContext.getInstance().showToast(resId);
    }

    /**
     * 给Activity添加Fragment
     * @param containerId
     * @param fgm
     */
    protected void instantiateFrament(int containerId, Fragment fgm,
                                      String fragmentName) {
        try {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            // The tag lets the fragment be found again by name. commitAllowingStateLoss also
            // commits after the state has been saved, but that change can be lost when the
            // activity is restored.
            ft.replace(containerId, fgm, fragmentName);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 给Activity添加Fragment
     * 替换fgm到contentId布局中
     * @param containerId
     * @param fgm
     */
    protected void instantiateFrament(int containerId, Fragment fgm) {
        try {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(containerId, fgm);
            // A plain commit throws after onSaveInstanceState. The exception is caught and
            // printed, and the replace then does not happen.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  将fgm添加到返回栈，并放入contentId布局中
     * @param containerId
     * @param fgm
     */
    protected void instantiateFramentToBackStack(int containerId, Fragment fgm) {
        try {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.replace(containerId, fgm);
            // With the transaction on the back stack, Back reverses the replace and brings the
            // previous fragment back.
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void instantiateFramentToBackStackWithAnim(int containerId,
                                                         Fragment fgm) {
        try {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            // The four animations are, in order, enter and exit for the forward replace, then
            // enter and exit again when Back pops it.
            ft.setCustomAnimations(R.anim.animation_right_in,
                    R.anim.animation_left_out, R.anim.animation_left_in,
                    R.anim.animation_right_out);
            ft.replace(containerId, fgm);
            ft.addToBackStack(null);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *  相当于添加一层fm
     * @param containerId
     * @param fgm
     */
    protected void addFrament(int containerId, Fragment fgm) {
        try {
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            // add keeps the current fragment underneath instead of replacing it, so Back removes
            // only the new layer.
            ft.add(containerId, fgm);
            ft.addToBackStack("");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 添加到Activity Fragment显示
    public void showFragment(Fragment fg) {
        // show and hide only change visibility and keep the fragment attached. These three commits
        // are not wrapped in try, so committing after the state is saved throws to the caller.
        getSupportFragmentManager().beginTransaction().show(fg).commit();
    }

    // 添加到Activity Fragment隐藏
    public void hideFragment(Fragment fg) {
        getSupportFragmentManager().beginTransaction().hide(fg).commit();
    }

    // 删除fragment
    public void removeFragment(Fragment fgm) {
        getSupportFragmentManager().beginTransaction().remove(fgm).commit();
    }

    protected Fragment findFragmentById(int fragmentId) {
        return getSupportFragmentManager().findFragmentById(fragmentId);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored. A subclass that overrides onClick must call super to
        // keep this title and error routing.
        int id = view.getId();
        if (id == R.id.btn_title_back) {
            onTitleBackPressed();
        } else if (id == R.id.txt_cancel_left) {
            onTitleBackPressed();
        } else if (id == R.id.lin_title_right) {
            onRightActionPressed();
        } else if (id == R.id.network_img) {
            onNetworkErrorPressed();
        }
    }

    protected void onNetworkErrorPressed() {

    }

    protected void onRightActionPressed() {

    }

    /**
     * By default both the back arrow and the cancel button close the screen.
     */
    protected void onTitleBackPressed() {
        super.finish();
    }

    public void showLoadingDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(mContext);
        }
        // show can fail once the activity's window is no longer valid. The failure is only
        // printed.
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
            pDialog = null;
        }
    }

    public void showCommonDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage(msg);
        // Because the dialog cannot be cancelled, back and outside taps do nothing and only the
        // button closes it.
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * @Description: 自动结束Activity
     * @Return: void
     * @param millis
     */
    public void finishDelayed(final long millis) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, millis);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every subclass reports the same fixed page name. The page start here is paired with the
        // page end in onPause.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * @Description:功能: 控制是否可以点击右上角按钮true为可点击
     * @param enable
     * @return void
     */
    protected void enableRightAction(boolean enable) {
        // Changes only clickability. The right action stays visible while it is disabled.
        findViewById(R.id.lin_title_right).setClickable(enable);
    }
}
