package com.neusoft.core.ui.view.barchart;

import android.graphics.Color;
import android.graphics.RectF;

/**
 * Value model for drawing a bar chart
 *
 */
public class BarModel extends BaseModel {
    private double mValue;
    private int mColor;
    private RectF mBarBounds;
    /**
     * Reported to the click listener instead of the list index, so it must be set by the caller.
     */
    private int mPosition;

    public BarModel(String _legendLabel, double _value, int _color) {
        super(_legendLabel);
        this.mValue = _value;
        this.mColor = _color;
    }

    /**
     * 初始化BarModel
     *
     * @param _value
     * @param _color
     */
    public BarModel(double _value, int _color) {
        // The legend label defaults to the value's decimal text, e.g. 2.0 gives "2.0".
        super("" + _value);
        this.mValue = _value;
        this.mColor = _color;
    }


    /**
     * 初始化BarModel
     *
     * @param _value
     */
    public BarModel(double _value) {
        super("" + _value);
        this.mValue = _value;
        // Bars built from a value alone are drawn red.
        this.mColor = Color.RED;
    }

    /**
     * @return the mValue
     */
    public double getValue() {
        return mValue;
    }

    /**
     * @param _value the mValue to set
     */
    public void setValue(double _value) {
        this.mValue = _value;
    }

    /**
     * @return the mColor
     */
    public int getColor() {
        return mColor;
    }

    /**
     * @param _color the mColor to set
     */
    public void setColor(int _color) {
        this.mColor = _color;
    }

    /**
     * @return the mBarBounds
     */
    public RectF getBarBounds() {
        // Null until calculateBounds has run for this bar.
        return this.mBarBounds;
    }

    /**
     * @param _bounds the mBarBounds to set
     */
    public void setBarBounds(RectF _bounds) {
        this.mBarBounds = _bounds;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
