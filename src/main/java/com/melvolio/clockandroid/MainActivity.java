/*
 * Hosts the alarm page and the bells page in one container and switches between them with a radio
 * group, showing one and hiding the other. On first launch, and until the user agrees, it shows a
 * privacy dialog on top. The agreement is stored in shared preferences. Declining closes the
 * activity.
 */
package com.melvolio.clockandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.melvolio.clockandroid.config.AppConstant;
import com.melvolio.clockandroid.dialog.PrivacyDialog;
import com.melvolio.clockandroid.fragment.AlarmFragment;
import com.melvolio.clockandroid.fragment.BellsFragment;

public class MainActivity extends FragmentActivity {

    private RadioGroup mRadioGroup;
    private AlarmFragment mAlarmFragment;
    private BellsFragment mBellsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After a configuration change the fragment manager has already re-added both fragments,
        // so they are found again by the tags used when adding them; creating new ones here would
        // stack duplicates in the container.
        mAlarmFragment = (AlarmFragment) getSupportFragmentManager().findFragmentByTag("alarm");
        mBellsFragment = (BellsFragment) getSupportFragmentManager().findFragmentByTag("bells");
        // Both fragments are added in one transaction, so a missing alarm fragment means a fresh
        // start where the bells fragment is missing too.
        if (mAlarmFragment == null) {
            mAlarmFragment = new AlarmFragment();
            mBellsFragment = new BellsFragment();
            // Both stay attached and are only shown or hidden, so switching tabs keeps each page's
            // views and state; the bells page starts hidden.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, mAlarmFragment, "alarm")
                    .add(R.id.main_container, mBellsFragment, "bells")
                    .hide(mBellsFragment)
                    .commit();
        }

        mRadioGroup = (RadioGroup) findViewById(R.id.main_rg);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the alarm button shows the bells page.
                if (checkedId == R.id.main_alarm) {
                    getSupportFragmentManager().beginTransaction().show(mAlarmFragment).hide(mBellsFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(mBellsFragment).hide(mAlarmFragment).commit();
                }
            }
        });

        // The same key names both the preferences file and the boolean inside it; the default of
        // false means the dialog appears on every launch until the user agrees.
        SharedPreferences sp = getSharedPreferences(AppConstant.AGREE_PRIVACY, Context.MODE_PRIVATE);
        if (!sp.getBoolean(AppConstant.AGREE_PRIVACY, false)) {
            PrivacyDialog privacyDialog = new PrivacyDialog();
            privacyDialog.setOnButtonClickListener(new PrivacyDialog.OnButtonClickListener() {
                @Override
                public void onDisagree() {
                    // Declining saves nothing, so the dialog asks again on the next launch.
                    finish();
                }

                @Override
                public void onAgree() {
                    // The flag is written, asynchronously through apply, before the dialog is
                    // dismissed.
                    sp.edit().putBoolean(AppConstant.AGREE_PRIVACY, true).apply();
                    privacyDialog.dismiss();
                }
            });
            privacyDialog.show(getSupportFragmentManager(), "privacy");
        }
    }
}
