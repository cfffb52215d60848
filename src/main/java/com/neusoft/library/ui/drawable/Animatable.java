/*
 * Adds timing constants: 16 ms frames (integer division) and 250 ms animations.
 */
package com.neusoft.library.ui.drawable;

public interface Animatable extends android.graphics.drawable.Animatable {
    int FRAME_DURATION = 1000 / 60;

    int ANIMATION_DURATION = 1000 / 4;
}
