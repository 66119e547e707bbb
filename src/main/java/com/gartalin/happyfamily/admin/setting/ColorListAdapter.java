/*
 * Lists eight colour cards for choosing a scene colour, each card a third of the screen width
 * tall. The owner sets the mode and the selected position. onBindViewHolder reads both to paint
 * each card, either as one solid colour or, in STREAMER mode, as four streamer strips, and to show
 * the selection marker on the card at the current position. A tap on a card asks the registered
 * listener whether to toggle, passing the colour resource ids for that position, and the holder
 * flips its own marker only when the listener returns true.
 */
package com.gartalin.happyfamily.admin.setting;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.happyfamily.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a fixed list of colour cards; in STREAMER mode each card shows four streamer colour strips
 * instead of one solid colour.
 */
public class ColorListAdapter extends RecyclerView.Adapter<ColorListAdapter.MyViewHolder> {
    private Context context;
    private onItemClickListener listener;
    /**
     * Compared only against AdminSceneSettingActivity.STREAMER; any other value gives the
     * solid-colour look.
     */
    int mode;
    /**
     * Defaults to 0, so the first card shows as selected until setCurrentPosition is called.
     */
    int currentPosition;
    /**
     * These are colour resource ids, resolved with getColor at bind time. The four stream arrays
     * run parallel to this one, and its length of 8 is the item count, so all five arrays must
     * stay the same length.
     */
    int[] colorData = {R.color.scenefen, R.color.sceneqianlan, R.color.sceneyellow, R.color.red,
            R.color.scenegreen, R.color.sceneblue, R.color.win, R.color.hue,};
    int[] streamColor1 = {R.color.stream11, R.color.stream21, R.color.stream31, R.color.stream41,
            R.color.stream51, R.color.stream61, R.color.stream71, R.color.stream81};
    int[] streamColor2 = {R.color.stream12, R.color.stream22, R.color.stream32, R.color.stream42,
            R.color.stream52, R.color.stream62, R.color.stream72, R.color.stream82,};
    int[] streamColor3 = {R.color.stream13, R.color.stream23, R.color.stream33, R.color.stream43,
            R.color.stream53, R.color.stream63, R.color.stream73, R.color.stream83,};
    int[] streamColor4 = {R.color.stream14, R.color.stream24, R.color.stream34, R.color.stream44,
            R.color.stream54, R.color.stream64, R.color.stream74, R.color.stream84,};

    private Map<Integer, Integer> checkedResult = new HashMap<>();


    public ColorListAdapter(Context context) {
        this.context = context;

    }

    //设置模式
    public void setMode(int mode) {
        // There is no notify here, so the new mode shows only once rows are rebound, for example
        // by the next setCurrentPosition call.
        this.mode = mode;

    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        // Rebinds every row so the old card loses its marker and the new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        //卡片高度为屏幕宽度的三分之一
        LinearLayout.LayoutParams cardViewLp = (LinearLayout.LayoutParams) holder.colorCard.getLayoutParams();
        // Uses the display width, not the list's own width: on a 1080-pixel-wide screen each card
        // is 1080 / 3 = 360 pixels tall.
        int recyclerViewWidth = context.getResources().getDisplayMetrics().widthPixels;
        cardViewLp.height = recyclerViewWidth / 3;
        holder.colorCard.setLayoutParams(cardViewLp);

        // Set in both branches because holders are reused and would otherwise keep a marker from
        // an earlier position.
        if (currentPosition != position) {
            holder.addscenecolor.setSelected(false);
        } else {
            holder.addscenecolor.setSelected(true);
        }
        // Any mode other than STREAMER shows the plain colour; STREAMER shows a white card with the
        // four streamer strips.
        if (mode != AdminSceneSettingActivity.STREAMER) {
            holder.streamerLl.setVisibility(View.GONE);
            holder.colorCard.setCardBackgroundColor(context.getResources().getColor(colorData[position]));
        } else {
            holder.streamerLl.setVisibility(View.VISIBLE);
            // Opaque white behind the strips.
            holder.colorCard.setCardBackgroundColor(0xffffffff);
            holder.streamer1.setBackgroundColor(context.getResources().getColor(streamColor1[position]));
            holder.streamer2.setBackgroundColor(context.getResources().getColor(streamColor2[position]));
            holder.streamer3.setBackgroundColor(context.getResources().getColor(streamColor3[position]));
            holder.streamer4.setBackgroundColor(context.getResources().getColor(streamColor4[position]));
        }
    }


    public Map<Integer, Integer> getCheckedResult() {
        return checkedResult;
    }

    @Override
    public int getItemCount() {

        return colorData.length;
    }

    public int[] getdata() {
        return colorData;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.streamer1)
        TextView streamer1;
        @BindView(R.id.streamer2)
        TextView streamer2;
        @BindView(R.id.streamer3)
        TextView streamer3;
        @BindView(R.id.streamer4)
        TextView streamer4;
        @BindView(R.id.rv)
        RelativeLayout relativeLayout;//全页布局
        @BindView(R.id.streamer_ll)
        LinearLayout streamerLl;
        @BindView(R.id.addscenecolor)
        ImageView addscenecolor;
        @BindView(R.id.color_card)
        CardView colorCard;

        /**
         * Only the card reacts to taps, not the rest of the row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            colorCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelcet();

                }
            });

        }

        /**
         * 设置选中的再次点击取消选中
         */
        void setSelcet() {
            // Stays false when no listener is set, so a tap then changes nothing.
            boolean isHandle = false;

            // The flag passed to the listener is the marker's state before the tap: true means a
            // selected card was tapped again and asks to be deselected, and false asks to select
            // it.
            if (addscenecolor.isSelected()) {
                if (listener != null) {
                    isHandle = listener.selectSceneColor(true, colorData[getAdapterPosition()], getAdapterPosition(),
                            streamColor1[getAdapterPosition()],
                            streamColor2[getAdapterPosition()], streamColor3[getAdapterPosition()],
                            streamColor4[getAdapterPosition()]);
                    Log.e("setSelcet", "setSelcet: " + isHandle);

                }
                if (isHandle){
                    // Only this holder's marker changes; currentPosition is untouched, so the next
                    // full rebind shows the marker at currentPosition again.
                    addscenecolor.setSelected(false);

                }

            } else {
                if (listener != null) {
                    isHandle = listener.selectSceneColor(false, colorData[getAdapterPosition()], getAdapterPosition(),
                            streamColor1[getAdapterPosition()],
                            streamColor2[getAdapterPosition()], streamColor3[getAdapterPosition()],
                            streamColor4[getAdapterPosition()]);
                }
                if (isHandle) {
                    addscenecolor.setSelected(true);
                }
            }

        }

    }

    public interface onItemClickListener {
        /**
         * Returns true to accept the toggle; selectColor and stream1 to stream4 are colour
         * resource ids, not colour values.
         */
        boolean selectSceneColor(boolean select, int selectColor, int position, int stream1, int stream2, int stream3, int stream4);
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }


}
