/*
 * Checks the main screen around its two tabs. The bottom bar shows one of the "alarm" and "bells"
 * fragments and hides the other. A privacy dialog appears on first launch, and its answer is
 * remembered across launches. The test also covers the dialog's policy link and the user agreement
 * dialog's buttons. Each test builds its activities through start, and state stored by one
 * activity is seen by the next one started in the same test.
 */
package com.melvolio.clockandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melvolio.clockandroid.dialog.UserAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted main-thread work, such as fragment commits and dialog showing, before the
        // test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bottomBarSwitchesBetweenAlarmAndBellsScreens() {
        MainActivity activity = start();
        Fragment alarm = activity.getSupportFragmentManager().findFragmentByTag("alarm");
        Fragment bells = activity.getSupportFragmentManager().findFragmentByTag("bells");
        // The alarm screen is shown first.
        assertTrue(alarm.isVisible());
        assertTrue(bells.isHidden());

        click(activity, R.id.main_bells);
        assertTrue(bells.isVisible());
        assertTrue(alarm.isHidden());

        click(activity, R.id.main_alarm);
        assertTrue(alarm.isVisible());
        assertTrue(bells.isHidden());
    }

    @Test
    public void agreeingToPrivacyIsRememberedAndDisagreeingCloses() {
        MainActivity activity = start();
        DialogFragment privacy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy");
        assertTrue(privacy.getDialog().isShowing());
        assertTrue(((TextView) privacy.getDialog().findViewById(R.id.privacy_text)).getText().toString().contains("《隐私政策》"));

        privacy.getDialog().findViewById(R.id.privacy_disagree).performClick();
        // Disagreeing finishes the activity.
        assertTrue(activity.isFinishing());

        // A new launch asks again, since nothing was agreed to.
        MainActivity again = start();
        ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("privacy"))
                .getDialog().findViewById(R.id.privacy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing removes the dialog fragment and leaves the activity running.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("privacy"));
        assertFalse(again.isFinishing());

        // A third launch shows no dialog, so the agreement was stored.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("privacy"));
    }

    @Test
    public void privacyLinkShowsThePolicy() {
        MainActivity activity = start();
        DialogFragment privacy = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("privacy");
        TextView text = (TextView) privacy.getDialog().findViewById(R.id.privacy_text);
        Spanned spanned = (Spanned) text.getText();
        // The +1 points strictly inside the link text, so the zero-width span query at that offset
        // finds the link's span.
        int at = spanned.toString().indexOf("《隐私政策》") + 1;
        // Calls the span's click directly, as a tap on the link would.
        spanned.getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("隐私政策", shown.getTitle().toString());
        // The dialog's message is the policy string resource.
        assertEquals(activity.getString(R.string.privacy_policy), shown.getMessage().toString());
    }

    @Test
    public void userAgreementButtonsCallTheirListenerAndDismiss() {
        MainActivity activity = start();
        List<String> calls = new ArrayList<>();
        UserAgreementDialog.OnUserAgreementDialogListener listener = new UserAgreementDialog.OnUserAgreementDialogListener() {
            @Override
            public void onClickYes() {
                calls.add("yes");
            }

            @Override
            public void onClickNo() {
                calls.add("no");
            }
        };
        // tv_btn_yes leads to onClickYes and tv_btn_alarm_tip leads to onClickNo, as the order in
        // the final assertion shows.
        int[] buttons = {R.id.tv_btn_yes, R.id.tv_btn_alarm_tip};
        for (int button : buttons) {
            // Each round shows a freshly built dialog with the listener attached, under the same
            // tag.
            UserAgreementDialog dialog = UserAgreementDialog.getInstance().setUserAgreementDialogListener(listener);
            dialog.show(activity.getSupportFragmentManager(), "agreement");
            shadowOf(Looper.getMainLooper()).idle();
            dialog.getDialog().findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Either button dismisses the dialog, so none is left.
            assertNull(dialog.getDialog());
        }
        assertEquals(List.of("yes", "no"), calls);
    }
}
