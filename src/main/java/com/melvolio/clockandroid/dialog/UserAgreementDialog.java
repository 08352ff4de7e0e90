/*
 * Displays a dialog with a transparent window background, a text body whose two bracketed titles
 * are made clickable, and two buttons. getInstance creates the dialog, and the listener setter
 * returns the same dialog so the two calls can be chained. Either button closes the dialog first,
 * then reports the choice to the listener if one is set.
 */
package com.melvolio.clockandroid.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melvolio.clockandroid.R;

public class UserAgreementDialog extends DialogFragment implements View.OnClickListener {

    TextView tvContent;

    public static UserAgreementDialog getInstance(){
        return new UserAgreementDialog();
    }

    /**
     * Returns this so it can be chained after getInstance.
     */
    public UserAgreementDialog setUserAgreementDialogListener(OnUserAgreementDialogListener userAgreementDialogListener) {
        this.userAgreementDialogListener = userAgreementDialogListener;
        return this;
    }

    private OnUserAgreementDialogListener userAgreementDialogListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog or its window can be absent, as when the fragment is used as an embedded
        // view, so both are checked before the background is changed.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        View v = inflater.inflate(R.layout.dialog_user_agreement, container, false);
        tvContent = (TextView) v.findViewById(R.id.tv_content);
        String str = getString(R.string.dialog_user_agreement_content);
        // Each bracketed title spans six characters, brackets included, so from+6 is the exclusive
        // end; a title missing from the resource gives -1 and makes setSpan throw.
        int privacy_from = str.lastIndexOf("《隐私政策》");
        int privacy_end = privacy_from+6;
        int user_from = str.lastIndexOf("《用户协议》");
        int user_end = user_from+6;
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new MyClickSpan("隐私政策","https://www.baidu.com"),privacy_from,privacy_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MyClickSpan("用户协议","https://www.baidu.com"),user_from,user_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableString);
        // Both buttons share this fragment's onClick, which tells them apart by view id.
        v.findViewById(R.id.tv_btn_alarm_tip).setOnClickListener(this::onClick);
        v.findViewById(R.id.tv_btn_yes).setOnClickListener(this::onClick);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, whichever button was tapped and even if no
        // listener is set.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_btn_alarm_tip:
                if (userAgreementDialogListener != null) {
                    userAgreementDialogListener.onClickNo();
                }
                break;

            case R.id.tv_btn_yes:
                if (userAgreementDialogListener != null) {
                    userAgreementDialogListener.onClickYes();
                }
                break;

            default:
                break;

        }

    }

    //声明监听
    public interface OnUserAgreementDialogListener {

        void onClickYes();

        void onClickNo();

    }

    /**
     * Holds a title and a target string for a span; as an inner class it keeps a reference to the
     * enclosing dialog.
     */
    class MyClickSpan extends ClickableSpan{
        String title;
        String url;

        public MyClickSpan(String title,String url){
            this.title=title;
            this.url=url;
        }
        @Override
        public void onClick(@NonNull View v) {
        }
    }

}
