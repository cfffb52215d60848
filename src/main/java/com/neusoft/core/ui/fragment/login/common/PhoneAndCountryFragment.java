/*
 * A base screen where the user picks a country calling code and types a phone number, with a text
 * watcher that inserts spaces into the number as it is typed. Tapping the code label opens the
 * country picker, whose result updates the stored name and code and the label. Tapping next checks
 * that the number is not blank and then calls the subclass hook. Subclasses read the typed number
 * and the selected code through the protected fields.
 */
package com.neusoft.core.ui.fragment.login.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.login.CountryActivity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.login.LoginEditText;
import com.neusoft.core.ui.view.widget.ResizeLayout;
import com.neusoft.core.utils.EditTextUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuTextView;

public abstract class PhoneAndCountryFragment extends BaseFragment{
	
	protected LoginEditText edtTel;
	protected NeuImageView imgBack;
	protected NeuButton btnNext;
	protected NeuTextView txtCode;
	//地区代码
	protected String areaCode = "0086";
	/**
	 * Sent to the country picker along with the code, so it can show the current choice; replaced
	 * by the picker's result.
	 */
	protected String mCountryName = "中国";
	/**
	 * Request code that tells onActivityResult the result came from the country picker.
	 */
	private final int ACTIVITY_REQUEST_COUNTRY_CODE = 0;
	protected ResizeLayout relRoot;
	protected TextView titleTxt;
	
	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_login_regist_phone);
	}

	@Override
	protected void initView() {
		txtCode = (NeuTextView) findViewById(R.id.txt_country_code);
		edtTel = (LoginEditText) findViewById(R.id.edt_tel);
		btnNext = (NeuButton) findViewById(R.id.btn_next);
		imgBack = (NeuImageView) findViewById(R.id.img_regist_back);
		relRoot = (ResizeLayout) findViewById(R.id.rel_regnum_bg);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		txtCode.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		relRoot.setOnClickListener(this);
		relRoot.setOnResizeEnable(true);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The default "0086" is shown as "+86"; any other code is shown exactly as stored.
		txtCode.setText("0086".equals(areaCode) ? "+86" : areaCode);
		edtTel.getEditText().addTextChangedListener(textWatcher);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Focus leaves the phone field on every click, including taps on the root layout, before
		// the id is dispatched.
		EditTextUtil.clearEditFoucus(getActivity(),edtTel.getEditText());
		int id = v.getId();
		if (id == R.id.txt_country_code) {
			onChooseCountry();
		} else if (id == R.id.btn_next) {
			onNext();
			
		} else if (id == R.id.img_regist_back) {
			getActivity().finish();

		}
	}
	
	protected void onChooseCountry(){
		Bundle bundle = new Bundle();
		bundle.putString("country_name", mCountryName);
		bundle.putString("code", areaCode);
		startActivityForResult(getActivity(), CountryActivity.class,
				ACTIVITY_REQUEST_COUNTRY_CODE, bundle);
	}
	
	protected void onNext(){
        // Trimming first means a field holding only spaces counts as empty, so the subclass hook
        // is not reached.
        if (edtTel.getText().trim().length() == 0) {
            showToast("手机号码不能为空");
        } else {
           
            onClickNext();
        }
	}
	
	/**
	 * Called only after the non-blank check in onNext passes.
	 */
	protected abstract void onClickNext();
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent, such as when the picker closes without a choice, leaves the current name
		// and code unchanged.
		if(data != null){
			switch (requestCode) {
			case ACTIVITY_REQUEST_COUNTRY_CODE:
				// Both extras are read as returned, so a result missing either key sets that field
				// to null; "0086" is still turned into "+86" for the label.
				mCountryName = data.getStringExtra("country_name");
				areaCode = data.getStringExtra("code");
				txtCode.setText("0086".equals(areaCode) ? "+86" : areaCode);
				break;

			default:
				break;
			}
		}
	}
	
    // 输入时在第3位和第7位数字后插入空格，删除时一并去掉
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count 1 means one character was typed. The watcher checks only the total length, so
            // the spaces land after the 3rd and 7th digits, giving a 3-4-4 grouping.
            if (count == 1) {
                // Typing the fourth digit turns "1381" into "138 1", and the cursor goes to 5, the
                // end of the text.
                if(s.length() == 4){
                    PhoneAndCountryFragment.this.edtTel.getEditText().setText(s.subSequence(0, s.length() - 1) + " " + s.subSequence(s.length() - 1, s.length()));
                    PhoneAndCountryFragment.this.edtTel.getEditText().setSelection(5);
                }
                // The ninth character turns "138 12345" into "138 1234 5", and the cursor goes to
                // 10. setText fires this watcher again with a larger count, which neither branch
                // matches.
                if(s.length() == 9){
                    PhoneAndCountryFragment.this.edtTel.getEditText().setText(s.subSequence(0, s.length() - 1) + " " + s.subSequence(s.length() - 1, s.length()));
                    PhoneAndCountryFragment.this.edtTel.getEditText().setSelection(10);
                }
            } else if (count == 0) {
                // count 0 means a deletion. Deleting back to "138 " drops the trailing space,
                // leaving "138" with the cursor at 3.
                if(s.length() == 4){
                    PhoneAndCountryFragment.this.edtTel.getEditText().setText(s.subSequence(0, s.length() - 1));
                    PhoneAndCountryFragment.this.edtTel.getEditText().setSelection(3);
                }
                // "138 1234 " becomes "138 1234", with the cursor at 8.
                if(s.length() == 9){
                    PhoneAndCountryFragment.this.edtTel.getEditText().setText(s.subSequence(0, s.length() - 1));
                    PhoneAndCountryFragment.this.edtTel.getEditText().setSelection(8);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    
}
