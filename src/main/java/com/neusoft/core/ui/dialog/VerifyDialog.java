/*
 * A dialog that collects verification input as a list of text fields, one per hint, plus an
 * optional team picker. Hints added through addItemHint or addItemValue feed the list adapter, and
 * setTeamData supplies the picker's names; the tip and button listeners are read once in onCreate.
 * isPickTeam records whether a team counts as chosen, which happens either through a wheel change
 * or automatically when there is only one team. Until then getTeamId and getTeamIndex show a toast
 * and return -1. getVerifyInfo joins the text of the visible fields with commas.
 */
package com.neusoft.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.entity.more.ActVerifyTeam;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.setitem.SettingsItemView;
import com.neusoft.library.ui.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class VerifyDialog extends Dialog {
	// 提示信息
	private TextView txtTip;
	// 确定按钮
	private TextView txtConfirm;
	// 取消按钮
	private TextView txtCancle;
	// 分隔条
	private View viewDivider;

	String[] teamName;

	private String mTip;
	private ListView lvVerify;

	private SettingsItemView setTeam;

	private View.OnClickListener positiveOnClickListener;
	private View.OnClickListener negativeOnClickListener;

	/**
	 * Each hint becomes one list row, and the list's size is the adapter's row count.
	 */
	private List<String> verifyHints = new ArrayList<String>();

	public CommonAdapter customerVerifyAdapter = new CommonAdapter(getContext()) {

		@Override
		public int getCount() {
			return verifyHints.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater;

				inflater = LayoutInflater.from(VerifyDialog.this.getContext());
				convertView = inflater.inflate(
						R.layout.view_listitem_runth_verify_edt, null);

				// The inflated row's root view is cast straight to EditText, so the row layout
				// must have an EditText as its root.
				viewHolder.edtItem = (EditText) convertView;

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Recycled rows keep their holder and only get the hint for their new position.
			viewHolder.edtItem.setHint(verifyHints.get(position));

			return convertView;
		}

		class ViewHolder {
			public EditText edtItem;
		}
	};

	public VerifyDialog(Context context) {
		super(context,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		// Only this constructor seeds verifyList; the other constructors leave it null, which
		// addItemValue handles by creating the list.
		verifyList = new ArrayList<String>();
		verifyList.add("姓名");
	}

	public VerifyDialog(Context context, int theme) {
		super(context, theme);
	}

	protected VerifyDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_runth_verify);

		initDailogView();
	}

	private void initDailogView() {
		txtTip = (TextView) findViewById(R.id.txt_dialog_tip);
		lvVerify = (ListView) findViewById(R.id.lv_verigy);
		txtConfirm = (TextView) findViewById(R.id.txt_confirm);
		txtCancle = (TextView) findViewById(R.id.txt_cancle);
		setTeam = (SettingsItemView) findViewById(R.id.set_team);
		viewDivider = findViewById(R.id.view_divider);

		if (mTip != null) {
			txtTip.setText(mTip);
			txtTip.setVisibility(View.VISIBLE);
		}

		if (positiveOnClickListener != null) {
			txtConfirm.setOnClickListener(positiveOnClickListener);
		}
		if (negativeOnClickListener != null) {
			txtCancle.setOnClickListener(negativeOnClickListener);
		}

		lvVerify.setAdapter(customerVerifyAdapter);
		// The input list stays hidden until at least one hint exists.
		if (verifyHints.size() == 0) {
			lvVerify.setVisibility(View.GONE);
		} else {
			lvVerify.setVisibility(View.VISIBLE);
		}

		if (teamName != null) {
			setTeam.setWheelData(teamName, 0, 3);
			setTeam.setOnSettingsItemChangeListener(itemChange);
			// 赋初始值
			if (teamName.length == 1) {
				isPickTeam = true;
				setTeam.setValue(teamName[0]);
			}
			
			// An empty team list also hides the input list, even if hints were added.
			if(teamName.length == 0){
				lvVerify.setVisibility(View.GONE);
			}
		} else {
			setTeam.setVisibility(View.GONE);
			viewDivider.setVisibility(View.GONE);
		}
	}

	public void setTeamData(List<ActVerifyTeam> teamList) {
		teamName = new String[teamList.size()];
		for (int i = 0; i < teamName.length; i++) {
			teamName[i] = teamList.get(i).getTeamName();
		}
	}

	public void setOnPositiveClickListener(
			View.OnClickListener onPositiveOnClickListener) {
		positiveOnClickListener = onPositiveOnClickListener;
	}

	public void setOnNegativeClickListener(
			View.OnClickListener onNegativeClickListener) {
		negativeOnClickListener = onNegativeClickListener;
	}

	public void setTip(String tip) {
		mTip = tip;

	}

	/**
	 * Set to true by a wheel change or by the single-team case, and read by getTeamId and
	 * getTeamIndex.
	 */
	private boolean isPickTeam = false;
	private List<String> verifyList;

	/**
	 * Any movement of the wheel marks a team as picked and copies the wheel's current item into
	 * the row's displayed value.
	 */
	private SettingsItemView.OnSettingsItemChangeListener itemChange = new SettingsItemView.OnSettingsItemChangeListener() {

		@Override
		public void onItemChanged(SettingsItemView parent, WheelView wheel,
				int oldValue, int newValue) {
			isPickTeam = true;
			parent.setValue(parent.getWheelItemValue());
		}
	};

	private SettingsItemView.OnSettingsItemSelectListener select = new SettingsItemView.OnSettingsItemSelectListener() {

		@Override
		public void onItemSelct(SettingsItemView parent, WheelView wheel) {
			isPickTeam = true;
			parent.setValue(parent.getWheelItemValue());
		}
	};

	/**
	 * This method uses lvVerify, which is only assigned in initDailogView, so it needs the dialog
	 * to have been created first.
	 */
	public void addItemValue(String value, String hint) {
		if (verifyList == null) {
			verifyList = new ArrayList<String>();
		}
		verifyList.add(value);

		if (verifyHints == null) {
			verifyHints = new ArrayList<String>();
		}
		verifyHints.add(hint);
		customerVerifyAdapter.notifyDataSetChanged();
		lvVerify.setVisibility(View.VISIBLE);
	}

	public void addItemHint(String hint) {
		// A blank or whitespace-only string adds nothing; "name,phone" adds two rows. This method
		// does not change the list's visibility.
		if (!"".equals(hint.trim())) {
			String[] hintA = hint.split(",");
			for (String s : hintA) {
				verifyHints.add(s);
			}
			customerVerifyAdapter.notifyDataSetChanged();
		}
	}

	public String getVerify() {
		// Reads the first visible row of the list.
		return ((EditText) lvVerify.getChildAt(0)).getText().toString();
	}

	public long getTeamId(List<ActVerifyTeam> teamList) {
		long teamId = -1;
		// When no team is picked the user is prompted with a toast and -1 is returned; otherwise
		// the wheel position indexes teamList, which must match the order passed to setTeamData.
		if (!isPickTeam) {
			Toast.makeText(getContext(), "请选择队伍.", Toast.LENGTH_SHORT).show();
		} else {
			teamId = teamList.size() == 1 ? teamList.get(0).getTeamId()
					: teamList.get(setTeam.getWheelIndex()).getTeamId();
		}

		return teamId;
	}

	/**
	 * Follows the same rule as getTeamId: -1 and a toast until a team is picked.
	 */
	public int getTeamIndex(List<ActVerifyTeam> teamList) {
		int teamIndex = -1;
		if (!isPickTeam) {
			Toast.makeText(getContext(), "请选择队伍.", Toast.LENGTH_SHORT).show();
		} else {
			teamIndex = teamList.size() == 1 ? teamList.get(0).getTeamIndex()
					: teamList.get(setTeam.getWheelIndex()).getTeamIndex();
		}

		return teamIndex;
	}

	// 将listview中获取的值组成String返回
	public String getVerifyInfo() {
		StringBuilder verify = new StringBuilder();
		// This loop covers only the rows the ListView currently has as children. If any field is
		// empty the whole result is "", so fields holding "Tom" and "123" give "Tom,123", while
		// "Tom" and an empty field give "".
		for (int i = 0; i < lvVerify.getChildCount(); i++) {
			String cVerify = ((EditText) lvVerify.getChildAt(i)).getText()
					.toString();
			if (cVerify.equals("") || cVerify.length() == 0) {
				return "";
			} else {
				verify.append(cVerify);
				// The comma goes between values, never after the last one.
				if (i == lvVerify.getChildCount() - 1) {
					continue;
				} else {
					verify.append(",");
				}
			}
		}
		return verify.toString();
	}
}
