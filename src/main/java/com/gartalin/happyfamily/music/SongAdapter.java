/*
 * Shows the song list in a RecyclerView and marks one row as the current song. The presenter moves
 * the mark with setPlayingUI(int) and switches between the playing and paused icon with
 * setPlayingUI() and setPuase. Each change re-renders only the affected rows, and onBindViewHolder
 * draws the mark from playingIndex and isPlay. Row clicks are passed as adapter positions to the
 * registered OnItemClickListener.
 */
package com.gartalin.happyfamily.music;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.happyfamily.R;

import java.util.List;

class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
    /**
     * Row shown as current; -1 means no row is marked.
     */
    public int playingIndex = -1;
    /**
     * Chooses the icon on the marked row: true shows music_btn_play and false shows
     * music_btn_suspend.
     */
    private boolean isPlay = true;
    private List<Song> songList;
    private OnItemClickListener onItemClickListener;

    SongAdapter(List<Song> songList) {
        // Keeps the caller's list object itself, so the caller's later changes appear after a
        // notify call.
        this.songList = songList;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
        return new SongViewHolder(view);
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    void setPlayingUI() {
        // Marks playback as running and redraws only the current row.
        isPlay = true;
        notifyItemChanged(playingIndex);
    }

    void setPlayingUI(int index) {
        if (index < 0 || index > getItemCount()) {
            return;
        }
        // The previously marked row is redrawn so it loses the highlight, and then the new row is
        // marked.
        if (playingIndex >= 0 && playingIndex < getItemCount()) {
            notifyItemChanged(playingIndex);
        }
        Log.e("setPlayingUI", "setPlayingUI: "+isPlay );
        this.playingIndex = index;
        notifyItemChanged(playingIndex);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        Song song = songList.get(position);
        String temp = String.format("%s - %s", song.getArtist(), song.getAlbum());
        holder.nameTx.setText(song.getTitle());
        holder.durationTx.setText(temp);
        // Numbers are shown 1-based, so position 0 displays "1".
        holder.indexTx.setText(String.valueOf(position + 1));
        // The current row swaps its number for the play-state icon and uses the playing colors.
        // Other rows get the normal colors back, because holders are reused.
        if (playingIndex == position) {
            holder.indexTx.setVisibility(View.INVISIBLE);
            holder.currentPlayIcon.setVisibility(View.VISIBLE);
            holder.nameTx.setTextColor(ContextCompat.getColor(holder.nameTx.getContext(), R.color.music_play_name));
            holder.durationTx.setTextColor(ContextCompat.getColor(holder.nameTx.getContext(), R.color.music_play_duration));
            if (isPlay()) {
                holder.currentPlayIcon.setImageResource(R.drawable.music_btn_play);
            } else {
                holder.currentPlayIcon.setImageResource(R.drawable.music_btn_suspend);
            }

        } else {
            holder.indexTx.setVisibility(View.VISIBLE);
            holder.currentPlayIcon.setVisibility(View.INVISIBLE);
            holder.nameTx.setTextColor(ContextCompat.getColor(holder.nameTx.getContext(), R.color.music_name));
            holder.durationTx.setTextColor(ContextCompat.getColor(holder.nameTx.getContext(), R.color.music_duration));
        }
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    public void setPuase() {
        // Marks playback as paused and redraws only the current row.
        isPlay = false;
        notifyItemChanged(playingIndex);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    interface OnItemClickListener {
        void onClick(int position);
    }


    class SongViewHolder extends RecyclerView.ViewHolder {
        ImageView currentPlayIcon;
        TextView indexTx;
        TextView nameTx;
        TextView durationTx;

        SongViewHolder(View itemView) {
            super(itemView);
            currentPlayIcon = itemView.findViewById(R.id.current_play_icon);
            indexTx = itemView.findViewById(R.id.song_no_tx);
            nameTx = itemView.findViewById(R.id.music_info_text);
            durationTx = itemView.findViewById(R.id.music_duration_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition gives the row's position at click time, not at bind
                        // time.
                        onItemClickListener.onClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
