/*
 * Lets the user type or pick a slogan and choose one of five fonts for it, then sends both back to
 * the caller. initView wires the buttons and the template list, and loads each button's preview
 * font from assets. initData then restores the font index and the text from the launching intent.
 * Font buttons set mCurrIndex and call refreshTypeFaceSelectedBtn, which marks the chosen button
 * and rebuilds the edit box typeface. The finish button and a template tap both end in
 * returnWithSlogan, which puts text, font path and font index into the result and closes the
 * screen.
 */
package com.neusoft.core.ui.activity.share;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.typeface.TypefaceCollection;
import com.neusoft.core.utils.typeface.TypefaceHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 口号
 * */
public class ShareSloganActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Passed to setResult as the result code, not as a request code, so callers compare resultCode
	 * against it.
	 */
	public static final int ACTIVITY_RESULT_FOR_SLOGAN = 0xffffff;

	public static final String INTENT_SLOGAN = "result_slogan";
	public static final String INTENT_SLOGAN_FONT = "result_slogan_font";
	public static final String INTENT_SLOGAN_FONT_ID = "result_slogan_font_id";

	public static final int FONT_COOL = 0;
	public static final int FONT_SIMPLE = 1;
	public static final int FONT_DEFAULT = 2;
	public static final int FONT_PIZAZZ = 3;
	public static final int FONT_FORTHRIGHT = 4;
	/**
	 * Indexed by the FONT_* constants. The FONT_DEFAULT slot holds no asset path, so that index is
	 * never loaded from assets and Typeface.DEFAULT is used instead.
	 */
	public static String[] typeface = { "fonts/font_cool.ttf",// 悍淡
			"fonts/font_simple.ttf",// 越黑细细
			"",
			"fonts/font_pizazz.ttf",// 叶根友毛笔
			"fonts/font_forthright.ttf" };// 叶根友刚笔

	private TypefaceCollection mTypeface;
	/**
	 * Index into typeface; returnWithSlogan reads it, so it must stay a valid FONT_* value.
	 */
	private int mCurrIndex = FONT_DEFAULT;

	private EditText edtSlogan;// 口号
	private TextView txtCool, txtDynamic, txtForthRight, txtPizazz, txtSimple;// 口号字体选择按钮
	private ListView lvTslogan;// 模板口号

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_share_slogan);
	}

	@Override
	protected void initView() {
		findViewById(R.id.txt_back).setOnClickListener(this);
		findViewById(R.id.txt_finish).setOnClickListener(this);
		edtSlogan = (EditText) findViewById(R.id.edt_slogan);
		edtSlogan.addTextChangedListener(new MaxLengthWatcher(edtSlogan));
		txtDynamic = (TextView) findViewById(R.id.txt_dynamic);
		txtDynamic.setOnClickListener(this);
		txtSimple = (TextView) findViewById(R.id.txt_simple);
		txtSimple.setOnClickListener(this);
		txtForthRight = (TextView) findViewById(R.id.txt_forthright);
		txtForthRight.setOnClickListener(this);
		txtPizazz = (TextView) findViewById(R.id.txt_pizazz);
		txtPizazz.setOnClickListener(this);
		txtCool = (TextView) findViewById(R.id.txt_cool);
		txtCool.setOnClickListener(this);
		lvTslogan = (ListView) findViewById(R.id.lv_templet_slogan);
		lvTslogan.setOnItemClickListener(this);
		// txtDynamic is drawn with the FONT_FORTHRIGHT font, which matches the index its click
		// sets. txtForthRight gets no custom typeface because its button selects FONT_DEFAULT.
		Typeface typeFaceSimple = Typeface.createFromAsset(getAssets(),
				typeface[FONT_SIMPLE]);
		txtSimple.setTypeface(typeFaceSimple);
		Typeface typeFaceForthRight = Typeface.createFromAsset(getAssets(),
				typeface[FONT_FORTHRIGHT]);
		txtDynamic.setTypeface(typeFaceForthRight);
		Typeface typeFacePizazz = Typeface.createFromAsset(getAssets(),
				typeface[FONT_PIZAZZ]);
		txtPizazz.setTypeface(typeFacePizazz);
		Typeface typeFaceCool = Typeface.createFromAsset(getAssets(),
				typeface[FONT_COOL]);
		txtCool.setTypeface(typeFaceCool);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.view_listitem_slogan_templet, R.id.txt_slogan,
				ShareUtil.getSlogan());
		lvTslogan.setAdapter(adapter);

		// Starting edit-box typeface; initData replaces it through refreshTypeFaceSelectedBtn.
		mTypeface = new TypefaceCollection.Builder().set(0,
				Typeface.createFromAsset(getAssets(), typeface[FONT_COOL]))
				.create();
		TypefaceHelper.typeface(edtSlogan, mTypeface);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Needs the views assigned in initView. A missing extra falls back to FONT_DEFAULT.
		mCurrIndex = getIntent().getIntExtra(INTENT_SLOGAN_FONT_ID, FONT_DEFAULT);
		refreshTypeFaceSelectedBtn(mCurrIndex);
		String slogan = getIntent().getStringExtra(INTENT_SLOGAN);
		edtSlogan.setText(StringUtil.getText(slogan));
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.txt_back) {
			finish();
		} else if (id == R.id.txt_finish) {
			onSloganSelected();
		} else if (id == R.id.txt_dynamic) {
			MobclickAgent.onEvent(this, MobclickAgentConst.Font_YegenyouGangbi);
			mCurrIndex = FONT_FORTHRIGHT;
			refreshTypeFaceSelectedBtn(mCurrIndex);
		} else if (id == R.id.txt_simple) {
			MobclickAgent.onEvent(this, MobclickAgentConst.Font_Yueheixianxi);
			mCurrIndex = FONT_SIMPLE;
			refreshTypeFaceSelectedBtn(mCurrIndex);
		} else if (id == R.id.txt_forthright) {
			MobclickAgent.onEvent(this, MobclickAgentConst.Font_HeitiS);
			mCurrIndex = FONT_DEFAULT;
			refreshTypeFaceSelectedBtn(mCurrIndex);
		} else if (id == R.id.txt_pizazz) {
			MobclickAgent.onEvent(this, MobclickAgentConst.Font_YegenyouMaobi);
			mCurrIndex = FONT_PIZAZZ;
			refreshTypeFaceSelectedBtn(mCurrIndex);
		} else if (id == R.id.txt_cool) {
			MobclickAgent.onEvent(this, MobclickAgentConst.Font_Handan);
			mCurrIndex = FONT_COOL;
			refreshTypeFaceSelectedBtn(mCurrIndex);
		}
	}

	private void refreshTypeFaceSelectedBtn(int currIndex) {
		txtDynamic.setSelected(currIndex == FONT_FORTHRIGHT);
		txtSimple.setSelected(currIndex == FONT_SIMPLE);
		txtForthRight.setSelected(currIndex == FONT_DEFAULT);
		txtPizazz.setSelected(currIndex == FONT_PIZAZZ);
		txtCool.setSelected(currIndex == FONT_COOL);
		// For any index but FONT_DEFAULT, the asset at typeface[currIndex] is loaded anew on every
		// call. Each call builds a fresh single-entry collection and applies it to the edit box.
		if (currIndex != FONT_DEFAULT)// DEFAULT字体整找不到
			mTypeface = new TypefaceCollection.Builder().set(0,
					Typeface.createFromAsset(getAssets(), typeface[currIndex]))
					.create();
		else
			mTypeface = new TypefaceCollection.Builder().set(0,
					Typeface.DEFAULT).create();
		TypefaceHelper.typeface(edtSlogan, mTypeface);
	}

	/**
	 * 改来改去后的口号
	 * */
	private void onSloganSelected() {
		// Empty text blocks the return and shows a prompt. Text of only spaces is not empty here
		// and is returned as it is.
		if (TextUtils.isEmpty(edtSlogan.getText().toString()))
			showToast("请输入你的口号");
		else
			returnWithSlogan();
	}

	private void returnWithSlogan() {
		Intent intent = new Intent();
		intent.putExtra(INTENT_SLOGAN, edtSlogan.getText().toString());
		// For FONT_DEFAULT this sends the slot that has no asset path, so INTENT_SLOGAN_FONT_ID is
		// what identifies the default font.
		intent.putExtra(INTENT_SLOGAN_FONT, typeface[mCurrIndex]);
		intent.putExtra(INTENT_SLOGAN_FONT_ID, mCurrIndex);
		setResult(ACTIVITY_RESULT_FOR_SLOGAN, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The limit is raised to 100 before setText so a LengthFilter on the box cannot clip the
		// template. It is then set to 16, replacing all filters. setText still passes through
		// MaxLengthWatcher, which may shorten the template.
		edtSlogan.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				100) });
		edtSlogan.setText(ShareUtil.getSlogan()[position]);
		edtSlogan.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				16) });
		returnWithSlogan();
	}

	/**
	 * Caps the slogan at maxLen as measured by StringUtil.getLength, not by char count. Each
	 * change within the cap records the accepted length in lastMatchLength. On overflow the text
	 * is cut back to that length, then trimmed from the end while still over the cap, and the
	 * cursor is restored.
	 */
	public class MaxLengthWatcher implements TextWatcher {

		private int maxLen = 36;
		private EditText editText = null;

		public MaxLengthWatcher(EditText editText) {
			this.editText = editText;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = editText.getText();
			int len = StringUtil.getLength(s.toString());
			if (len > maxLen) {
				// The cursor end is read before setText resets the selection, so it can be put
				// back afterward, clamped to the new length (a cursor at 40 with new length 30
				// lands at 30).
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, Math.min(lastMatchLength, str.length()));
				while (StringUtil.getLength(newStr) > maxLen) {
					newStr = newStr.substring(0, newStr.length() - 1);
				}
				// setText re-enters onTextChanged. The shortened text is within the cap, so that
				// nested call takes the else branch and updates lastMatchLength.
				editText.setText(newStr);
				editable = editText.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
			} else {
				lastMatchLength = editable.length();
			}
		}

		/**
		 * Char length of the last text whose measure was within maxLen. It starts at 0, so an
		 * overflow before any accepted change empties the box.
		 */
		private int lastMatchLength;

		public void afterTextChanged(Editable s) {
		}

	}

}
