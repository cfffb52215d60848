/*
 * Form for naming, tagging and setting the visibility of a route, then saving it to the server or,
 * when offline in generate mode, to the local route database. The route_way extra picks the mode
 * (0 from the history screen, 1 generate, 2 edit). The mode decides which extra supplies the route
 * id, whether back asks for confirmation, and which result code is returned. The name watcher and
 * showHintsInfo together gate the finish button: an empty, overlong or known-taken name shows a
 * red hint and makes finish unclickable. The tag is picked in RouteTagActivity and stored as a
 * 1-based index into tagNames.
 */
package com.neusoft.route;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.json.route.RouteLibInsertResponse;
import com.neusoft.core.http.ex.HttpRouteApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.route.RouteUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.neusoft.run.db.RouteLib;
import com.neusoft.run.db.RunDBHelper;

public class RouteDesActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher {
    /**
     * Entry mode taken from the route_way extra; it stays 0 when no extras are passed.
     */
    private int routeWay = 0;
    private long routeIdSelected;
    private EditText editTextName;
    private Switch isOpenBtn;
    private TextView txtRouteTag, txtFinish, txtRepeat, txtCancel;
    private NeuRelativeLayout routeTagLayout;
    private NeuImageView imgBack;
    private String[] tagNames = {"操场", "公园", "公路", "山地", "沙漠", "海滩"};
    /**
     * Last name the server rejected as taken (status 2), or in edit mode the route's current name;
     * typing it again shows the taken hint.
     */
    private String routeNameRepeat;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_route_des);
    }

    @Override
    protected void initView() {
        editTextName = (EditText) findViewById(R.id.edt_route_name);
        isOpenBtn = (Switch) findViewById(R.id.route_isopen_switch);
        routeTagLayout = (NeuRelativeLayout) findViewById(R.id.route_tag_select);
        txtRouteTag = (TextView) findViewById(R.id.txt_route_tag_select);
        imgBack = (NeuImageView) findViewById(R.id.img_back);
        txtFinish = (TextView) findViewById(R.id.txt_route_des_finish);
        txtCancel = (TextView) findViewById(R.id.txt_route_des_cancel);
        txtRepeat = (TextView) findViewById(R.id.txt_route_name_repeat);
        isOpenBtn.setOnCheckedChangeListener(this);
        routeTagLayout.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        txtFinish.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        editTextName.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // 进入方式；0默认，1是生成路线，2是编辑
        if (getIntent().getExtras() != null) {
            routeWay = getIntent().getExtras().getInt("route_way");
        }
        // Modes 1 and 2 swap the back image for a cancel text and read route_id; a nonzero mode
        // implies the extras exist.
        if (routeWay != 0) {
            imgBack.setVisibility(View.GONE);
            txtCancel.setVisibility(View.VISIBLE);
            routeIdSelected = getIntent().getExtras().getLong("route_id");
        }
        // Mode 0 takes the id that RouteAddActivity passes under routeId_selected.
        if (getIntent().getExtras() != null && routeWay == 0) {
            routeIdSelected = getIntent().getExtras().getLong("routeId_selected");
        }
        if (routeWay == 2) {
            // Edit mode rebuilds the RouteLib from JSON and replaces the route_id extra with the
            // lib's own route id, parsed from its string form.
            RouteLib routeLib = new Gson().fromJson(getIntent().getExtras().getString("lib_gson"), RouteLib.class);
            routeIdSelected = Long.valueOf(routeLib.getRouteId());
            routeNameRepeat = routeLib.getName();
            editTextName.setText(routeLib.getName());
            // Stored tags are 1-based, so tag 1 maps to tagNames[0]; this lookup needs a tag from
            // 1 to 6.
            txtRouteTag.setText(tagNames[routeLib.getTag() - 1]);
            // Open flag 0 means public, which is shown as the switch being checked.
            isOpenBtn.setChecked(routeLib.getOpen() == 0 ? true : false);
            // Because routeNameRepeat is set before setText, the watcher has already shown this
            // hint; finish stays disabled until the name differs.
            showHintsInfo("该名称已被使用，请换个名字");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.route_tag_select) {
            // Passes the current tag text so the tag screen can show it; the chosen tag comes back
            // through onActivityResult with request 1001.
            Bundle bundle = new Bundle();
            bundle.putString("route_tag_name", txtRouteTag.getText().toString());
            startActivityForResult(this, RouteTagActivity.class, 1001, bundle);
        } else if (id == R.id.txt_route_des_finish) {
            // Covers the starting state, where the watcher has not yet run and finish is still
            // clickable with an empty name.
            if (editTextName.getText().toString().length() == 0) {
                return;
            }
            // Offline generate mode saves the route locally with upload flag 0 instead of calling
            // the server; insertOrReplace replaces an existing row rather than failing.
            if (routeWay == 1 && !NetworkUtil.hasNetwork(this)) {
                Intent data = new Intent();
                RouteLib routeLib = new RouteLib();
                routeLib.setRouteId(String.valueOf(routeIdSelected));
                routeLib.setName(editTextName.getText().toString());
                routeLib.setTag(arrayFind(txtRouteTag.getText().toString()));
                // 0 公开，1 不公开
                routeLib.setOpen(isOpenBtn.isChecked() ? 0 : 1);
                routeLib.setUserId(AppContext.getUserId_2());
                routeLib.setUpload(0);
                RunDBHelper.getRouteLibDao().insertOrReplace(routeLib);
                showFinishDialog();
                return;
            }
            showLoadingDialog();
            // Arguments are the route id, the name, a fixed 0, the 1-based tag index and the open
            // flag (0 public, 1 private). The listener sees status 0 for saved, 2 for a name
            // already used, and anything else or a null response as failure.
            HttpRouteApi.getInstance(this).insertRouteLib_W(String.valueOf(routeIdSelected), editTextName.getText().toString(), 0, arrayFind(txtRouteTag.getText().toString()), isOpenBtn.isChecked() ? 0 : 1, new HttpResponeListener<RouteLibInsertResponse>() {
                @Override
                public void responeData(RouteLibInsertResponse routeLibInsertResponse) {
                    if (routeLibInsertResponse != null && routeLibInsertResponse.getStatus() == 0) {
                        showToast("生成路线成功");
                        // Markers placed on this run go up with the new route.
                        if (RouteUtil.isHasRouteMarker(String.valueOf(routeIdSelected))) {
                            RouteUtil.updateRouteMarker(routeLibInsertResponse.getRouteLibId(), String.valueOf(routeIdSelected));
                        }
                        // Generate mode confirms with a dialog that returns 1011; the other modes
                        // return 1, which RouteAddActivity treats as done.
                        if (routeWay == 1) {
                            showFinishDialog();
                        } else {
                            setResult(1);
                            finish();
                        }
                    } else if (routeLibInsertResponse != null && routeLibInsertResponse.getStatus() == 2) {
                        // Remembering the rejected name lets onTextChanged flag it again if the
                        // user types it back.
                        routeNameRepeat = editTextName.getText().toString();
                        showHintsInfo("该名称已被使用，请换个名字");
                    } else {
                        showToast("生成路线失败");
                    }
                }
            });
            dismissLoadingDialog();
        } else if (id == R.id.txt_route_des_cancel) {
            onBackPressed();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RouteTagActivity replies with result 1010 and puts the chosen name under
        // route_tag_select.
        if (requestCode == 1001 && resultCode == 1010) {
            txtRouteTag.setText(data.getStringExtra("route_tag_select"));
        }
    }

    @Override
    public void onBackPressed() {
        // Only generate mode asks for confirmation before leaving; its dialog warns that the
        // markers added to the route will be dropped.
        if (routeWay == 1) {
            showCancelDialog();
        } else {
            finish();
        }
    }

    public void showCancelDialog() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(mContext);
        String message = "取消生成路线，添加的路标会被丢弃！";
        dialog.setMessage(message);
        dialog.setTitle("确定取消生成路线？");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Result 1000 tells the caller that generation was cancelled.
                setResult(1000);
                finish();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    public void showFinishDialog() {
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(mContext);
        String message = "请到【我的路线】中查看新生成的路线：【发现】->【路线】->【我的】";
        dialog.setMessage(message);
        dialog.setTitle("操作完成");
        dialog.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Result 1011 tells the caller that generation finished.
                setResult(1011);
                finish();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Returns the 1-based position of tagName. An unmatched name leaves st at tagNames.length
     * after the loop, so it yields 7.
     */
    private int arrayFind(String tagName) {
        int st;
        for (st = 0; st < tagNames.length; st++) {
            if (tagNames[st].equals(tagName)) {
                return st + 1;
            }
        }
        return st + 1;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Checks run in order, so an empty name is reported before the length and duplicate
        // checks; a 13-character name gets the length hint.
        if (editTextName.getText().toString().length() == 0) {
            showHintsInfo("名称不能为空");
        } else if (editTextName.getText().toString().length() > 12) {
            showHintsInfo("路线名称最多十二个字");
        } else if (editTextName.getText().toString().equals(routeNameRepeat)) {
            showHintsInfo("该名称已被使用，请换个名字");
        } else {
            // Passing every check restores the normal text color, hides the hint and re-enables
            // finish.
            editTextName.setTextColor(Color.parseColor("#CCFFFFFF"));
            txtRepeat.setVisibility(View.GONE);
            txtFinish.setClickable(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Every failed name check goes through here: the name turns red and finish stays unclickable
     * until onTextChanged passes again.
     */
    private void showHintsInfo(String hintStr) {
        editTextName.setTextColor(Color.parseColor("#FF0000"));
        txtRepeat.setVisibility(View.VISIBLE);
        txtFinish.setClickable(false);
        txtRepeat.setText(hintStr);
    }
}
