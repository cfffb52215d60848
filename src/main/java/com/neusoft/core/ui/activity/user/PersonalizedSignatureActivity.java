/*
 * Edits the user's personal signature with a live count of how much of a 40-byte limit is left.
 * initData fills the field from the "signature" extra unless "isNull" holds something other than
 * 1, then focuses the field. Every edit runs through afterTextChanged, which trims characters
 * before the cursor until the text fits and then refreshes the counter. Save sends the text and,
 * on status 0, returns it to the caller under "signature" with RESULT_OK; otherwise it shows a
 * toast and the screen stays open.
 */
package com.neusoft.core.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;

public class PersonalizedSignatureActivity extends BaseActivity implements View.OnClickListener, TextWatcher{

    protected TextView txtCancel;
    protected TextView txtSave;
    protected EditText txtSignature;
    protected TextView txtEditSize;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_personalized_signature);
    }

    @Override
    protected void initView() {
        txtCancel = (TextView) findViewById(R.id.txt_cancel);
        txtCancel.setOnClickListener(this);

        txtSave = (TextView) findViewById(R.id.txt_save);
        txtSave.setOnClickListener(this);

        txtSignature = (EditText) findViewById(R.id.txt_signature);
        txtSignature.addTextChangedListener(this);

        txtEditSize = (TextView) findViewById(R.id.txt_edit_size);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        // A missing "isNull" counts as 1, so the passed signature is shown by default.
        if (getIntent().getIntExtra("isNull", 1) == 1) {
            txtSignature.setText(getIntent().getStringExtra("signature"));
        } else {
            txtSignature.setText("");
        }
        txtSignature.setFocusable(true);
        txtSignature.setFocusableInTouchMode(true);
        txtSignature.requestFocus();
        txtEditSize.setText(calculateSize(txtSignature.getText().toString()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.txt_cancel) {
            finish();
        } else if (id == R.id.txt_save) {
            requestSave();
        }
    }

    private void requestSave() {
        HttpUserApi httpUserApi = HttpUserApi.getInstance(this);
        httpUserApi.setPersonalSignature(txtSignature.getText().toString(), new HttpResponeListener<CommonResp>() {
            @Override
            public void responeData(CommonResp commonResp) {
                if (commonResp != null && commonResp.getStatus() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("signature", txtSignature.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast("网络连接失败，稍后重试！");
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The cursor position is saved before trimming, so deletions happen where the user was
        // typing.
        int editStart = txtSignature.getSelectionStart();
        int editEnd = txtSignature.getSelectionEnd();

        // The listener is removed while the text is changed here, since delete and setText would
        // otherwise call this method again.
        txtSignature.removeTextChangedListener(this);
        if (!TextUtils.isEmpty(txtSignature.getText())) {

            // Length is measured in bytes; under UTF-8, the Android default, a CJK character
            // counts as 3 bytes. For example, 14 such characters make 42 bytes, so one character
            // before the cursor is removed, leaving 39.
            while (calculateLength(txtSignature.getText().toString()) > 40) {
                // If the cursor reaches the start while the text is still too long, trimming moves
                // to the end of the text.
                if (editStart <= 0) {
                    editStart = editable.length();
                    editEnd = editStart;
                }
                editable.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
        }
        // Writing the trimmed text back moves the cursor, so it is put back at the adjusted
        // position.
        txtSignature.setText(editable);
        txtSignature.setSelection(editStart);
        txtEditSize.setText(calculateSize(txtSignature.getText().toString()));
        txtSignature.addTextChangedListener(this);
    }

    private int calculateLength(String string) {
        return string.getBytes().length;
    }

    private String calculateSize(String string) {
        // Returns the remaining bytes as text; for example, "abc" gives "37".
        return String.valueOf(40 - calculateLength(string));
    }
}
