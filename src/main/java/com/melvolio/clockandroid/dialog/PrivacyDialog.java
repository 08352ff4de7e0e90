/*
 * Shows a dialog whose text contains two clickable bracketed titles, each wrapped in a
 * MyClickableSpan, plus disagree and agree buttons. With no listener set, either button just
 * closes the dialog. With a listener set, the click is passed to it and the dialog stays open,
 * leaving the listener to close it.
 */
package com.melvolio.clockandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.melvolio.clockandroid.R;
import com.melvolio.clockandroid.view.MyClickableSpan;

public class  PrivacyDialog extends DialogFragment {

    private View mRootView;
    private TextView mDisagree;
    private TextView mAgree;
    private TextView mTextView;

    /**
     * Set through setOnButtonClickListener; it has to be set before the user taps a button to take
     * effect.
     */
    private PrivacyDialog.OnButtonClickListener mOnButtonClickListener;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.dialog_privacy, container, false);
        mTextView = (TextView)mRootView.findViewById(R.id.privacy_text);
        mDisagree = (TextView)mRootView.findViewById(R.id.privacy_disagree);
        mAgree = (TextView)mRootView.findViewById(R.id.privacy_agree);
        String str = getString(R.string.dialog_user_agreement_content);
        // lastIndexOf finds the final occurrence; each bracketed title is six characters long
        // including its brackets, so from+6 is the exclusive end of the span.
        int privacy_from = str.lastIndexOf("《隐私政策》");
        int privacy_end = privacy_from+6;
        int user_from = str.lastIndexOf("《用户协议》");
        int user_end = user_from+6;
        // The string resource must contain both titles; if one is missing, its start index is -1
        // and setSpan throws.
        SpannableString spannableString = new SpannableString(str);

        spannableString.setSpan(new MyClickableSpan(getContext(), "隐私政策"),privacy_from,privacy_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MyClickableSpan(getContext(), "用户协议"),user_from,user_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The text view needs LinkMovementMethod so taps reach the clickable spans.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(spannableString);

        mDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener takes over the decision, so dismiss is only called here when no
                // listener is set.
                if(mOnButtonClickListener != null){
                    mOnButtonClickListener.onDisagree();
                }else {
                    dismiss();
                }
            }
        });

        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnButtonClickListener != null){
                    mOnButtonClickListener.onAgree();
                }else {
                    dismiss();
                }
            }
        });




        return mRootView;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        mOnButtonClickListener = onButtonClickListener;
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public interface OnButtonClickListener{
        void onDisagree();
        void onAgree();
    }


}
