/*
 * Drives the bells screen reached from the bottom bar. It switches category tabs, plays a bell,
 * sets one as the notification or call tone, and downloads one. It then checks the resulting
 * player state, files, media store inserts, default tones and toasts. A create listener set before
 * the activity starts records every MediaPlayer in mPlayers. asset builds the expected source from
 * the asset the app should have played.
 */
package com.melvolio.clockandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spanned;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvolio.clockandroid.view.MyUnderLineSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BellsFragmentTest {

    /**
     * The create listener fills this list in creation order, and the list is rebuilt for each
     * test.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();
    private MainActivity mActivity;
    private ListView mList;

    @Before
    public void startOnBells() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
        // Gives each source a 1000 ms duration so that prepare succeeds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom-bar button shows the bells screen. Idling lets it lay out before its list is
        // looked up.
        mActivity.findViewById(R.id.main_bells).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mList = (ListView) mActivity.findViewById(R.id.bells_listview);
    }

    private void clickRow(int row, int button) {
        // Builds a fresh row view bound to that position, clicks one of its buttons, and runs any
        // posted work.
        mList.getAdapter().getView(row, null, mList).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DataSource asset(String name) throws Exception {
        // A DataSource built from the asset's descriptor, for comparison with what the player
        // received.
        return DataSource.toDataSource(mActivity.getAssets().openFd(name));
    }

    @Test
    public void tabsSwitchTheListAndUnderlineTheChosenTab() {
        // Before any tab is chosen, the list has 21 rows. Each tab then shows its own count.
        assertEquals(21, mList.getAdapter().getCount());
        int[] tabs = {R.id.bells_music, R.id.bells_rank, R.id.bells_hot, R.id.bells_latest};
        int[] counts = {7, 7, 8, 6};
        for (int i = 0; i < tabs.length; i++) {
            mActivity.findViewById(tabs[i]).performClick();
            assertEquals(counts[i], mList.getAdapter().getCount());
        }
        RadioButton latest = (RadioButton) mActivity.findViewById(R.id.bells_latest);
        // Only the last tab clicked has an underline span over its first two characters. The hot
        // tab, clicked just before it, is back to plain text, so the underline follows the choice.
        assertEquals(1, ((Spanned) latest.getText()).getSpans(0, 2, MyUnderLineSpan.class).length);
        assertFalse(((RadioButton) mActivity.findViewById(R.id.bells_hot)).getText() instanceof Spanned);

        // Row 3 of the latest tab's list.
        TextView name = (TextView) mList.getAdapter().getView(3, null, mList).findViewById(R.id.item_bells_name);
        TextView desc = (TextView) mList.getAdapter().getView(3, null, mList).findViewById(R.id.item_bells_desc);
        assertEquals("Salt", name.getText().toString());
        assertEquals("动感waityoufortonight", desc.getText().toString());
    }

    @Test
    public void playStartsTheBellAndASecondPlayReplacesIt() throws Exception {
        clickRow(0, R.id.item_bells_play);
        // The first play creates the first player.
        ShadowMediaPlayer bells = mPlayers.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, bells.getState());
        assertEquals(asset("wenrun1.mp3"), bells.getDataSource());

        // Row 20 is the last of the 21 starting rows. The same player is STARTED again with the
        // new source, so a second play reuses it rather than creating another.
        clickRow(20, R.id.item_bells_play);
        assertEquals(ShadowMediaPlayer.State.STARTED, bells.getState());
        assertEquals(asset("hunhe5.mp3"), bells.getDataSource());
    }

    private void assertToneSet(String dir, int type, String toast) {
        // Row 1's bell, wenrun2.mp3, must be copied under the app's external files directory, in
        // the folder for the tone type.
        File file = new File(mActivity.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()), dir + "wenrun2.mp3");
        assertTrue(file.exists());
        // Only the first insert is read: the copied file registered in the media store.
        ShadowContentResolver.InsertStatement insert = shadowOf(mActivity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(file.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        // The default tone of that type must point into the inserted row, so its URI starts with
        // the insert's URI.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(mActivity, type).toString().startsWith(insert.getUri().toString()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsMessageToneCopiesRegistersAndSetsTheDefault() {
        clickRow(1, R.id.item_bells_message);
        assertToneSet("media/notifications/", RingtoneManager.TYPE_NOTIFICATION, "设置通知铃声成功");
    }

    @Test
    public void setAsCallRingtoneCopiesRegistersAndSetsTheDefault() {
        clickRow(1, R.id.item_bells_call);
        assertToneSet("media/ringtones/", RingtoneManager.TYPE_RINGTONE, "设置来电铃声成功");
    }

    @Test
    public void refusedWriteSettingsPermissionIsToldAfterTheSettingsScreen() {
        // Marks the write-settings app op as errored for this app, so the app does not hold that
        // permission.
        shadowOf((AppOpsManager) mActivity.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), mActivity.getPackageName(), AppOpsManager.MODE_ERRORED);
        clickRow(1, R.id.item_bells_message);
        // Instead of setting the tone, the app starts the write-settings screen for a result.
        Intent asked = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());

        // Coming back from that screen with a cancelled result must lead to the refusal toast.
        shadowOf(mActivity).receiveResult(asked, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您拒绝了权限，设置通知铃声失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadCopiesTheBellToExternalStorageOrSaysItFailed() {
        clickRow(2, R.id.item_bells_download);
        // Row 2's bell, wenrun3.mp3, is copied into media/download under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "media/download/wenrun3.mp3").exists());
        assertEquals("下载完毕！", ShadowToast.getTextOfLatestToast());

        // the copy can't be written: no success is shown
        assertTrue(new File(Environment.getExternalStorageDirectory(), "media/download/wenrun1.mp3").mkdir());
        clickRow(0, R.id.item_bells_download);
        assertEquals("铃声文件保存失败", ShadowToast.getTextOfLatestToast());
    }
}
