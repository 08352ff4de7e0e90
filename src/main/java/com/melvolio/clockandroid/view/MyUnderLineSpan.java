/*
 * Underline span whose colour also tints the text itself.
 */
package com.melvolio.clockandroid.view;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 给文字画上指定颜色的下划线
 */
public class MyUnderLineSpan extends UnderlineSpan {

    private int mColor;

    public MyUnderLineSpan(int color) {
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This sets the whole text colour, not just the underline.
        ds.setColor(mColor);
        ds.setUnderlineText(true);
    }
}
