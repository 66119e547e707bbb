/*
 * Loads one scene row by the id passed in the intent, shows its name and picture, and writes
 * changes back only when save is pressed. Tapping the picture opens the system image picker; the
 * returned uri goes into the in-memory row and is shown at once through the same showImage used at
 * start. save trims the name, updates the row in the database and closes the screen.
 */
package com.gartalin.happyfamily.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartalin.happyfamily.R;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import es.dmoral.toasty.Toasty;

/**
 * Edits one scene tile: its name and its picture. A picked picture's uri replaces the built-in
 * marker "123" in imgPath; an empty name is refused and the screen stays open.
 */
public class SceneSettingActivity extends AppCompatActivity {
    private static final int REQUEST_PICK_IMAGE = 1;

    private EditText nameEdit;
    private ImageView sceneImg;
    private SceneBean sceneBean;

    /**
     * Entry point for callers; the id travels under the key "sceneId", which onCreate reads back.
     */
    public static void start(Context context, int sceneId) {
        Intent starter = new Intent(context, SceneSettingActivity.class);
        starter.putExtra("sceneId", sceneId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_setting);
        nameEdit = (EditText) findViewById(R.id.scene_name_edit);
        sceneImg = (ImageView) findViewById(R.id.scene_setting_img);

        // A missing extra gives 0, which is then queried like any other id.
        int sceneId = getIntent().getIntExtra("sceneId", 0);
        sceneBean = SQLite.select().from(SceneBean.class)
                .where(SceneBean_Table.sceneId.eq(sceneId))
                .querySingle();
        nameEdit.setText(sceneBean.sceneName);
        showImage();

        findViewById(R.id.scene_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sceneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        findViewById(R.id.scene_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns RESULT_CANCELED or no data and is ignored, so the current
        // picture stays.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Only kept in memory until save; leaving without saving keeps the old picture.
            sceneBean.imgPath = data.getData().toString();
            showImage();
        }
    }

    /**
     * Shows the picture the way the tile grid does: the built-in drawable for "123", otherwise
     * imgPath.
     */
    private void showImage() {
        // The constant comes first in equals so a null imgPath falls to the else branch instead of
        // throwing.
        if ("123".equals(sceneBean.imgPath)) {
            Glide.with(this).load(sceneBean.resId).into(sceneImg);
        } else {
            Glide.with(this).load(sceneBean.imgPath).into(sceneImg);
        }
    }

    private void save() {
        // Trimmed so a name of only spaces counts as empty; the trimmed text is what gets stored.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toasty.error(this, getString(R.string.savefail)).show();
            return;
        }
        sceneBean.sceneName = name;
        // update writes the whole row, so a picture picked earlier is saved along with the name.
        FlowManager.getModelAdapter(SceneBean.class).update(sceneBean);
        Toasty.success(this, getString(R.string.savesuccess)).show();
        finish();
    }
}
