/*
 * Search screen for columns. Typing in the search box, or pressing the keyboard's search action,
 * sends the trimmed text to HttpColumnApi.columnListSearch. The results fill the list through
 * LearnKnowledgeAdapter and LearnKnowledgeHolder. A clear icon shows while the box holds non-blank
 * text, and cancel closes the screen. The box takes focus through EditTextUtil in onResume and
 * loses it in onPause.
 */
package com.neusoft.chosen.column;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.column.ColumnListResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpColumnApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.EditTextUtil;

public class ChoiceColumnSearchActivity extends BaseActivity {

    private ListView lvSearch;
    private EditText edtName;
    private LearnKnowledgeAdapter myAdapter;
    private ImageView imgClear;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choice_column_search);
    }

    @Override
    protected void initView() {
        lvSearch = (ListView) findViewById(R.id.lv_search_column);
        findViewById(R.id.txt_search_cancel).setOnClickListener(this);

        edtName = (EditText) findViewById(R.id.edt_search);
        imgClear = (ImageView) findViewById(R.id.img_clear);
        imgClear.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        myAdapter = new LearnKnowledgeAdapter(mContext, LearnKnowledgeHolder.class);

        lvSearch.setAdapter(myAdapter);

        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: the clear icon hides and no request is
                // sent, so the list keeps its last results. Any other change starts a new search
                // at once.
                if ((s.toString().trim().equals("")) || (s.toString().trim().length() == 0)) {
                    imgClear.setVisibility(View.GONE);
                } else {
                    imgClear.setVisibility(View.VISIBLE);
                    requestData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the search action is consumed; returning false for other actions lets
                    // the default editor handling run.
                    EditTextUtil.clearEditFoucus((Activity) mContext, edtName);
                    requestData();
                    handled = true;
                }
                return handled;
            }
        });

    }

    private void requestData() {
        // Each search asks for up to 200 entries from offset 0 in a single request, with no
        // paging.
        HttpColumnApi.columnListSearch(edtName.getText().toString().trim(), 0, 200, new HttpRequestListener<ColumnListResp>() {
            @Override
            public void onResponse(ColumnListResp response) {
                if (response != null) {
                    // A status of 0 replaces the whole list with this response; a null response or
                    // any other status leaves the previous results on screen.
                    if (response.getStatus() == 0) {
                        myAdapter.clearData(true);
                        myAdapter.addDataIncrement(response.list);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.txt_search_cancel) {
            onBackPressed();
        } else if (id == R.id.img_clear) {
            // Emptying the text fires onTextChanged, which hides the clear icon.
            edtName.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, so back and cancel both close the screen the same way.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        EditTextUtil.requestEditFoucus((Activity) mContext, edtName);
    }

    @Override
    public void onPause() {
        super.onPause();
        EditTextUtil.clearEditFoucus((Activity) mContext, edtName);
    }
}
