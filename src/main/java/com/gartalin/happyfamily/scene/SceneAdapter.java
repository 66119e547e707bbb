/*
 * Binds SceneBean items to BaseQuickAdapter rows: the scene name, click and long-click on the same
 * view, an icon that alternates by position, and a Glide-loaded image that is centre-cropped,
 * rounded and sized to 600x200 through one shared RequestOptions.
 */
package com.gartalin.happyfamily.scene;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.weight.RoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SceneAdapter extends BaseQuickAdapter<SceneBean,BaseViewHolder> {
    private RequestOptions requestOptions=RequestOptions.bitmapTransform(new RoundTransform());
    @SuppressLint("CheckResult")
    public SceneAdapter(int layoutResId, @Nullable List<SceneBean> data) {
        super(layoutResId, data);
        // Centre-crops, then rounds, and resizes images to 600x200; the mutation changes the
        // shared options object, which is why CheckResult is suppressed.
        requestOptions.transforms(new CenterCrop(), new RoundTransform()).override(600,200);
    }
    @Override
    protected void convert(BaseViewHolder helper, SceneBean item) {
        Log.e("convert", "convert: ");
        // Both listeners are registered on item_click, so the host receives click and long-click
        // through the adapter's item-child callbacks.
        helper.setText(R.id.tx_scene,item.sceneName).addOnClickListener(R.id.item_click).addOnLongClickListener(R.id.item_click);
        // Even adapter positions show img_scene and odd ones img_music; e.g. positions 0 and 2 get
        // img_scene, 1 gets img_music.
        if (helper.getAdapterPosition()%2==0) {
            helper.setImageResource(R.id.scenemusic,  R.mipmap.img_scene);
        }else {
            helper.setImageResource(R.id.scenemusic,  R.mipmap.img_music);
        }
        // When imgPath equals "123", the image comes from the resource resId; any other value is
        // passed to Glide as the source, and the literal-first equals cannot throw on a null
        // imgPath.
        if ("123".equals(item.imgPath)){
            ImageView imageView=helper.getView(R.id.scene_img);
            Glide.with(helper.itemView.getContext()).load(item.resId).apply(requestOptions).into(imageView);
        }else {
            ImageView imageView=helper.getView(R.id.scene_img);
            Glide.with(helper.itemView.getContext()).load(item.imgPath).apply(requestOptions).into(imageView);
        }

    }
}
