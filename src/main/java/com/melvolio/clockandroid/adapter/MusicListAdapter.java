/*
 * Binds a list of ringtone entries to rows, each showing a name and a description, with four
 * action buttons. Rows are recycled through a ViewHolder kept in the view tag. Every button
 * forwards the entry's download string to the matching MusicController method; the adapter itself
 * only relays the click.
 */
package com.melvolio.clockandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvolio.clockandroid.R;
import com.melvolio.clockandroid.bean.BellsBean;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter  {

    /**
     * Taken from the bean at construction and replaceable through setData; a null list yields zero
     * rows.
     */
    private ArrayList<BellsBean.Bell> mData;
    private Context mContext;
    private MusicController mMusicController;

    public MusicListAdapter(Context context, BellsBean musicBean, MusicController musicController){
        mContext = context;
        mData = musicBean.getBells();
        mMusicController = musicController;
    }

    public ArrayList<BellsBean.Bell> getData(){
        return mData;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the visible rows
     * to change.
     */
    public void setData(ArrayList<BellsBean.Bell> data){
        this.mData = data;
    }



    @Override
    public int getCount() {
        return mData != null? mData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null rather than throwing when no list is set.
        return mData != null? mData.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bells_listview, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the listeners created below can capture this row's entry; they are replaced on
        // every bind, so a recycled row never acts on an older entry.
        final BellsBean.Bell bell = mData.get(i);
        holder.setData(bell);


        // The controller is called without a null check, so a non-null MusicController must be
        // passed to the constructor.
        holder.mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMusicController.play(bell.getDownload());
            }
        });

        holder.mMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMusicController.message(bell.getDownload());
            }
        });

        holder.mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMusicController.call(bell.getDownload());
            }
        });

        holder.mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMusicController.download(bell.getDownload());
            }
        });




        return convertView;
    }



    /**
     * Looks up the row's child views once, at inflation time.
     */
    static class ViewHolder implements View.OnClickListener{
        private View mRootView;
        private TextView mName;
        private TextView mDesc;
        private View mPlay;
        private View mMessage;
        private View mCall;
        private View mDownload;

        ViewHolder(View convertView){
            this.mRootView = convertView;
            mName = (TextView)mRootView.findViewById(R.id.item_bells_name);
            mDesc = (TextView)mRootView.findViewById(R.id.item_bells_desc);
            mPlay = mRootView.findViewById(R.id.item_bells_play);
            mMessage = mRootView.findViewById(R.id.item_bells_message);
            mCall = mRootView.findViewById(R.id.item_bells_call);
            mDownload = mRootView.findViewById(R.id.item_bells_download);


        }


        /**
         * Fills only the two text fields; button listeners are attached by getView.
         */
        private void setData(BellsBean.Bell bell) {
            mName.setText(bell.getName());
            mDesc.setText(bell.getDesc());
        }


        @Override
        public void onClick(View view) {



        }
    }

    public interface MusicController{
        void play(String url);
        void message(String url);
        void call(String url);
        void download(String url);

    }
}
