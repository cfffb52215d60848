/*
 * Shows a member's verification info, given as a JSON object string, as rows of key and value.
 * setVerifyInfo must be called before the dialog is first shown, since onCreate builds the list
 * from it only once. The inner adapter stores each JSON entry as a "key:value" string, and getView
 * splits that string again on colons to fill the two text views. The cancel image dismisses the
 * dialog.
 */
package com.neusoft.core.ui.dialog.rungroup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MemberVerifyDialog extends Dialog {

	private static final String NAME = "MemberVerifyDialog";

	private static MemberVerifyDialog mDialog;

	private ImageView imgCancel;
	private ListView lvVerify;
	private MemberVerifyAdapter mMemberVerifyAdapter;
	public static final String VERIFY_INFO = "verify_info";
	private String mVerify;

	/**
	 * The default theme is the light Holo dialog with no action bar.
	 */
	public MemberVerifyDialog(Context context) {
		super(context,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
	}

	public MemberVerifyDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MemberVerifyDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rungroup_member_verify);
		init();
	}

	private void init() {
		imgCancel = (ImageView) findViewById(R.id.img_cancel);
		imgCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MemberVerifyDialog.this.dismiss();
			}
		});

		lvVerify = (ListView) findViewById(R.id.lv_member_verify);
		mMemberVerifyAdapter = new MemberVerifyAdapter(getContext());
		// A null or empty string leaves the adapter empty and skips JSON parsing.
		if(!TextUtils.isEmpty(mVerify)){
			mMemberVerifyAdapter.setData(mVerify);
		}
		lvVerify.setAdapter(mMemberVerifyAdapter);
	}

	public void setVerifyInfo(String verifyInfo) {
		mVerify = verifyInfo;
	}

	private class MemberVerifyAdapter extends CommonAdapter {

		/**
		 * Each entry is a "key:value" string built by setData.
		 */
		private List<String> mData = new ArrayList<String>();

		public MemberVerifyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			// Rows are recycled, and the holder saved in the tag avoids repeated findViewById
			// calls.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_listitem_rungroup_member_verify, null);
				mViewHolder.txtKey = (TextView) convertView
						.findViewById(R.id.txt_key);
				mViewHolder.txtValue = (TextView) convertView
						.findViewById(R.id.txt_value);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// The split happens on every colon and only the first two parts are shown. So
			// "note:a:b" shows "note:" and "a", and a key that contains a colon moves part of
			// itself into the value.
			String[] data = mData.get(position).split(":");
			mViewHolder.txtKey.setText(data[0] + ":");
			if (data.length > 1) {
				mViewHolder.txtValue.setText(data[1]);
			} else {
				mViewHolder.txtValue.setText("");
			}
			return convertView;
		}

		public void setData(String data) {
			// Any earlier data is replaced. If parsing fails, the list stays empty and
			// notifyDataSetChanged is not called.
			mData = new ArrayList<String>();
			try {
				JSONObject jsonObject = new JSONObject(data);
				Iterator it = jsonObject.keys();
				List<String> lstKey = new ArrayList<String>();
				String key;
				while (it.hasNext()) {
					key = it.next().toString();
					// getString turns non-string JSON values into text. Rows follow the
					// JSONObject's key iteration order.
					mData.add(key + ":" + jsonObject.getString(key));
				}
				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private class ViewHolder {
			public TextView txtKey;
			public TextView txtValue;
		}
	}

}
