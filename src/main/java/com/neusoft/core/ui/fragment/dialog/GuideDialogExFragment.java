/*
 * Adds guide modes 8 to 15, which continue after the base class's 0 to 7. The base onCreateView
 * calls initView for every mode it does not handle itself. Each handled mode inflates its own
 * layout and sets okBtn, and the base class then wires okBtn to its listener. Mode 15 also makes a
 * whole-screen container clickable through a static listener, then starts the okBtn drawable as a
 * looping frame animation. Modes 9 and 10, and any unknown value, return the null view passed in.
 */
package com.neusoft.core.ui.fragment.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.library.ui.widget.NeuImageView;

/**
 * 引导对话框扩展
 *
 */

public class GuideDialogExFragment extends GuideDialogFragment {

    public static final int MODEL_HOME = 8;

    public static final int MODEL_HOME_EDIT = 9;

    public static final int MODEL_HOME_MOVE = 10;

    public static final int MODEL_MESSAGE = 11;

    public static final int MODEL_LIVE_HOME = 12;

    public static final int MODEL_SHARE_IMAGE = 13;

    public static final int MODEL_RUNGROUP_DETAIL = 14;

    public static final int MODEL_N_RUN_DETAIL = 15;

    /**
     * Static so it can be set before showing. Only the mode 15 branch reads and clears it, so a
     * value set before showing another mode stays for the next mode 15 dialog.
     */
    private static View.OnClickListener allBtnListener;



    public static void setAllBtnListener(View.OnClickListener allBtnListener) {
        GuideDialogExFragment.allBtnListener = allBtnListener;
    }

    @Override
    public  View initView(View rootView,LayoutInflater inflater, ViewGroup container) {

        // choose is already set by the base onCreateView before this is called.
        if (choose == MODEL_HOME) {
            rootView = inflater.inflate(
                    R.layout.dialogfragment_guide_home, container,
                    false);
            okBtn = (NeuImageView) rootView
                    .findViewById(R.id.guide_ok);
        } else if (choose == MODEL_HOME_EDIT
                || choose == MODEL_HOME_MOVE) {
            // 这两种模式没有引导页
        } else if (choose == MODEL_MESSAGE) {
            rootView = inflater.inflate(
                    R.layout.dialogfragment_guide_message, container,
                    false);
            okBtn = (NeuImageView) rootView
                    .findViewById(R.id.guide_ok);
        } else if (choose == MODEL_LIVE_HOME) {
            rootView = inflater.inflate(
                    R.layout.dialogfragment_guide_live_home, container,
                    false);
            okBtn = (NeuImageView) rootView
                    .findViewById(R.id.guide_ok);
        } else if (choose == MODEL_SHARE_IMAGE) {
            rootView = inflater.inflate(
                    R.layout.dialogfragment_guide_share_img, container,
                    false);
            okBtn = (NeuImageView) rootView
                    .findViewById(R.id.guide_ok);
        } else if (choose == MODEL_RUNGROUP_DETAIL) {
            rootView = inflater.inflate(
                    R.layout.dialogfragment_guide_rungroup_detail, container,false);
            okBtn = (NeuImageView) rootView.findViewById(R.id.guide_ok);

        } else if(choose == MODEL_N_RUN_DETAIL) {
            rootView = inflater.inflate(
                    R.layout.dialogfragment_guide_n_run_detail, container,false);
                        okBtn = (NeuImageView) rootView.findViewById(R.id.guide_ok);
             RelativeLayout rlAll = (RelativeLayout) rootView.findViewById(R.id.rl_all);
            // The caller's listener replaces dismissal on the container; without one, a tap
            // anywhere on it closes the dialog.
            if(null!=allBtnListener){
                rlAll.setOnClickListener(allBtnListener);
            }else {
                rlAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
            // Cleared after use so the next mode 15 dialog falls back to dismissal unless a new
            // listener is set.
            allBtnListener = null;
            // The guide_ok image in this layout must carry an AnimationDrawable, or the cast
            // fails; setOneShot(false) makes it loop until the view goes away.
            AnimationDrawable anim = (AnimationDrawable)okBtn.getDrawable();
            anim.setOneShot(false);
            anim.start();
        }
        return rootView;
    }
}
