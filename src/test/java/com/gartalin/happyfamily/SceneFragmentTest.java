/*
 * Checks the scene tab of the home screen. Its twelve tiles are stored once in the database
 * however often the tab opens. Tapping a tile makes both lights run a stored scene, an effect or a
 * colour stream.
 */
package com.gartalin.happyfamily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.index.IndexActivity;
import com.gartalin.happyfamily.scene.SceneBean;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;

import java.time.Duration;

public class SceneFragmentTest extends AppTest {

    @Test
    public void tilesAreSeededOnceAndRunScenesOrEffectsOnTheLights() throws Exception {
        byte[] warmScene = {0, 0, 10, 20, 30, 40, 50};
        // Both lights hold scene 0x1, so the first tile can run it and the test can check a colour
        // taken from it.
        one.scenes.put(0x1, warmScene);
        two.scenes.put(0x1, warmScene);
        IndexActivity home = login(MESH, PASS);
        waitFor(() -> MyCache.getInstance().isLogin());

        RecyclerView tiles = openScenes(home);
        assertEquals(12, tiles.getAdapter().getItemCount());
        // Opening the tab again must not seed a second set: there are still 12 tiles and 12 rows.
        tiles = openScenes(home);
        assertEquals(12, tiles.getAdapter().getItemCount());
        assertEquals(12, SQLite.select().from(SceneBean.class).queryList().size());

        tap(tiles, 0);
        waitFor(() -> one.runningScene == 0x1 && two.runningScene == 0x1);
        assertEquals(30, one.r);

        tap(tiles, 5);
        waitFor(() -> one.effect == 1 && two.effect == 1);
        assertEquals(5, one.effectMask);

        tap(tiles, 7);
        // The stream counts as started once slots 0 and 2 of both lights carry a colour.
        waitFor(() -> one.streamColors[0] != 0 && one.streamColors[2] != 0
                && two.streamColors[0] != 0 && two.streamColors[2] != 0);
    }

    private static RecyclerView openScenes(IndexActivity home) {
        home.findViewById(R.id.tx_scene).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) home.findViewById(R.id.scene_list);
    }

    private static void tap(RecyclerView tiles, int position) {
        // Scrolls first because only laid-out positions have a view holder. The 400 ms idle
        // afterwards lets posted delayed work run.
        tiles.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
