/*
 * Screen for editing one saved route's name, public flag and tag, or for deleting the route.
 * initData fills the widgets from intent extras and keeps the opening values. On title or system
 * back, the current values are compared with those opening values, and only a difference sends an
 * edit request. The tag is 1-based in the data and 0-based on the wheel. The edit reply always
 * closes the screen after 200 ms, while the delete reply closes it only on status 0.
 */
package com.neusoft.core.ui.activity.route;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.json.route.Route;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.wheel.NeuDataWheelAdapter;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.library.ui.button.NeuSwitchButton;
import com.neusoft.library.ui.wheel.OnWheelChangedListener;
import com.neusoft.library.ui.wheel.WheelView;

public class RouteEditActivity extends BaseActivity implements OnWheelChangedListener{

    /**
     * Extra keys callers use to pass the route's current name, public flag and tag.
     */
    public static final String INTENT_ROUTE_NAME = "route_name";
    public static final String INTENT_ROUTE_PUBLIC = "route_public";
    public static final String INTENT_ROUTE_TAG = "route_tag";

    private long mRouteLibId;
    /**
     * Opening name, flag and tag, kept so that back can tell whether anything changed.
     */
    private String mNamePre;
    private boolean isPublicPre;
    private int tagPre;

    private EditText edtRouteName;
    private NeuSwitchButton swtPublic;
    private TextView txtTag;
    private WheelView wvRouteTag;
    private NeuDataWheelAdapter mTagAdapter;
    private Button btnDelete;
    private RelativeLayout relRoutePublic;
    private RelativeLayout relRouteTag;
    private CheckBox cbxArrow;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_route_edit);
    }

    @Override
    protected void initView() {
        initTitle("路线编辑");
        edtRouteName = (EditText) findViewById(R.id.edt_route_name);
        swtPublic = (NeuSwitchButton) findViewById(R.id.swt_route_public);
        txtTag = (TextView) findViewById(R.id.txt_route_tag);
        wvRouteTag = (WheelView) findViewById(R.id.wv_route_tag);
        // Wheel index i shows the description of tag i + 1; onChanged reads labels from this same
        // array.
        mTagAdapter = new NeuDataWheelAdapter(this, Route.ROUTE_TYPE_DESC);
        wvRouteTag.setViewAdapter(mTagAdapter);
        // A changing listener, so the label follows the wheel while it scrolls.
        wvRouteTag.setOnChangingListener(this);
        btnDelete = (Button) findViewById(R.id.btn_delete_route);
        btnDelete.setOnClickListener(this);
        relRoutePublic = (RelativeLayout) findViewById(R.id.rel_route_public);
        relRoutePublic.setOnClickListener(this);
        relRouteTag = (RelativeLayout) findViewById(R.id.rel_route_tag);
        relRouteTag.setOnClickListener(this);
        cbxArrow = (CheckBox) findViewById(R.id.cbx_arrow);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // Route id from the "route_lib_id" extra, 0 when the extra is absent.
        mRouteLibId = getIntent().getLongExtra("route_lib_id", 0);
        mNamePre = getIntent().getStringExtra(INTENT_ROUTE_NAME);
        isPublicPre = getIntent().getBooleanExtra(INTENT_ROUTE_PUBLIC, false);
        tagPre = getIntent().getIntExtra(INTENT_ROUTE_TAG, 0);
        // A missing or 0 tag is treated as 1, which keeps the wheel index at 0 or above. Because
        // the snapshot then holds 1, leaving the wheel untouched does not count as a change.
        tagPre = (tagPre==0)?1:tagPre;
        edtRouteName.setText(mNamePre);
        swtPublic.setChecked(isPublicPre);
        txtTag.setText(RouteUtil.getRouteType(tagPre));
        // Wheel index is tag - 1, so tag 1 selects item 0.
        wvRouteTag.setCurrentItem(tagPre-1);
    }

    @Override
    protected void onTitleBackPressed() {
        // wheel items are zero-based, tags start at 1
        if( edtRouteName.getText().toString().equals(mNamePre)
                && isPublicPre == swtPublic.isChecked()
                && tagPre == (wvRouteTag.getCurrentItem() + 1)){
            // Nothing changed, so the screen closes without a request. If the name extra was
            // absent, mNamePre is null and equals is false, so back always sends an edit.
            finish();
        }else{
            onRouteEditAction();
        }
    }

    private void onRouteEditAction(){

        // Sends all three values at once, turning the wheel index back into a 1-based tag.
        HttpRouteApi.getInstance(this).editRouteLib(mRouteLibId, edtRouteName.getText().toString(),
                swtPublic.isChecked(), wvRouteTag.getCurrentItem()+1, new HttpResponeListener<CommonResp>() {
                    @Override
                    public void responeData(CommonResp commonResp) {
                        if(commonResp!=null && mContext!=null){
                            // Status 0 means success, 2 means the name is already taken, and
                            // anything else is a server failure.
                            if(commonResp.getStatus()==0){
                                showToast("修改路线成功");
                                setResult(RESULT_OK);
                            }else if(commonResp.getStatus()==2){
                                showToast("路线名称已存在");
                            }else{
                                showToast("修改路线失败，服务器异常，请稍后再试");
                            }
                        }
                        // Runs for every reply, including a null one, so the screen closes 200 ms
                        // later whether or not the edit was saved.
                        finishDelayed(200);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // System back goes through the same change check as the title back button.
        onTitleBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.rel_route_public) {
            // A tap anywhere on the row flips the switch.
            swtPublic.setChecked(!swtPublic.isChecked());
        } else if(i == R.id.rel_route_tag) {
            // Shows or hides the wheel, and the arrow checkbox mirrors that state: checked while
            // the wheel is visible.
            wvRouteTag.setVisibility(wvRouteTag.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            cbxArrow.setChecked(wvRouteTag.getVisibility() != View.VISIBLE ? false : true);
        } else if(i == R.id.btn_delete_route) {
            onDeleteRoute();
        }
    }

    private void onDeleteRoute(){

        HttpRouteApi.getInstance(this).deleteRouteLib(mRouteLibId,
                new HttpResponeListener<CommonResp>() {
                    @Override
                    public void responeData(CommonResp commonResp) {
                        if(commonResp!=null && mContext!=null){
                            if(commonResp.getStatus()==0){
                                showToast("删除路线成功");
                                setResult(RESULT_OK);
                                // Only a successful delete closes the screen; on failure the user
                                // stays here.
                                finishDelayed(200);
                            }else{
                                showToast("删除路线失败，服务器异常，请稍后再试");
                            }
                        }
                    }
                });
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is the wheel index into the same array the adapter displays.
        txtTag.setText(Route.ROUTE_TYPE_DESC[newValue]);
    }
}
