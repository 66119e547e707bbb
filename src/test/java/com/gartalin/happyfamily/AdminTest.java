package com.gartalin.happyfamily;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartalin.happyfamily.admin.content.AdminSceneContentActivity;
import com.gartalin.happyfamily.admin.list.AdminSceneListActivity;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.mesh.MeshManager;

import org.robolectric.Robolectric;

import java.time.Duration;

/** The admin screens' start: logged in to "home", then the admin entry connected to its lights. */
public abstract class AdminTest extends AppTest {

    /** Logs in as a user, then opens the admin entry and waits until it has the lights' states. */
    protected AdminSceneListActivity openAdmin() throws Exception {
        login(MESH, PASS);
        waitFor(() -> MyCache.getInstance().isLogin());
        AdminSceneListActivity admin = Robolectric.buildActivity(AdminSceneListActivity.class).setup().get();
        MeshManager manager = MyCache.getInstance().getMeshManager();
        waitFor(() -> manager.getLoginStatus() == MeshManager.LOGGED_IN && MyCache.getInstance().isLogin()
                && MyCache.getInstance().getDeviceArray().size() == 2);
        return admin;
    }

    /** The laid out row of a list, after the frame that shows pending changes. */
    protected static View row(RecyclerView list, int position) {
        // Lets the list lay out pending adapter changes; before that the holder can be missing and
        // itemView would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the scene at this row of the admin list and returns the screen of its lights. */
    protected static AdminSceneContentActivity openScene(AdminSceneListActivity admin, int scene) {
        // The tap goes to the row's ll view, not to the row itself.
        row((RecyclerView) admin.findViewById(R.id.scene_list), scene).findViewById(R.id.ll).performClick();
        return next(admin, AdminSceneContentActivity.class);
    }
}
