/*
 * Folds long text to a fixed number of lines, with a toggle link below it. setText and a click on
 * the toggle only set flags and request layout, and the next onMeasure does the work. It measures
 * the text with no cap to count its lines. If there are more than MAX_LINES, it caps the lines
 * while folded, labels the toggle and measures again.
 */
package com.neusoft.core.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows at most a few lines with a "全文" link under it when longer; the link expands
 * the text and turns into "收起", which folds it again.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_LINES = 5;

    private final TextView mContent;
    private final TextView mToggle;
    private boolean mExpanded;
    /**
     * Set when the text or the state changes, so that the next onMeasure recounts lines; every
     * other pass takes the plain path.
     */
    private boolean mRelayout;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContent.setTextColor(0xFF333333);
        mContent.setLineSpacing(0, 1.1f);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mToggle.setTextColor(0xFF4A90E2);
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(this);
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        // New text always starts folded.
        mExpanded = false;
        mRelayout = true;
        mContent.setText(text);
        requestLayout();
    }

    public String getText() {
        return mContent.getText().toString();
    }

    @Override
    public void onClick(View v) {
        mExpanded = !mExpanded;
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A plain measure while nothing has changed keeps the line cap and toggle that the last
        // recount set.
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        mToggle.setVisibility(GONE);
        // The cap is lifted before counting, since a capped TextView reports no more lines than
        // its cap.
        mContent.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Short text, e.g. 4 lines, leaves the toggle hidden and needs no second pass.
        if (mContent.getLineCount() <= MAX_LINES) {
            return;
        }
        if (!mExpanded) {
            mContent.setMaxLines(MAX_LINES);
        }
        mToggle.setText(mExpanded ? "收起" : "全文");
        mToggle.setVisibility(VISIBLE);
        // A second pass is needed because the line cap and the toggle's visibility changed after
        // the first one.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
