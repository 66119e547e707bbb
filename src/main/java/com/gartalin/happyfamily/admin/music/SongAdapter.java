/*
 * Binds a list of Song objects to item_music rows, numbering each row from 1 and showing an icon
 * with distinct colors instead of the number on the row at playingIndex. The play flag picks which
 * of two drawables that icon shows. setPlayingUI and setPuase change the flag or index, then ask
 * RecyclerView to rebind only the affected rows. Row clicks are passed as adapter positions to one
 * optional OnItemClickListener.
 */
package com.gartalin.happyfamily.admin.music;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.music.Song;

import java.util.List;

class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    private List<Song> songList;
    /**
     * Position of the highlighted row; -1 means none, since no bound position equals it.
     */
    public int playingIndex = -1;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts true and is only read for the highlighted row, to choose between its two drawables.
     */
    private boolean isPlay = true;

    SongAdapter(List<Song> list) {
        songList = list;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_music, viewGroup, false);
        return new SongViewHolder(view);
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }


    class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView currentPlayIcon;
        TextView indexTx, nameTx, durationTx;

        SongViewHolder(View view) {
            super(view);
            currentPlayIcon = view.findViewById(R.id.current_play_icon);
            indexTx = view.findViewById(R.id.song_no_tx);
            nameTx = view.findViewById(R.id.music_info_text);
            durationTx = view.findViewById(R.id.music_duration_text);
            // The listener is read at click time, so one set after holders exist still gets
            // clicks; getAdapterPosition gives the row's current position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * 设置为播放状态并刷新当前播放项
     */
    void setPlayingUI() {
        isPlay = true;
        // Only the current row is rebound, so its icon changes drawable while the index stays put.
        notifyItemChanged(playingIndex);
    }


    void setPlayingUI(int index) {
        // Indexes outside the rows are ignored.
        if (index<0||index>=getItemCount()){return;}
        // The old row is rebound so it loses its highlight, and nothing is rebound while the index
        // is still -1; moving from 2 to 5 rebinds rows 2 and 5.
        if (playingIndex >= 0 && playingIndex < getItemCount()) {
            notifyItemChanged(playingIndex);
        }
        Log.e("setPlayingUI", "setPlayingUI: "+isPlay );
        playingIndex = index;
        // The field is changed before this rebind so onBindViewHolder sees the new index.
        notifyItemChanged(playingIndex);
    }

    @Override
    public void onBindViewHolder(SongViewHolder songViewHolder, final int i) {
        Song song = songList.get(i);
        // Artist and album are joined as "artist - album" and shown in durationTx; the number
        // shown is the position plus one, so position 0 shows 1.
        String str = String.format("%s - %s", song.getArtist(), song.getAlbum());
        songViewHolder.nameTx.setText(song.getTitle());
        songViewHolder.durationTx.setText(str);
        songViewHolder.indexTx.setText(String.valueOf((i + 1)));
        // Both branches set both visibilities and both colors, because recycled holders keep
        // whatever a previous row set.
        if (playingIndex == i) {
            songViewHolder.indexTx.setVisibility(View.INVISIBLE);
            songViewHolder.currentPlayIcon.setVisibility(View.VISIBLE);
            songViewHolder.nameTx.setTextColor(ContextCompat.getColor(songViewHolder.nameTx.getContext(), R.color.music_play_name));
            songViewHolder.durationTx.setTextColor(ContextCompat.getColor(songViewHolder.nameTx.getContext(), R.color.music_play_duration));
            if (isPlay()) {
                songViewHolder.currentPlayIcon.setImageResource(R.drawable.music_btn_play);
            } else {
                songViewHolder.currentPlayIcon.setImageResource(R.drawable.music_btn_suspend);
            }
        } else {
            songViewHolder.indexTx.setVisibility(View.VISIBLE);
            songViewHolder.currentPlayIcon.setVisibility(View.INVISIBLE);
            songViewHolder.nameTx.setTextColor(ContextCompat.getColor(songViewHolder.nameTx.getContext(), R.color.music_name));
            songViewHolder.durationTx.setTextColor(ContextCompat.getColor(songViewHolder.nameTx.getContext(), R.color.music_duration));
        }
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    public void setPuase() {
        isPlay = false;
        notifyItemChanged(playingIndex);
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener {
        void onClick(int position);
    }

}
