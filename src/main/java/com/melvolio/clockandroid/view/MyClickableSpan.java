/*
 * A link span that, when tapped, opens a dialog with only an OK button, titled with the given
 * string.
 */
package com.melvolio.clockandroid.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.melvolio.clockandroid.R;

/**
 * 《隐私政策》《用户协议》链接：点击后显示对应的文档
 */
public class MyClickableSpan extends ClickableSpan {

    private Context mContext;
    private String mTitle;

    public MyClickableSpan(Context context, String title) {
        mContext = context;
        mTitle = title;
    }

    @Override
    public void onClick(View widget) {
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage("隐私政策".equals(mTitle) ? R.string.privacy_policy : R.string.user_agreement)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
