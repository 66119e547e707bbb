/*
 * Checks the admin screen's QR share from end to end. After seeding song rows for two meshes, it
 * opens the QR screen from the admin list, reads the shown code back as pixels and decodes it with
 * ZXing. The text must be Base64 of UTF-8 JSON holding the mesh name, its password and only that
 * mesh's scenes. Saving must then toast success and leave exactly one JPEG in the external storage
 * folder Happy, and that JPEG must decode to the same text.
 */
package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.gartalin.happyfamily.admin.javaBean.QRMusic;
import com.gartalin.happyfamily.admin.list.AdminSceneListActivity;
import com.gartalin.happyfamily.admin.list.QRcodeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import javax.imageio.ImageIO;

/** J14: sharing the mesh by QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRcodeActivityTest extends AdminTest {

    @Test
    public void qrCodeCarriesTheMeshAndItsSongsAndSavesAsJpeg() throws Exception {
        AdminSceneListActivity admin = openAdmin();
        // One song row for the mesh under test and one for another mesh; the scenes array below
        // must hold only the first.
        music(MESH, "2", "Evening");
        music("other", "1", "Morning");

        admin.findViewById(R.id.QRcode).performClick();
        QRcodeActivity qr = next(admin, QRcodeActivity.class);
        ImageView image = (ImageView) qr.findViewById(R.id.QRcode);
        // The cast below needs a BitmapDrawable, so the test waits until the view shows one.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // the screen stretches the 200 px code to the view's size; read it back at the size it was drawn
        Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) image.getDrawable()).getBitmap(), 200, 200, true);
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        String text = decode(200, 200, pixels);

        JsonObject json = new JsonParser().parse(
                new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(MESH, json.get("userName").getAsString());
        assertEquals(PASS, json.get("passWord").getAsString());
        JsonArray scenes = json.getAsJsonArray("scenes");
        // Exactly one scene, because the row of mesh other is left out of this mesh's code.
        assertEquals(1, scenes.size());
        assertEquals("Evening", scenes.get(0).getAsJsonObject().get("musicTitle").getAsString());
        assertEquals("2", scenes.get(0).getAsJsonObject().get("sceneId").getAsString());

        qr.findViewById(R.id.save).performClick();
        assertEquals(qr.getString(R.string.savesuccess), ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Happy").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        BufferedImage jpeg = ImageIO.read(saved[0]);
        assertNotNull(jpeg);
        // JPEG is lossy, so decoding its ARGB pixels back to the same text shows that the saved
        // code stays readable.
        int[] rgb = jpeg.getRGB(0, 0, jpeg.getWidth(), jpeg.getHeight(), null, 0, jpeg.getWidth());
        assertEquals(text, decode(jpeg.getWidth(), jpeg.getHeight(), rgb));
    }

    /**
     * Inserts one QRMusic row straight through DBFlow's model adapter, without going through any
     * screen.
     */
    private static void music(String meshName, String sceneId, String title) {
        QRMusic music = new QRMusic();
        music.meshName = meshName;
        music.sceneId = sceneId;
        music.musicTitle = title;
        FlowManager.getModelAdapter(QRMusic.class).insert(music);
    }

    /**
     * Turns ARGB pixels into luminance, binarizes them with HybridBinarizer and decodes a QR code.
     * TRY_HARDER spends more effort searching, which helps with the scaled and JPEG images used
     * here. Throws if no code is found.
     */
    private static String decode(int width, int height, int[] pixels) throws Exception {
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }
}
