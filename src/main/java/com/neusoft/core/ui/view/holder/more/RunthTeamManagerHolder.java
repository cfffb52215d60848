/*
 * Binds one row of a team-management list, showing index, name and member count, and switching
 * between a rename button and a selection checkbox. The three-argument setData is the entry point:
 * it stores the entry in mTeamDetail, fills the views through the two-argument overload, then
 * picks which control shows for delete mode. The rename button and the checkbox both write back
 * into that stored ActTeamDetail. A successful rename also marks the hosting
 * RunthTeamManagerActivity as changed.
 */
package com.neusoft.core.ui.view.holder.more;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.more.ActTeamDetail;
import com.neusoft.core.ui.activity.rungroup.RunthTeamManagerActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.more.RunthUtil;

public class RunthTeamManagerHolder extends ViewHolder<ActTeamDetail> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView txtTeamIndex;
    private TextView txtTeamName;
    private TextView txtMemberCount;
    private Button btnRename;
    private CheckBox cbxSelected;
    /**
     * Assigned only by the three-argument setData; the rename and checkbox callbacks dereference
     * it, so rows must be bound through that overload.
     */
    private ActTeamDetail mTeamDetail;


    public RunthTeamManagerHolder(Context context) {
        super(context);
    }

    public RunthTeamManagerHolder(Context context, CommonAdapter Adapter) {
        super(context, Adapter);
    }

    @Override
    protected void preparedHolder() {
        setHolderView(R.layout.view_listitem_runth_team_manager);
    }

    @Override
    protected void initViewHolder() {
        txtTeamIndex = (TextView) findViewById(R.id.txt_team_index);
        txtTeamName = (TextView) findViewById(R.id.txt_name);
        txtMemberCount = (TextView) findViewById(R.id.txt_member_count);
        btnRename = (Button) findViewById(R.id.btn_rename);
        btnRename.setOnClickListener(this);
        cbxSelected = (CheckBox) findViewById(R.id.ckx_selected);
        cbxSelected.setOnCheckedChangeListener(this);
    }

    @Override
    public void setData(int position, ActTeamDetail data) {
        txtTeamIndex.setText(data.getTeamIndex() + "");
        txtTeamName.setText(StringUtil.getText(data.getTeamName()));
        // A team of 4 members reads "( 4人 )".
        txtMemberCount.setText("( " + data.getTeamSize() + "人" + " )");
        // setChecked fires onCheckedChanged when the state changes, which writes the same value
        // back into mTeamDetail; this is why mTeamDetail is assigned before this overload runs.
        cbxSelected.setChecked(data.isSelected());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rename) {
            onRenameAction();
        }
    }

    private void onRenameAction() {
        RunthUtil.editTeamName(mContext, mTeamDetail.getTeamId(), mTeamDetail.getTeamName(), new HttpRenameRequestListener(){
            @Override
            public void onResponse(boolean isSuccess, String teamName) {
                // On success the row updates itself and flags the context, cast to
                // RunthTeamManagerActivity, as changed, so the holder must be created with that
                // activity as its context.
                if (isSuccess) {
                    AppContext.showToast("团队名称修改成功");
                    // The new name is shown at once and copied into the entity, so a later rebind
                    // of this row keeps it without reloading.
                    txtTeamName.setText(teamName);
                    mTeamDetail.setTeamName(teamName);
                    ((RunthTeamManagerActivity)mContext).setIsChanged(true);
                } else {
                    AppContext.showToast("修改失败");
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Selection is kept on the entity, not only in the view, so it survives row recycling and
        // can be read back from the data list.
        mTeamDetail.setIsSelected(isChecked);
    }

    public void setData(final int position, ActTeamDetail actTeamDetail, boolean isDeleteMode) {
        mTeamDetail = actTeamDetail;
        setData(position, actTeamDetail);
        // Delete mode swaps the controls: the checkbox shows and the rename button hides, and the
        // reverse holds outside it.
        btnRename.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        cbxSelected.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Callback for RunthUtil.editTeamName that receives a success flag and a team name; both
     * holders in this package implement it.
     */
    public interface HttpRenameRequestListener{
        public void onResponse(boolean isSuccess, String teamName);
    }
}
