/*
 * A settings row inflated from view_setitem and configured from SettingsItemView attributes. It
 * shows a name, an optional star or subtitle, an arrow, and one value widget (text, image,
 * checkbox or switch) chosen by the style attribute. Tapping the row toggles the checkbox or
 * switch. When the wheel attribute is set, tapping also opens or closes an inline WheelView after
 * closing the wheels of sibling rows. Wheel data comes later through setWheelData, and clicks,
 * check changes, wheel changes and scroll ends go to separately registered listeners.
 */
package com.neusoft.core.ui.view.setitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.adapter.wheel.NeuDataWheelAdapter;
import com.neusoft.core.utils.AnimationController;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.library.ui.button.NeuSwitchButton;
import com.neusoft.library.ui.wheel.OnWheelChangedListener;
import com.neusoft.library.ui.wheel.OnWheelScrollListener;
import com.neusoft.library.ui.wheel.WheelView;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.neusoft.library.util.ScreenUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

@SuppressLint("InflateParams")
public class SettingsItemView extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Values of the style attribute: every value except NONE makes initView show and look up its
     * widget, and any unlisted number falls to the default branch.
     */
    public static final int SETTINGS_STYLE_NONE = 0;
    public static final int SETTINGS_STYLE_TEXT = 1;
    public static final int SETTINGS_STYLE_IMAGE = 2;
    public static final int SETTINGS_STYLE_CHECKBOX = 3;
    public static final int SETTINGS_STYLE_SWITCHER = 4;
    private Context mContext;

    private TextView txtName;
    private TextView txtValue;
    private ImageView imgDivider;
    private ImageView imgArrow;
    private ImageView imgValue;
    private CheckBox ckbValue;
    private NeuSwitchButton swtValue;

    private int mStyle;
    private OnSettingsItemClickListener mSettingsItemClick;
    private OnSettingsCheckListener onSettingsCheckListener;
    private OnSettingsItemChangeListener onSettingsChangeListener;

    private NeuRelativeLayout relLayout;

    /**
     * When true, row taps open or close this row's wheel; when false, they only close the wheels
     * of the rows around it.
     */
    private boolean wvPickEable;
    private ImageView imgWheelLin;
    private WheelView wvPicker;
    private NeuDataWheelAdapter adapter;
    /**
     * The array last passed to setWheelData, returned as given by getWheelData.
     */
    private String[] data;

    private OnSettingsItemSelectListener onSettingsSelectListener;
    private TextView txtStar;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context, attrs);
        if (isInEditMode()) {}
    }

    /**
     * Inits the view.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public void initView(Context context, AttributeSet attrs) {
        // Inflating with this row as root attaches the layout to it, so the lookups below search
        // the inflated children.
        View childView = LayoutInflater.from(context).inflate(R.layout.view_setitem, this);
        relLayout = (NeuRelativeLayout) childView.findViewById(R.id.rel_settings_item);
        txtName = (TextView) childView.findViewById(R.id.txt_settings_name);
        txtValue = (TextView) childView.findViewById(R.id.txt_settings_value);
        imgArrow = (ImageView) childView.findViewById(R.id.img_settings_arrow_tip);
        txtStar = (TextView) childView.findViewById(R.id.txt_settings_star);
        wvPicker = (WheelView) childView.findViewById(R.id.wv_data);
        imgWheelLin = (ImageView) childView.findViewById(R.id.img_settings_divider_1);

        // Attributes are read by position in the styleable array (0 name, 1 value text, 2 image, 3
        // checked, 4 arrow, 5 divider, 6 style, 7 hint, 8 checkbox drawable, 9 wheel, 10
        // clickable), so each index must match that attribute's position.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView);
        // A non-clickable row gets no click listener, so a tap neither toggles its widget nor
        // opens its wheel.
        boolean isClickable = typedArray.getBoolean(10, true);
        if (relLayout != null) {
            if (isClickable) {
                relLayout.setOnClickListener(this);
            }
        }
        String defaultName = typedArray.getString(0);
        if (defaultName != null) {
            txtName.setText(defaultName);
        }
        if (imgArrow != null) {
            boolean isShowA = typedArray.getBoolean(4, true);
            imgArrow.setVisibility(isShowA ? VISIBLE : GONE);
            // The 18 dp right padding keeps the value text clear of the arrow; without the arrow,
            // the text runs to the edge.
            txtValue.setPadding(0, 0, isShowA ? ScreenUtil.dp2px(mContext, 18) : 0, 0);
        }
        if (imgDivider != null) {
            boolean isShowD = typedArray.getBoolean(5, true);
            imgDivider.setVisibility(isShowD ? VISIBLE : GONE);
        }
        wvPickEable = typedArray.getBoolean(9, false);
        mStyle = typedArray.getInt(6, SETTINGS_STYLE_NONE);

        switch (mStyle) {
        case SETTINGS_STYLE_TEXT:
            txtValue.setVisibility(View.VISIBLE);
            String txtSettingsValue = typedArray.getString(1);
            if (txtSettingsValue != null) {
                txtValue.setText(txtSettingsValue);
            }
            String txtHint = typedArray.getString(7);
            if (txtHint != null) {
                txtValue.setHint(txtHint);
            }
            break;
        case SETTINGS_STYLE_IMAGE:
            // imgValue is looked up only for this style, so the setImage and setRuleImage methods
            // need a row declared with the image style.
            imgValue = (ImageView) childView.findViewById(R.id.img_settings_value);
            imgValue.setVisibility(View.VISIBLE);
            Drawable imgSettingSrc = typedArray.getDrawable(2);
            imgValue.setImageDrawable(imgSettingSrc);
            break;
        case SETTINGS_STYLE_CHECKBOX:
            // ckbValue exists only for the checkbox style. The checkbox also gets this view as
            // click listener, but onClick handles only the row id, so tapping the box toggles it
            // once through the CheckBox itself.
            ckbValue = (CheckBox) childView.findViewById(R.id.ckb_settings_value);
            ckbValue.setVisibility(View.VISIBLE);
            boolean isChecked = typedArray.getBoolean(3, false);
            ckbValue.setChecked(isChecked);
            ckbValue.setOnClickListener(this);
            ckbValue.setOnCheckedChangeListener(this);
            Drawable checkbg = typedArray.getDrawable(8);
            if (checkbg != null) {
                ckbValue.setButtonDrawable(checkbg);
            }
            break;
        case SETTINGS_STYLE_SWITCHER:
            // swtValue exists only for the switcher style; setChecked, isChecked and
            // setChckeEnable touch it only when mStyle is SWITCHER.
            swtValue = (NeuSwitchButton) childView.findViewById(R.id.swt_settings_value);
            swtValue.setVisibility(View.VISIBLE);
            boolean isOn = typedArray.getBoolean(3, false);
            swtValue.setChecked(isOn);
            swtValue.setOnCheckedChangeListener(this);
            break;
        case SETTINGS_STYLE_NONE:
            break;

        // Any unlisted style number shows the text value and forces the arrow visible, whatever
        // the arrow attribute says.
        default:
            txtValue.setVisibility(View.VISIBLE);
            if (imgArrow != null) {
                imgArrow.setVisibility(View.VISIBLE);
            }
            break;
        }
        // Recycled only after the last attribute read, since the array cannot be used afterwards.
        typedArray.recycle();
    }

    /**
     * Plays the arrow rotations when a wheel opens or closes.
     */
    private AnimationController anim = new AnimationController();

    /**
     * 
     * clearOtherState(隐藏其他滑轮)
     * 
     * @param v
     */
    public void clearOtherState(View v) {
        // Goes two parents up from the clicked view and closes the wheel of every SettingsItemView
        // child of that group, so opening one row's wheel closes the others.
        ViewGroup vg = (ViewGroup) v.getParent().getParent();
        int length = vg.getChildCount();
        for (int i = 0; i < length; i++) {
            // Children that are not settings rows are skipped.
            if (vg.getChildAt(i) instanceof SettingsItemView) {
                ((SettingsItemView) vg.getChildAt(i)).hintWheel();
            }
        }
    }

    /**
     * 
     * hintWheel(隐藏滑轮)
     */
    public void hintWheel() {
        // Only an open wheel is closed, so the closing arrow animation is not replayed on rows
        // that are already closed.
        if (wvPicker.getVisibility() == View.VISIBLE) {
            wvPicker.setVisibility(View.GONE);
            imgWheelLin.setVisibility(View.GONE);
            anim.rotate(imgArrow, 0f, 90f, 300);
        }
    }

    @Override
    public void onClick(View v) {
        // The row and the checkbox share this handler; only the row id is handled.
        if (v.getId() == R.id.rel_settings_item) {
            if (!wvPickEable) {
                clearOtherState(v);
            } else {
                // Siblings are closed first, and this wheel is already gone so it is not affected.
                // The arrow animation then runs with 90f, 0f, the reverse of the closing call.
                if (wvPicker.getVisibility() == View.GONE) {
                    clearOtherState(v);
                    anim.rotate(imgArrow, 90f, 0f, 300);
                    wvPicker.setVisibility(View.VISIBLE);
                    imgWheelLin.setVisibility(View.VISIBLE);
                } else {
                    anim.rotate(imgArrow, 0f, 90f, 300);
                    wvPicker.setVisibility(View.GONE);
                    imgWheelLin.setVisibility(View.GONE);
                }
            }

            // The click listener runs before the toggle below, so it sees the old checked state.
            if (mSettingsItemClick != null) {
                mSettingsItemClick.onSettingsItemClick(this);
            }
            switch (mStyle) {
            case SETTINGS_STYLE_CHECKBOX:
                // Toggling fires onCheckedChanged, which passes the new state on to the check
                // listener.
                ckbValue.setChecked(!ckbValue.isChecked());
                break;
            case SETTINGS_STYLE_SWITCHER:
                swtValue.setChecked(!swtValue.isChecked());
                break;

            default:
                break;
            }
        }
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            the new name
     */
    public void setName(String name) {
        txtName.setText(name);
    }

    /**
     * Gets the name.
     * 
     * @return the name
     */
    public String getName() {
        return txtName.getText().toString();
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            the new value
     */
    public void setValue(String value) {
        txtValue.setText(value);
    }

    /**
     * 设置图片
     * 
     * @param url
     */
    public void setImage(String url) {
        // Loads the URL through ImageLoader with icon_image_default as the default image; it needs
        // imgValue from the image style.
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imgValue),
                ImageLoaderUtil.getImageOptionDefault(R.drawable.icon_image_default));
    }

    /**
     * 设置图片
     * 
     * @param url
     * @param def
     */
    public void setRuleImage(String url, int def) {
        ImageLoaderUtil.displayImage(url, imgValue, def);
    }

    /**
     * 设置图片 头像
     * 
     * @param url
     * @param def
     */
    public void setImage(String url, int def) {
        ImageLoaderUtil.displayHead(url, imgValue, def);
    }

    public void setImage(String url, String sex) {
        ImageLoaderUtil.displayHeadDefault(url, sex, imgValue);
    }

    /**
     * Sets the checked state.
     * 
     * @param isChecked
     *            the new checked state
     */
    public void setChecked(boolean isChecked) {
        // Styles without a check widget ignore the call.
        switch (mStyle) {
        case SETTINGS_STYLE_CHECKBOX:
            ckbValue.setChecked(isChecked);
            break;
        case SETTINGS_STYLE_SWITCHER:
            swtValue.setChecked(isChecked);
            break;
        default:
            break;
        }
    }

    /**
     * Only the switcher style is locked, becoming neither clickable nor enabled; other styles are
     * ignored.
     */
    public void setChckeEnable() {
        switch (mStyle) {
        case SETTINGS_STYLE_SWITCHER:
            swtValue.setClickable(false);
            swtValue.setEnabled(false);
            break;
        default:
            break;
        }
    }

    /**
     * Gets the value.
     * 
     * @return the value
     */
    public String getValue() {
        return txtValue.getText().toString();
    }

    /**
     * Checks if is checked.
     * 
     * @return true, if is checked
     */
    public boolean isChecked() {
        // Stays false for styles without a check widget.
        boolean isChecked = false;
        switch (mStyle) {
        case SETTINGS_STYLE_CHECKBOX:
            isChecked = ckbValue.isChecked();
            break;
        case SETTINGS_STYLE_SWITCHER:
            isChecked = swtValue.isChecked();
            break;
        default:
            break;
        }
        return isChecked;
    }

    /**
     * 
     * setWheelData(设置滑轮数据)
     * 
     * @param data
     * @param defalut
     */
    public void setWheelData(String[] data, int defalut) {
        this.data = data;
        adapter = new NeuDataWheelAdapter(mContext, data);
        wvPicker.setViewAdapter(adapter);
        // Lists of up to three entries show exactly three rows; longer lists keep the wheel's own
        // visible count.
        if (data.length <= 3) {
            wvPicker.setVisibleItems(3);
        }
        wvPicker.setCurrentItem(defalut);
        wvPicker.setOnChangingListener(wheelChange);
        // Only this overload registers the scroll listener, so OnSettingsItemSelectListener fires
        // only after this version has been called.
        wvPicker.setOnScrollingListener(onScrollListener);
    }

    /**
     * 
     * setWheelData(设置滑轮数据)
     * 
     * @param data
     * @param defalut
     * @param visibleItems
     */
    public void setWheelData(String[] data, int defalut, int visibleItems) {
        // Same as the two-argument version, but with an explicit visible count and without
        // registering the scroll listener.
        this.data = data;
        adapter = new NeuDataWheelAdapter(mContext, data);
        wvPicker.setViewAdapter(adapter);
        wvPicker.setVisibleItems(visibleItems);
        wvPicker.setCurrentItem(defalut);
        wvPicker.setOnChangingListener(wheelChange);
    }

    /**
     * 
     * getWheelData(滑轮数据)
     * 
     * @return
     */
    public String[] getWheelData() {
        return data;
    }

    /**
     * 
     * setCurrentWheel(滚轮当前位置)
     * 
     * @param index
     */
    public void setCurrentWheel(int index) {
        wvPicker.setCurrentItem(index);
    }

    /**
     * 
     * getWheelItemValue(滚轮当前值)
     * 
     * @return
     */
    public String getWheelItemValue() {
        // Reads the adapter text at the current index, so setWheelData must have run first; before
        // that, adapter is null.
        return adapter.getItemText(wvPicker.getCurrentItem()).toString();
    }

    /**
     * 
     * getWheelIndex(滚轮当前位置)
     * 
     * @return
     */
    public int getWheelIndex() {
        return wvPicker.getCurrentItem();
    }

    /**
     * 滑轮选中项变化事件
     */
    private OnWheelChangedListener wheelChange = new OnWheelChangedListener() {

        // Forwarded on each index change while the wheel moves, with the old and new indices.
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (onSettingsChangeListener != null) {
                onSettingsChangeListener.onItemChanged(SettingsItemView.this, wheel, oldValue, newValue);
            }
        }
    };

    /**
     * 滑轮滑动事件
     */
    private OnWheelScrollListener onScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        // The end of a scroll is reported as the selection, together with this row.
        @Override
        public void onScrollingFinished(WheelView wheel) {
            if (onSettingsSelectListener != null) {
                onSettingsSelectListener.onItemSelct(SettingsItemView.this, wheel);
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both widgets share this handler and are told apart by id. Setting the checkbox to the
        // value it already has does not notify again, since CompoundButton calls its listener only
        // on a change. The check listener then gets the widget's current state.
        if (buttonView.getId() == R.id.ckb_settings_value) {
            ckbValue.setChecked(isChecked);
            if (onSettingsCheckListener != null) {
                onSettingsCheckListener.onChanged(this, ckbValue.isChecked());
            }
        } else if (buttonView.getId() == R.id.swt_settings_value) {
            swtValue.setChecked(isChecked);
            if (onSettingsCheckListener != null) {
                onSettingsCheckListener.onChanged(this, swtValue.isChecked());
            }
        }

    }

    /**
     * Sets the on settings item click listener.
     * 
     * @param onSettingsItemClick
     *            the new on settings item click listener
     */
    public void setOnSettingsItemClickListener(OnSettingsItemClickListener onSettingsItemClick) {
        mSettingsItemClick = onSettingsItemClick;
    }

    /**
     * Sets the style.
     * 
     * @param settingsStyle
     *            the new style
     */
    public void setStyle(int settingsStyle) {
        // Changes only which branch later calls take; widgets are not looked up again, so choosing
        // a style whose widget initView did not find leaves that widget null.
        mStyle = settingsStyle;
    }

    /**
     * Sets the on settings check listener.
     * 
     * @param onSettingsCheckListener
     *            the new on settings check listener
     */
    public void setOnSettingsCheckListener(OnSettingsCheckListener onSettingsCheckListener) {
        this.onSettingsCheckListener = onSettingsCheckListener;
    }

    /**
     * 
     * setOnSettingsItemChangeListener(设置滚轮选中项变化监听)
     * 
     * @param l
     */
    public void setOnSettingsItemChangeListener(OnSettingsItemChangeListener l) {
        this.onSettingsChangeListener = l;
    }

    /**
     * 
     * setOnSettingsItemSelectListener(设置滚轮停止滑动监听)
     * 
     * @param l
     */
    public void setOnSettingsItemSelectListener(OnSettingsItemSelectListener l) {
        this.onSettingsSelectListener = l;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The checkbox is not disabled here; only the row and the switch follow the flag.
        super.setEnabled(enabled);
        relLayout.setEnabled(enabled);
        if (swtValue != null) {
            swtValue.setEnabled(enabled);
        }
    }

    /**
     * The listener interface for receiving onSettingsItemClick events,
     * registered with setOnSettingsItemClickListener.
     */
    public interface OnSettingsItemClickListener {

        /**
         * On settings item click.
         * 
         * @param view
         *            the view
         */
        void onSettingsItemClick(SettingsItemView view);
    }

    /**
     * The listener interface for receiving onSettingsCheck events, registered
     * with setOnSettingsCheckListener.
     */
    public interface OnSettingsCheckListener {

        /**
         * On changed.
         * 
         * @param view
         *            the view
         * @param isChecked
         *            the is checked
         */
        void onChanged(SettingsItemView view, boolean isChecked);
    }

    /**
     * 
     * OnSettingsItemChangeListener(滚轮滑动事件)
     */
    public interface OnSettingsItemChangeListener {

        /**
         * On item changed.
         * 
         * @param view
         *            the view
         * @param wheel
         *            the wheel
         * @param oldValue
         *            the old index
         * @param newValue
         *            the new index
         */
        void onItemChanged(SettingsItemView view, WheelView wheel, int oldValue, int newValue);
    }

    /**
     * 
     * OnSettingsItemSelectListener(滚轮停止滑动事件)
     */
    public interface OnSettingsItemSelectListener {

        /**
         * Called when the wheel stops scrolling, with this row and the wheel.
         */
        void onItemSelct(SettingsItemView view, WheelView wheel);
    }

    /**
     * 
     * setSettingsStar(需要加*星号)
     * 
     * @param star
     */
    public void setSettingsStar(boolean star) {
        // txtStar serves both as the required-field star and, through setSettingsSecondName, as a
        // subtitle.
        txtStar.setVisibility(star ? View.VISIBLE : View.GONE);
    }

    /**
     * 
     * setSettingsSecondName(二级标题)
     * 
     * @param str
     */
    public void setSettingsSecondName(String str) {
        // Reuses the star view as a second title with text size 14 in gray, replacing its text and
        // making it visible.
        txtStar.setVisibility(View.VISIBLE);
        txtStar.setTextSize(14);
        txtStar.setTextColor(getResources().getColor(R.color.gray_alpha_text_1));
        txtStar.setText(str);
    }
}
