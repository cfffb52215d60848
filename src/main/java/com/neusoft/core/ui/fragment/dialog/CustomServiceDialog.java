/*
 * Shows a small confirm or notice dialog whose title and button labels depend on an integer type
 * passed in its arguments bundle. Callers may first set static click listeners for the left and
 * right buttons. They then call show, which removes any dialog under the same tag, creates a fresh
 * instance, remembers it in a static field and shows it. onCreateView reads the bundle and fills
 * the text. It attaches the stored listeners, or dismisses by default, and clears both listeners
 * so each applies to one showing only. onStart widens the window to 90% of the screen, and
 * dismissDialog closes the last instance that show created.
 */
package com.neusoft.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.util.ScreenUtil;

/**
 * 自定义对话框
 *
 */

public class CustomServiceDialog extends DialogFragment{

    private TextView txtTitle;

    private NeuButton leftBtn;

    private View verticalLine;

    private NeuButton rightBtn;

    /**
     * Mode read from the arguments. 0 asks whether to call the title text, 1 shows a single
     * acknowledgement button, and 2 shows the title with cancel and confirm labels. Any other
     * value keeps the layout's own texts.
     */
    private int type = 0;

    /**
     * Tag the dialog is added under; show uses it to find and remove a previous instance.
     */
    private final static String NAME = "custom_service_dialog";

    public static final String CUSTOM_SERVICE_DIALOG_TYPE = "custom_service_dialog_type";

    public static final String CUSTOM_SERVICE_DIALOG_TITLE = "custom_service_title";

    /**
     * Static so it can be set before the fragment exists; the next onCreateView consumes and
     * clears it, so it must be set again before every show.
     */
    private static View.OnClickListener leftBtnListener;

    private static View.OnClickListener rightBtnListener;

    public static void setLeftBtnListener(View.OnClickListener leftBtnListener) {
        CustomServiceDialog.leftBtnListener = leftBtnListener;
    }

    public static void setRightBtnListener(View.OnClickListener rightBtnListener) {
        CustomServiceDialog.rightBtnListener = rightBtnListener;
    }

    /**
     * Most recent instance created by show; nothing clears it when the dialog is dismissed.
     */
    private static CustomServiceDialog mDialog;

    public static CustomServiceDialog show(FragmentManager manager, Bundle bundle){

        // Runs pending transactions first so findFragmentByTag also sees a dialog whose show was
        // committed but not yet executed.
        manager.executePendingTransactions();
        CustomServiceDialog dialog = (CustomServiceDialog)manager.findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        // A transaction is only begun when a previous dialog exists; removing it lets the new
        // instance take its place under the same tag.
        if(null != dialog){
            ft = manager.beginTransaction();
        }

        if(null != ft){
            ft.remove(dialog).commit();
        }

        CustomServiceDialog customServiceDialog = newInstance();
        mDialog = customServiceDialog;
        customServiceDialog.setArguments(bundle);
        customServiceDialog.show(manager,NAME);
        customServiceDialog.setCancelable(true);
        return customServiceDialog;

    }

    private static CustomServiceDialog newInstance(){

        CustomServiceDialog customServiceDialog = new CustomServiceDialog();
        // No frame, using the app's dialog theme.
        customServiceDialog.setStyle(DialogFragment.STYLE_NO_FRAME,R.style.dialog);
        return customServiceDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialogfragment_custom_service,container,false);
        txtTitle = (TextView) rootView.findViewById(R.id.txt_title);
        leftBtn = (NeuButton)rootView.findViewById(R.id.dialog_leftbtn);
        verticalLine = rootView.findViewById(R.id.vertical_line);
        rightBtn = (NeuButton)rootView.findViewById(R.id.dialog_rightbtn);

        // getArguments must not be null, so show needs a real bundle; a missing type key falls
        // back to 0.
        type = getArguments().getInt(CUSTOM_SERVICE_DIALOG_TYPE,0);
        if(type==0){
            // With title "12345" the text becomes the prompt line, a line break, then "12345"; if
            // the title key is absent, getString gives null and "null" is appended.
            txtTitle.setText("是否呼叫\n"+getArguments().getString(CUSTOM_SERVICE_DIALOG_TITLE));
        }else if(type==1){
            txtTitle.setText("已复制邮箱至粘贴板");
            // Hiding the left button and the divider leaves only the right button visible.
            leftBtn.setVisibility(View.GONE);
            verticalLine.setVisibility(View.GONE);
            rightBtn.setText("知道了");
        }
        else if(type == 2){
            txtTitle.setText(getArguments().getString(CUSTOM_SERVICE_DIALOG_TITLE));
            leftBtn.setText("取消");
            rightBtn.setText("确定");
        }
        //取消按钮
        if(null!=leftBtnListener){
			// A caller-supplied listener replaces dismissal entirely, so it must dismiss the
			// dialog itself if needed.
			leftBtn.setOnClickListener(leftBtnListener);
		}else {
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

        // Cleared after use so a later show without a new listener falls back to plain dismissal.
        leftBtnListener = null;
        //确定按钮
        if(null!=rightBtnListener){
			rightBtn.setOnClickListener(rightBtnListener);
		}else {
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

        // Same one-shot rule as the left listener.
        rightBtnListener = null;
        return rootView;
    }

    /**
     * 设置宽度
     */

    @Override
    public void onStart(){
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, so the resize is skipped
        // then.
        if(null!=getDialog()) {
            WindowManager.LayoutParams params =getDialog().getWindow()
                    .getAttributes();
            // For a screen 1080 px wide this gives 972 px.
            params.width=(int)(ScreenUtil.getScreenWidth(getActivity())*0.9);
            getDialog().getWindow().setAttributes(
                    params);
        }
    }

    public static void dismissDialog() {
        if (mDialog != null) {
            // Calls dismiss on the remembered instance whether or not it is still showing.
            mDialog.dismiss();
        }
    }

}
