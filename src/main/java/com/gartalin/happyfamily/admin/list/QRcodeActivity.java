/*
 * Displays a QR code for a string passed in by intent and lets the user save it as a JPEG in the
 * device gallery. start() puts the text under the "QRContent" extra and onCreate reads it back.
 * The on-screen preview and the saved file are each drawn by CodeUtils at 200 by 200 pixels with
 * the launcher icon in the middle.
 */
package com.gartalin.happyfamily.admin.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.happyfamily.R;
import com.bumptech.glide.Glide;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;

public class QRcodeActivity extends AppCompatActivity {
    @BindView(R.id.titleTx)
    TextView titleTx;
    @BindView(R.id.leftBtn)
    ImageView leftBtn;
    @BindView(R.id.rightBtn)
    TextView rightBtn;
    @BindView(R.id.QRcode)
    ImageView QRcode;
    @BindView(R.id.save)
    Button save;
    private String qrContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        // Must run before initView, which sets text and listeners on the bound views.
        ButterKnife.bind(this);
        qrContent = getIntent().getStringExtra("QRContent");
        initView();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImg();
            }
        });
    }

    private void saveImg() {
        try {
            // Images go into a "Happy" folder at the root of external storage; mkdir makes only
            // that one level and its result is not checked, so a failure shows up when the stream
            // is opened.
            File appDir = new File(Environment.getExternalStorageDirectory(), "Happy");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // The current time in milliseconds keeps file names distinct between saves.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            Log.e("saveImg", "saveImg: " + file);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                Bitmap bmp = CodeUtils.createImage(qrContent, 200, 200, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                // Quality 100 is the highest JPEG setting.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // Closed whether or not the image was written.
                fos.close();
            }
            //通知系统相册刷新
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);

            // Also asks the media scanner to index the written file by its own path.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);
            Toasty.success(this, getString(R.string.savesuccess)).show();
        } catch (Exception e) {
            Log.e("saveImg", "saveImg: " + e);
            Toasty.error(this, getString(R.string.savefail)).show();
        }
    }

    private void initView() {
        titleTx.setText(R.string.qrcode);
        // Only the left button is used; it closes the screen.
        rightBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The bitmap is built here and handed straight to Glide, so nothing is read from disk for
        // the preview.
        Bitmap QRbitmap = CodeUtils.createImage(qrContent, 200, 200, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        Log.e("initView", "initView: ");
        Glide.with(this).load(QRbitmap).into(QRcode);
    }

    public static void start(Context context, String QR) {
        Intent starter = new Intent(context, QRcodeActivity.class);
        starter.putExtra("QRContent", QR);
        context.startActivity(starter);
    }
}
