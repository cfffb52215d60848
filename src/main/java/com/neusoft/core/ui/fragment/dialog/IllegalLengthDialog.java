/*
 * Shows a dialog saying a run distance is not valid, with parts of the message coloured red. show
 * replaces any dialog under the same tag, passes on the caller's bundle holding two distance
 * values, and remembers the instance for dismissDialog. onCreateView inflates the layout and
 * routes both the close image and the OK button to onClick, which dismisses. It then calls initTxt
 * to build the message. onStart sets the window width to 70% of the screen.
 */
package com.neusoft.core.ui.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.util.ScreenUtil;

/**
 * 距离不合法对话框
 *
 */

public class IllegalLengthDialog extends DialogFragment implements View.OnClickListener {


    private NeuImageView shutDownImg;

    private TextView firstTxt;


    /**
     * Keys for double values in the arguments; both default to 0 when missing.
     */
    public final static String DIALOG_RECORDMILEAGE = "illegal_length_recordmileage";

    public final static String DIALOG_LENGTH = "illegal_length_length";

    private final static String NAME = "illegal_length_dialog";

    private static IllegalLengthDialog mDialog;

    public static IllegalLengthDialog show(FragmentManager manager,Bundle bundle){

        manager.executePendingTransactions();
        IllegalLengthDialog dialog = (IllegalLengthDialog) manager.findFragmentByTag(NAME);
        FragmentTransaction ft = null;
        if(null != dialog){
            ft = manager.beginTransaction();
        }

        if(null != ft){
            // Plain commit, so show must be called before the activity saves its state or the
            // commit throws.
            ft.remove(dialog).commit();
        }

        IllegalLengthDialog illegalLengthDialog = newInstance();

        mDialog = illegalLengthDialog;

        illegalLengthDialog.setArguments(bundle);
        illegalLengthDialog.show(manager,NAME);
        illegalLengthDialog.setCancelable(true);
        return illegalLengthDialog;

    }

    private static IllegalLengthDialog newInstance(){

        IllegalLengthDialog illegalLengthDialog = new IllegalLengthDialog();
        // No frame, using the app's dialog theme.
        illegalLengthDialog.setStyle(DialogFragment.STYLE_NO_FRAME,R.style.dialog);
        return illegalLengthDialog;
    }

    @Override
    public void onStart(){
        super.onStart();
        if(null!=getDialog()) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // For a screen 1080 px wide this gives 756 px.
            params.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.7);
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogfragment_illegal_length,container,false);
        shutDownImg = (NeuImageView) rootView.findViewById(R.id.shutdown);
        firstTxt = (TextView) rootView.findViewById(R.id.txt_first);

        // The OK button is not kept in a field, since it only needs this listener.
        rootView.findViewById(R.id.btn_ok).setOnClickListener(this);
        shutDownImg.setOnClickListener(this);
        initTxt();
        return rootView;
    }

    private void initTxt(){

        // show must be given a non-null bundle, or this read throws.
        Bundle bundle = getArguments();
        double recordMileage = bundle.getDouble(DIALOG_RECORDMILEAGE,0);
        double length = bundle.getDouble(DIALOG_LENGTH,0);
        if (recordMileage > length) {
            RunDataFormatUtil.getLengthFormate(recordMileage - length);

        }
        // The formatted length is inserted into the string resource, which must contain a matching
        // string placeholder.
        String firststr = String.format(getResources().getString(R.string.illegal_length_dialog_first),RunDataFormatUtil.getLengthFormate(length));
        SpannableStringBuilder firstStyle = new SpannableStringBuilder(firststr);
        // Fixed character offsets, 15 to 26 with the end exclusive, are coloured red. They depend
        // on the exact resource text, and an offset past the string's end makes setSpan throw.
        firstStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 15, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The end offset grows with the formatted length. For example, a 4-character length text
        // colours characters 31 up to, but not including, 37.
        firstStyle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 31, 33+RunDataFormatUtil.getLengthFormate(length).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstTxt.setText(firstStyle);

    }

    public static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Both the close image and the OK button dismiss; any other view is ignored.
        if(v.getId() == R.id.shutdown || v.getId() == R.id.btn_ok){
            dismiss();
        }
    }
}
