/*
 * Shows a tabbed list of bundled audio assets and lets the user preview one, save it to external
 * storage, or register it as the device's ringtone or notification sound. onCreateView parses five
 * JSON catalogues into BellsBean objects and wires one MusicListAdapter whose callbacks route each
 * row action, while the radio group swaps which catalogue that adapter shows. When
 * ClockApplication.sIsOpen is true, each action first goes through an interstitial or reward-video
 * ad, and the real work runs later from the ad's dismiss, skip, completion or error callback. On
 * API 23 and above, setting a sound needs the write-settings grant, so the chosen asset name is
 * parked in mDownload and the work resumes in onActivityResult once the settings screen returns.
 */
package com.melvolio.clockandroid.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.melvolio.clockandroid.ClockApplication;
import com.melvolio.clockandroid.R;
import com.melvolio.clockandroid.adapter.MusicListAdapter;
import com.melvolio.clockandroid.bean.BellsBean;
import com.melvolio.clockandroid.view.MyUnderLineSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

/**
 * Most methods reach the assets, the content resolver and toasts through getActivity(), so they
 * only work while the fragment is attached to an activity.
 */
public class BellsFragment extends Fragment {

    /**
     * One player is reused for every preview: playMedia stops and resets it before loading each
     * new source, and onDestroy releases it.
     */
    private MediaPlayer mBells;
    private View mRootView;
    private ListView mListview;
    private MusicListAdapter mMusicListAdapter;

    private RadioGroup mRadioGroup;
    private RadioButton mBtnHuman;
    private RadioButton mBtnMusic;
    private RadioButton mBtnRank;
    private RadioButton mBtnHot;
    private RadioButton mBtnLatest;
    /**
     * One parsed catalogue per tab, built once in onCreateView; the tab listener hands the
     * selected one's bell list to the shared adapter.
     */
    private BellsBean mHumanBean, mMusicBean, mRankBean, mHotBean, mLatestBean;
    /**
     * Asset file name waiting for the write-settings grant, set by setCall and setMessage before
     * they ask and read back in onActivityResult; only one pending name is kept, so a second
     * request overwrites the first.
     */
    private String mDownload;
    /**
     * The two request codes let onActivityResult tell which sound type the pending grant was for:
     * 11 finishes a notification sound, 12 a ringtone.
     */
    private final static int REQUEST_CODE_WRITE_SETTINGS_NOTIFICATION = 11;
    private final static int REQUEST_CODE_WRITE_SETTINGS_RINGTONES = 12;
    private TTAdNative mTTAdNative;
    /**
     * Last interstitial handed back by the loader, kept so onDestroy can destroy it.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Shared by both download listeners and never reset to false, so the downloading toast appears
     * at most once for this fragment instance.
     */
    private boolean mHasShowDownloadActive = false;
    private boolean mIsLoaded;

    /**
     * Each catalogue is a JSON object with a bells array whose entries carry name, desc and
     * download; download is an asset file name used as-is by openFd, by open and as the output
     * file name. This one has 21 entries and backs the tab that is checked first.
     */
    private static final String HUMAN_JSON = "{\"bells\":[{\"name\":\"人气男神音-温润\",\"desc\":\"声音资源1\",\"download\":\"wenrun1.mp3\"},{\"name\":\"人气男神音-温润\",\"desc\":\"声音资源2\",\"download\":\"wenrun2.mp3\"},{\"name\":\"人气男神音-温润\",\"desc\":\"声音资源3\",\"download\":\"wenrun3.mp3\"},{\"name\":\"人气男神音-赤诚\",\"desc\":\"声音资源1\",\"download\":\"chicheng1.mp3\"},{\"name\":\"人气男神音-赤诚\",\"desc\":\"声音资源2\",\"download\":\"chicheng2.mp3\"},{\"name\":\"人气男神音-赤诚\",\"desc\":\"声音资源3\",\"download\":\"chicheng3.mp3\"},{\"name\":\"人气男神音-深沉\",\"desc\":\"声音资源1\",\"download\":\"shenchen1.mp3\"},{\"name\":\"人气男神音-深沉\",\"desc\":\"声音资源2\",\"download\":\"shenchen2.mp3\"},{\"name\":\"人气男神音-深沉\",\"desc\":\"声音资源3\",\"download\":\"shenchen3.mp3\"},{\"name\":\"人气男神音-文雅\",\"desc\":\"声音资源1\",\"download\":\"wenya1.mp3\"},{\"name\":\"人气男神音-文雅\",\"desc\":\"声音资源2\",\"download\":\"wenya2.mp3\"},{\"name\":\"人气男神音-文雅\",\"desc\":\"声音资源3\",\"download\":\"wenya3.mp3\"},{\"name\":\"超萌提示音\",\"desc\":\"声音资源1\",\"download\":\"mengyin1.mp3\"},{\"name\":\"超萌提示音\",\"desc\":\"声音资源2\",\"download\":\"mengyin2.mp3\"},{\"name\":\"女儿的控诉\",\"desc\":\"声音资源1\",\"download\":\"nver1.mp3\"},{\"name\":\"女儿的控诉\",\"desc\":\"声音资源2\",\"download\":\"nver2.mp3\"},{\"name\":\"混合男神音\",\"desc\":\"声音资源1\",\"download\":\"hunhe1.mp3\"},{\"name\":\"混合男神音\",\"desc\":\"声音资源2\",\"download\":\"hunhe2.mp3\"},{\"name\":\"混合男神音\",\"desc\":\"声音资源3\",\"download\":\"hunhe3.mp3\"},{\"name\":\"混合男神音\",\"desc\":\"声音资源4\",\"download\":\"hunhe4.mp3\"},{\"name\":\"混合男神音\",\"desc\":\"声音资源5\",\"download\":\"hunhe5.mp3\"}]}";
    /**
     * oho.mp3 appears here and in MUSIC_JSON, so both rows point at the same asset and write to
     * the same output path.
     */
    private static final String RANK_JSON = "{\"bells\":[{\"name\":\"接着奏乐\",\"desc\":\"刘备-接着奏乐接着舞\",\"download\":\"jiezhezouyue.mp3\"},{\"name\":\"哦豁\",\"desc\":\"哦豁-感叹\",\"download\":\"oho.mp3\"},{\"name\":\"燕无歇\",\"desc\":\"你爱着谁心徒留几道伤\",\"download\":\"yanwuxie.mp3\"},{\"name\":\"他只是经过\",\"desc\":\"所有都被一笔带过\",\"download\":\"tazhishijingguo.mp3\"},{\"name\":\"收敛\",\"desc\":\"你总是十分收敛\",\"download\":\"shoulian.mp3\"},{\"name\":\"旧梦一场\",\"desc\":\"何必情深以往\",\"download\":\"jiumengyichang.mp3\"},{\"name\":\"不问归期\",\"desc\":\"就像风走了千万里\",\"download\":\"buwenguiqi.mp3\"}]}";
    private static final String MUSIC_JSON = "{\"bells\":[{\"name\":\"超舒爽起床铃声\",\"desc\":\"超舒爽起床铃声-轻哼曲调\",\"download\":\"qichuanglingsheng.mp3\"},{\"name\":\"鼓瑟笙箫\",\"desc\":\"鼓瑟笙箫-宫廷乐声\",\"download\":\"gusejiaohui.mp3\"},{\"name\":\"短信提示音\",\"desc\":\"短信提示-苹果手机\",\"download\":\"duanxintishi.mp3\"},{\"name\":\"悦耳铃声叮咚\",\"desc\":\"这铃声做闹钟太舒服了\",\"download\":\"dududu.mp3\"},{\"name\":\"哦豁\",\"desc\":\"哦豁-提示音\",\"download\":\"oho.mp3\"},{\"name\":\"手机铃音\",\"desc\":\"铃声-苹果手机\",\"download\":\"shoujilingsheng.mp3\"},{\"name\":\"Waitforlove\",\"desc\":\"音乐铃声\",\"download\":\"Waitforlove.mp3\"}]}";
    private static final String HOT_JSON = "{\"bells\":[{\"name\":\"冬眠\",\"desc\":\"你听啊秋末的落叶\",\"download\":\"dongmian.mp3\"},{\"name\":\"厚颜无耻\",\"desc\":\"那关于你的曾经\",\"download\":\"houyanwuchi.mp3\"},{\"name\":\"无人之岛\",\"desc\":\"如果云层是天空的一封信\",\"download\":\"wurenzhidao.mp3\"},{\"name\":\"后会无期\",\"desc\":\"等不到你的雪月风花\",\"download\":\"houhuiwuqi.mp3\"},{\"name\":\"百花香\",\"desc\":\"你就是春天里的青草\",\"download\":\"baihuaxiang.mp3\"},{\"name\":\"少年\",\"desc\":\"我还是从前那个少年\",\"download\":\"shaonian.mp3\"},{\"name\":\"最后还是放开了手\",\"desc\":\"这次更像是游戏别再让我\",\"download\":\"fangkaileshou.mp3\"},{\"name\":\"世间美好与你环环相扣\",\"desc\":\"此时已莺飞草长爱你的人正在\",\"download\":\"huanhuanxiangkou.mp3\"}]}";
    private static final String LATEST_JSON = "{\"bells\":[{\"name\":\"爱存在\",\"desc\":\"一旦决定爱你任谁都\",\"download\":\"aicunzai.mp3\"},{\"name\":\"857摇\",\"desc\":\"857-857-857\",\"download\":\"857.mp3\"},{\"name\":\"会不会\",\"desc\":\"这份爱会不会\",\"download\":\"huibuhui.mp3\"},{\"name\":\"Salt\",\"desc\":\"动感waityoufortonight\",\"download\":\"salt.mp3\"},{\"name\":\"吉他的天空\",\"desc\":\"粤语歌的旋律\",\"download\":\"jitadetiankong.mp3\"},{\"name\":\"迷失幻境\",\"desc\":\"歌词听不清楚但很好听\",\"download\":\"mishihuanjing.mp3\"}]}";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bells, container, false);
        // The catalogues and the player must exist before initView runs, because the adapter is
        // built from mHumanBean and its callbacks can reach playMedia.
        mHumanBean = new Gson().fromJson(HUMAN_JSON, BellsBean.class);
        mMusicBean = new Gson().fromJson(MUSIC_JSON, BellsBean.class);
        mRankBean = new Gson().fromJson(RANK_JSON, BellsBean.class);
        mHotBean = new Gson().fromJson(HOT_JSON, BellsBean.class);
        mLatestBean = new Gson().fromJson(LATEST_JSON, BellsBean.class);
        mBells = new MediaPlayer();

        // initView only builds views and listeners; the ad loader is assigned right after, before
        // any row or tab can be tapped.
        initView();

        // load ad
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
        return mRootView;
    }

    /**
     * Looks up the tab views, binds the adapter to the human catalogue, and installs a tab
     * listener that remembers the previously checked id so it can restyle the old button and swap
     * the list data.
     */
    private void initView() {

        mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.bells_rg);
        mBtnHuman = (RadioButton) mRootView.findViewById(R.id.bells_human);
        mBtnMusic = (RadioButton) mRootView.findViewById(R.id.bells_music);
        mBtnRank = (RadioButton) mRootView.findViewById(R.id.bells_rank);
        mBtnHot = (RadioButton) mRootView.findViewById(R.id.bells_hot);
        mBtnLatest = (RadioButton) mRootView.findViewById(R.id.bells_latest);
        mListview = (ListView) mRootView.findViewById(R.id.bells_listview);
        // Each callback receives the tapped row's asset file name. With sIsOpen set, play, message
        // and call go through showAd with codes 1, 2 and 3, which the ad callbacks later switch
        // on; download goes through a reward video instead of an interstitial.
        mMusicListAdapter = new MusicListAdapter(getActivity(), mHumanBean, new MusicListAdapter.MusicController() {
            @Override
            public void play(String name) {
                // sIsOpen is read at tap time, so the ad gate follows the flag's value at that
                // moment rather than when the adapter was built.
                if (ClockApplication.sIsOpen) {
                    Toast.makeText(getContext(), "加载中。。。", Toast.LENGTH_SHORT).show();
                    showAd(1, name);
                } else {
                    playMedia(name);
                }
            }

            @Override
            public void message(String name) {
                if (ClockApplication.sIsOpen) {
                    Toast.makeText(getContext(), "加载中。。。", Toast.LENGTH_SHORT).show();
                    showAd(2, name);
                } else {
                    setMessage(name);
                }
            }

            @Override
            public void call(String name) {
                if (ClockApplication.sIsOpen) {
                    Toast.makeText(getContext(), "加载中。。。", Toast.LENGTH_SHORT).show();
                    showAd(3, name);
                } else {
                    setCall(name);
                }
            }

            @Override
            public void download(String name) {
                if (ClockApplication.sIsOpen) {
                    Toast.makeText(getContext(), "观看视频完成下载", Toast.LENGTH_SHORT).show();
                    showVideoAd(name);
                } else {
                    downloadMedia(name);
                }
            }
        });
        mListview.setAdapter(mMusicListAdapter);
        // Human is the initially checked tab, so its label is coloured here by hand; the listener
        // below only restyles when the selection changes.
        mBtnHuman.setText(makeSpannableString(mBtnHuman.getText().toString(), Color.parseColor("#0C86D9")));
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Starts on the human tab to match the initial styling; reselecting the already
            // handled id returns early so nothing is swapped or redrawn.
            int currentID = R.id.bells_human;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (currentID == checkedId) {
                    return;
                }
                RadioButton old = (RadioButton) mRadioGroup.findViewById(currentID);
                // Rebuilding the old label from its plain string drops the colour and underline
                // spans from the tab being left.
                old.setText(old.getText().toString());
                if (ClockApplication.sIsOpen) {
                    // With ads on, a tab switch may also show an interstitial; it uses code 0, so
                    // nothing runs after it closes.
                    randomShow();
                }
                // Each tab gets its own accent colour. There is no default branch, so an unknown
                // id leaves the list unchanged but still becomes currentID.
                switch (checkedId) {
                    case R.id.bells_human:
                        mMusicListAdapter.setData(mHumanBean.getBells());
                        mBtnHuman.setText(makeSpannableString(mBtnHuman.getText().toString(), Color.parseColor("#0C86D9")));
                        break;
                    case R.id.bells_music:
                        mMusicListAdapter.setData(mMusicBean.getBells());
                        mBtnMusic.setText(makeSpannableString(mBtnMusic.getText().toString(), Color.parseColor("#15B04F")));
                        break;
                    case R.id.bells_rank:
                        mMusicListAdapter.setData(mRankBean.getBells());
                        mBtnRank.setText(makeSpannableString(mBtnRank.getText().toString(), Color.parseColor("#F58330")));
                        break;
                    case R.id.bells_hot:
                        mMusicListAdapter.setData(mHotBean.getBells());
                        mBtnHot.setText(makeSpannableString(mBtnHot.getText().toString(), Color.parseColor("#F5253A")));
                        break;
                    case R.id.bells_latest:
                        mMusicListAdapter.setData(mLatestBean.getBells());
                        mBtnLatest.setText(makeSpannableString(mBtnLatest.getText().toString(), Color.parseColor("#AA4FF6")));
                        break;
                }
                currentID = checkedId;
                // The list is redrawn only after both the data swap and the restyle are done.
                mMusicListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Copies the asset into media/download under the external storage root. For example, oho.mp3
     * ends up at that root plus /media/download/oho.mp3. A failed copy gets its toast inside
     * assetsWriteToSdcard, so only success is reported here.
     */
    private void downloadMedia(String name) {
        if (assetsWriteToSdcard(name, Environment.getExternalStorageDirectory() + "/media/download/")) {
            Toast.makeText(getContext(), "下载完毕！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On API 23 and above the name is stored before the grant check, so if the settings screen has
     * to open this call returns and onActivityResult finishes the job. Otherwise the asset is
     * copied under media/ringtones and made the default ringtone.
     */
    private void setCall(String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mDownload = name;
            if (!checkWriteSettings(REQUEST_CODE_WRITE_SETTINGS_RINGTONES)) {
                return;
            }
        }

        // The data directory's absolute path is passed as the type argument, naming a subfolder of
        // the app's external files directory. The trailing slash matters because
        // assetsWriteToSdcard appends the file name by plain concatenation.
        String dataDir = getActivity().getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + "/media/ringtones/";
        if (assetsWriteToSdcard(name, dataDir)) {
            setRingtone(RingtoneManager.TYPE_RINGTONE, dataDir + name);
        }
    }

    /**
     * Mirrors setCall for the notification sound, using request code 11 and a media/notifications
     * folder.
     */
    private void setMessage(String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mDownload = name;
            if (!checkWriteSettings(REQUEST_CODE_WRITE_SETTINGS_NOTIFICATION)) {
                return;
            }
        }

        String dataDir = getActivity().getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + "/media/notifications/";
        if (assetsWriteToSdcard(name, dataDir)) {
            setRingtone(RingtoneManager.TYPE_NOTIFICATION, dataDir + name);
        }
    }

    /**
     * stop then reset returns the player to a state where a new data source can be set. The asset
     * descriptor is attached and played only on API 24 and above, where setDataSource accepts an
     * AssetFileDescriptor; on older versions it is just opened and closed. An IOException from a
     * missing asset or from prepare is printed and nothing plays.
     */
    private void playMedia(String name) {
        try {
            mBells.stop();
            mBells.reset();
            AssetFileDescriptor descriptor = getActivity().getAssets().openFd(name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mBells.setDataSource(descriptor);
                mBells.prepare();
                mBells.start();
            }
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams the asset in 1 KB chunks to dir plus assetsName, overwriting any file already there.
     * Returns true only after the whole copy finishes; any IOException shows a failure toast and
     * returns false. dir must end with a separator, e.g. a path ending in /media/ringtones/ plus
     * oho.mp3.
     */
    private boolean assetsWriteToSdcard(String assetsName, String dir) {
        try {
            InputStream myInput = getActivity().getAssets().open(assetsName);
            File file = new File(dir);
            if (!file.exists()) {
                // The result of mkdirs is not checked; if the folder still does not exist, opening
                // the output stream throws and the method returns false.
                file.mkdirs();
            }
            String outFileName = dir + assetsName;
            FileOutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which the greater-than-zero test also stops on.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "铃声文件保存失败", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * 将音频文件登记到媒体库并设为对应类型的系统默认铃声
     */
    public boolean setRingtone(int ringtoneType, String bellPath) {
        // The type picks both the word used in the toast and which single IS_ flag is true, with
        // TYPE_ALL marking the row as music. Any other type leaves all four flags false and an
        // empty toast word.
        File sdfile = new File(bellPath);
        String tip = "";
        boolean isRingTone = false;
        boolean isNotification = false;
        boolean isAlarm = false;
        boolean isMusic = false;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                tip = "来电";
                isRingTone = true;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                tip = "通知";
                isNotification = true;
                break;
            case RingtoneManager.TYPE_ALARM:
                tip = "闹钟";
                isAlarm = true;
                break;
            case RingtoneManager.TYPE_ALL:
                tip = "全部";
                isMusic = true;
                break;
        }


        ContentValues newValues = new ContentValues();
        // The new row points MediaStore at the file through its DATA path, with TITLE set to the
        // bare file name.
        newValues.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
        newValues.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
        newValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        newValues.put(MediaStore.Audio.Media.IS_RINGTONE, isRingTone);
        newValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
        newValues.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
        newValues.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);

        // getContentUriForPath chooses the internal or external audio table according to where the
        // path lies.
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(bellPath);

        try {
            String path = sdfile.getAbsolutePath();
            // Deleting any row with the same path first means setting the same file again replaces
            // its entry instead of adding a second one; the insert then returns the new row's URI.
            getActivity().getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            Uri newUri = getActivity().getContentResolver().insert(contentUri, newValues);
            // A null insert result, or any exception from delete, insert or
            // setActualDefaultRingtoneUri, falls through to the failure toast and a false return.
            if (newUri != null) {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, newUri);
                Toast.makeText(getActivity(), "设置" + tip + "铃声成功", Toast.LENGTH_SHORT).show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(getActivity(), "设置" + tip + "铃声失败", Toast.LENGTH_SHORT).show();

        return false;
    }

    private SpannableString makeSpannableString(String desc, int color) {
        SpannableString spannableString = new SpannableString(desc);
        // Colour and underline both span the whole label in the same colour; an empty label gets
        // zero-length spans.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MyUnderLineSpan(color), 0, desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /*
     * 如果没有修改系统设置的权限，则使用Intent跳转到授权界面来提示用户
     */
    private boolean checkWriteSettings(int requestCode) {
        // Settings.System.canWrite exists from API 23, which is why both callers check the version
        // first. A false return means the grant screen was launched, so the caller must stop and
        // let onActivityResult resume under the same request code.
        if (!Settings.System.canWrite(getActivity())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI opens the grant screen for this app directly instead of the full
            // list of apps.
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The screen's result code is ignored; canWrite is checked again because the user can come
        // back without granting. Each branch repeats the copy-and-set path of setMessage or
        // setCall for the name left in mDownload.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS_NOTIFICATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //在这里还是再次做个判定
            if (Settings.System.canWrite(getActivity())) {
                String dataDir = getActivity().getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + "/media/notifications/";
                if (assetsWriteToSdcard(mDownload, dataDir)) {
                    setRingtone(RingtoneManager.TYPE_NOTIFICATION, dataDir + mDownload);
                }
            } else {
                Toast.makeText(getActivity(), "您拒绝了权限，设置通知铃声失败", Toast.LENGTH_SHORT).show();
            }
        }

        if (requestCode == REQUEST_CODE_WRITE_SETTINGS_RINGTONES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //在这里还是再次做个判定
            if (Settings.System.canWrite(getActivity())) {
                String dataDir = getActivity().getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + "/media/ringtones/";
                if (assetsWriteToSdcard(mDownload, dataDir)) {
                    setRingtone(RingtoneManager.TYPE_RINGTONE, dataDir + mDownload);
                }
            } else {
                Toast.makeText(getActivity(), "您拒绝了权限，设置来电铃声失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void randomShow() {
        Random random = new Random();
        // nextInt(2) yields 0 or 1 with equal odds, so about half of the calls load an
        // interstitial with action code 0.
        int flag = random.nextInt(2);
        if (flag == 1) {
            showAd(0, "");
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Loads one interstitial; type carries the deferred action, with 0 meaning none, 1 preview, 2
     * notification sound and 3 ringtone, each applied to bellPath. If loading fails the action
     * runs at once, so the user still gets what was tapped.
     */
    private void showAd(int type, String bellPath) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_INTERACTION_AD_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(200, 300)
                .setImageAcceptedSize(640, 320)
                .build();

        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.e("error", "load error : " + code + ", " + errorMsg);
                switch (type) {
                    case 0:
                        break;
                    case 1:
                        playMedia(bellPath);
                        break;
                    case 2:
                        setMessage(bellPath);
                        break;
                    case 3:
                        setCall(bellPath);
                        break;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // An empty result returns without running the deferred action, so the tapped
                // action is dropped in that case.
                if (list == null || list.size() == 0) {
                    return;
                }
                // The listener is bound before render so both render success and render failure
                // reach it.
                mTTAd = list.get(0);
                bindAdListener(mTTAd, type, bellPath);
                mTTAd.render();

            }
        });
    }

    /**
     * The deferred action runs when the shown ad is dismissed or when rendering fails; a
     * successful render only shows the ad, so the action waits for dismissal. Clicks and
     * impressions are ignored.
     */
    private void bindAdListener(TTNativeExpressAd ad, int type, String bellPath) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                switch (type) {
                    case 0:
                        break;
                    case 1:
                        playMedia(bellPath);
                        break;
                    case 2:
                        setMessage(bellPath);
                        break;
                    case 3:
                        setCall(bellPath);
                        break;
                }

            }

            // The SDK's type parameter here shadows the action code, but the body is empty, so
            // nothing depends on it.
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + code + ":" + msg);
                switch (type) {
                    case 0:
                        break;
                    case 1:
                        playMedia(bellPath);
                        break;
                    case 2:
                        setMessage(bellPath);
                        break;
                    case 3:
                        setCall(bellPath);
                        break;
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The ad is shown over the hosting activity only once rendering has succeeded.
                ad.showInteractionExpressAd(getActivity());

            }
        });
        // The download listener is attached only for ads whose click downloads an app; other ads
        // return here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The first active-download event for this fragment shows the toast; later
                // progress events stay silent.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Toast.makeText(getActivity(), "下载中，点击暂停", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Toast.makeText(getActivity(), "下载暂停，点击继续", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Toast.makeText(getActivity(), "下载失败，点击重新下载", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Toast.makeText(getActivity(), "点击安装", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Toast.makeText(getActivity(), "安装完成，点击图片打开", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before onCreateView ran, when neither the ad
        // nor the player exists.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (mBells != null) {
            mBells.release();
        }
    }


    /**
     * Loads one reward video and saves the asset when the video completes, is skipped, reports an
     * error, or fails to load. The save therefore does not wait on reward verification.
     */
    private void showVideoAd(String name) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_REWARD_VIDEO_AD_CODE_ID")
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 400)
                .setImageAcceptedSize(400, 600)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String errorMsg) {
                Log.e("error", "load error : " + code + ", " + errorMsg);
                downloadMedia(name);
            }

            @Override
            public void onRewardVideoCached() {
                // Shows the ad captured by onRewardVideoAdLoad, so this relies on that callback
                // having already run for the same request.
                mIsLoaded = true;
                mttRewardVideoAd.showRewardVideoAd(getActivity());
            }

            // Kept inside this listener instance, so each load request shows only the ad it was
            // handed.
            private TTRewardVideoAd mttRewardVideoAd;

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {
                        // Completion triggers the save; the skip and error callbacks below trigger
                        // the same save.
                        downloadMedia(name);
                    }

                    @Override
                    public void onVideoError() {
                        downloadMedia(name);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The verification result is only logged and does not decide whether the
                        // save runs.
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        Log.e("onRewardVerify", "Callback --> " + logString);

                    }

                    @Override
                    public void onSkippedVideo() {
                        downloadMedia(name);
                    }
                });
                // Same download toasts as the interstitial's listener, sharing
                // mHasShowDownloadActive, so only one active-download toast appears across both.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            Toast.makeText(getActivity(), "下载中，点击暂停", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Toast.makeText(getActivity(), "下载暂停，点击继续", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Toast.makeText(getActivity(), "下载失败，点击重新下载", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Toast.makeText(getActivity(), "点击安装", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Toast.makeText(getActivity(), "安装完成，点击图片打开", Toast.LENGTH_SHORT).show();
                    }
                });

            }

        });
    }

}
