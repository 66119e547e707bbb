/*
 * Admin screen that connects to the cached mesh, lists the scenes stored for it and relays control
 * commands to it. onCreate builds a MeshManager from the cached mesh name and password and
 * registers with EventBus. It then loads the scene rows from the database, seeding six defaults
 * when there are none, into a RecyclerView. Buttons and scene toggles post ControlEvents on the
 * bus. onMessageEvent receives them on the main thread and forwards them through the mesh manager
 * only while the cache reports a login. Mesh callbacks update the cached login flag and drive a
 * progress dialog and toasts. The QR button packs the credentials and stored scene-music pairs
 * into Base64 JSON and opens a QR screen.
 */
package com.gartalin.happyfamily.admin.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.config.ScanActivity;
import com.gartalin.happyfamily.admin.content.AdminSceneContentActivity;
import com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean;
import com.gartalin.happyfamily.admin.javaBean.AdminSceneListBean_Table;
import com.gartalin.happyfamily.admin.javaBean.QRBean;
import com.gartalin.happyfamily.admin.javaBean.QRMusic;
import com.gartalin.happyfamily.admin.javaBean.QRMusic_Table;
import com.gartalin.happyfamily.admin.javaBean.QRScene;
import com.gartalin.happyfamily.admin.manager.ManagerActivity;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.base.LoginProgressDialog;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.mesh.MeshDevice;
import com.gartalin.happyfamily.mesh.MeshManager;
import com.gartalin.happyfamily.mesh.OnMeshListener;
import com.gartalin.happyfamily.utils.Base64Utils;
import com.gartalin.mesh.MeshCommon;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdminSceneListActivity extends RxAppCompatActivity implements OnMeshListener, AdminSceneListAdapter.onItemClickListener {


    /**
     * Created lazily in showLoginDiag and reused for every later show.
     */
    LoginProgressDialog dialog;
    /**
     * Set once the first login success or failure has been reported. After that, logging,
     * hasLoggedIn and disconnected no longer touch the dialog or show toasts.
     */
    boolean hasLogin;
    private String meshName;
    private String pass;
    @BindView(R.id.titleTx)
    TextView titleTx;
    @BindView(R.id.leftBtn)
    ImageView leftBtn;
    @BindView(R.id.rightBtn)
    TextView rightBtn;
    @BindView(R.id.scene_list)
    RecyclerView sceneList;
    @BindView(R.id.QRcode)
    TextView QRcode;
    @BindView(R.id.quite)
    ImageView quite;
    /**
     * Ids given to the six default scenes when the database has none for this mesh; index i yields
     * scene number i+1.
     */
    int[] sceneID = new int[]{1, 2, 3, 4, 5, 6};
    private AdminSceneListAdapter adminSceneListAdapter;
    private List<AdminSceneListBean> adminSceneListBeans;
    private ModelAdapter<AdminSceneListBean> modelAdapter;
    private MeshManager meshManager;
    /**
     * Lets the first disconnected callback pass without a failure toast; only disconnected clears
     * it.
     */
    boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_scene);
        ButterKnife.bind(this);
        // The manager is stored back into MyCache so other screens reach the same connection.
        meshName = MyCache.getInstance().getMeshName();
        pass = MyCache.getInstance().getPass();
        meshManager = new MeshManager(this, meshName, pass);
        MyCache.getInstance().setMeshManager(meshManager);
        meshManager.setOnMeshListener(this);
        rightBtn.setText(R.string.scan_device);
        // Must be registered before any click handler posts, since commands only reach the mesh
        // through onMessageEvent.
        EventBus.getDefault().register(this);
        // Must be set before initView, because getData uses it to insert the default scenes.
        modelAdapter = FlowManager.getModelAdapter(AdminSceneListBean.class);
        initView();
        titleTx.setText(R.string.admin);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanActivity.start(AdminSceneListActivity.this);
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selection and sends a power command matching the new state. It goes
                // through the bus, so nothing is sent while logged out.
                if (leftBtn.isSelected()) {
                    leftBtn.setSelected(false);
                } else {
                    leftBtn.setSelected(true);
                }
                EventBus.getDefault().post(new ControlEvent(MeshCommon.power(0x0000FFFF, leftBtn.isSelected()).getData(true)));
            }
        });

        QRcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRPro();
            }
        });
        // A long press on the title opens the manager screen.
        titleTx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPassDialog();
                return true;
            }
        });
        quite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPassDialog() {
        ManagerActivity.start(this);

    }

    /**
     * Fills QRBean with isAnthero 1, the cached mesh name and password, and the current time in
     * milliseconds as a string. It adds one QRScene per QRMusic row whose meshName matches the
     * cached one, then Base64-encodes the JSON. getBytes() uses the platform default charset.
     */
    private void QRPro() {
        Gson gson = new Gson();
        QRBean qrBean = new QRBean();
        qrBean.isAnthero = 1;
        qrBean.userName = MyCache.getInstance().getMeshName();
        qrBean.passWord = MyCache.getInstance().getPass();
        qrBean.time = System.currentTimeMillis() + "";
        List<QRMusic> qrMusics = SQLite.select().
                from(QRMusic.class).
                where(QRMusic_Table.meshName.eq(MyCache.getInstance().getMeshName())).
                queryList();
        // When the query yields null, scenes stays unset and the JSON carries only the credentials
        // and time.
        if (qrMusics != null) {
            List<QRScene> qrScenes = new ArrayList<>();
            for (QRMusic qrMusic : qrMusics) {
                QRScene qrScene = new QRScene();
                qrScene.musicTitle = qrMusic.musicTitle;
                qrScene.sceneId = qrMusic.sceneId;
                qrScenes.add(qrScene);
            }
            qrBean.scenes = qrScenes;
        }
        String qrcontent = gson.toJson(qrBean);
        // Only the payload length is logged, not its contents.
        Log.e("QRPro", "QRPro: " + qrcontent.length());
        String encode = Base64Utils.encode(qrcontent.getBytes());
        QRcodeActivity.start(this,encode);
    }

    /**
     * getData must run first so the adapter is built around the populated list.
     */
    private void initView() {
        getData();
        sceneList.setHasFixedSize(true);
        sceneList.setLayoutManager(new LinearLayoutManager(this));
        adminSceneListAdapter = new AdminSceneListAdapter(this, adminSceneListBeans);
        sceneList.setAdapter(adminSceneListAdapter);
        adminSceneListAdapter.setListener(this);
        adminSceneListAdapter.notifyDataSetChanged();
    }

    /**
     * Queries the scenes of the cached mesh. If none are found, it inserts six defaults and
     * appends them to the same list, so the screen matches what was written. For example, i=0
     * gives sceneId 1 and the name of the scene string followed by "1".
     */
    private void getData() {
        adminSceneListBeans = SQLite.select().
                from(AdminSceneListBean.class).
                where(AdminSceneListBean_Table.meshName.eq(MyCache.getInstance().getMeshName()))
                .queryList();
        Log.e("getData", "getData: " + adminSceneListBeans.size());
        if (adminSceneListBeans.size() == 0) {
            for (int i = 0; i < 6; i++) {
                AdminSceneListBean sceneBean = new AdminSceneListBean();
                sceneBean.meshName = MyCache.getInstance().getMeshName();
                sceneBean.sceneId = sceneID[i];
                sceneBean.SceneName = getString(R.string.scene) + (i + 1);
                modelAdapter.insert(sceneBean);
                adminSceneListBeans.add(sceneBean);
            }
        }
    }

    /**
     * While logged in, type 2 closes the screen, type 3 refreshes the mesh notification, and any
     * other type sends its data bytes. All events are dropped while logged out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ControlEvent Event) {
        int type = Event.getType();
        if (MyCache.getInstance().isLogin()) {
            switch (type) {
                case 2:
                    finish();
                    break;
                case 3:
                    meshManager.refreshNotification();
                    break;
                default:
                    handleMsg(Event.getData());
                    break;
            }
        }
    }

    /**
     * 单独给这个界面发消息
     *
     * @param data 发送的消息
     */
    private void handleMsg(byte[] data) {
        meshManager.sendMessage(data);
    }

    /**
     * 控制登录显示的对话框
     *
     * @param show 是否显示
     */
    private void showLoginDiag(boolean show) {
        // An existing dialog is dismissed before being shown again, so the same fragment is never
        // shown twice at once.
        if (show) {
            if (dialog == null) {
                dialog = new LoginProgressDialog();
            } else {
                dialog.dismiss();
            }
            dialog.show(getSupportFragmentManager(), "");
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the mesh notification on every return to this screen.
        meshManager.refreshNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the mesh and stops receiving bus events once the screen is gone.
        meshManager.disconnect();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Always clears the cached login flag. The first call returns right after that. Later calls,
     * until a result has been reported, hide the dialog, set hasLogin and show a failure toast.
     * The UI work is posted with runOnUiThread.
     */
    @Override
    public void disconnected() {
        Log.e("disconnected", "disconnected: ");
        MyCache.getInstance().setIsLogin(false);
        if (isFirst) {
            isFirst = false;
            return;
        }
        if (!hasLogin) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginDiag(false);
                    hasLogin = true;
                    Toasty.error(AdminSceneListActivity.this, getString(R.string.loginfail)).show();
                }
            });
        }
    }

    /**
     * Sets the cached login flag. The first time, it also hides the dialog, stores the manager's
     * current mesh address in the cache and shows a success toast.
     */
    @Override
    public void hasLoggedIn() {
        Log.e("hasLoggedIn", "hasLoggedIn: ");
        MyCache.getInstance().setIsLogin(true);
        if (!hasLogin) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginDiag(false);
                    hasLogin = true;
                    MyCache.getInstance().setCurrentMeshAddress(meshManager.currentMeshAddress);
                    Toasty.success(AdminSceneListActivity.this, getString(R.string.loginsuccess)).show();
                }
            });
        }
    }

    /**
     * Shows the progress dialog only while no login result has been reported yet.
     */
    @Override
    public void logging() {
        Log.e("logging", "logging: ");
        if (!hasLogin) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginDiag(true);
                }
            });
        }
    }

    @Override
    public void disconnectedPass(String oldPass) {

    }

    @Override
    public void onDeviceChange(MeshDevice meshDevice) {
        // Passes each device change to the cache so its stored status stays current.
        MyCache.getInstance().updateDeviceStatus(meshDevice);
    }

    @Override
    public void onGetDeviceOfGroupResult(int result) {

    }

    /**
     * A back press only shows a toast and records the time. A second press within 2000 ms finishes
     * the screen and ends the process. exitTime starts at 0, so the first press always takes the
     * toast branch.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, getString(R.string.exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    private long exitTime = 0;

    /**
     * ison is the scene's current state. An off scene gets a start command and an on scene gets a
     * stop command, both sent via the bus. Always returns true.
     */
    @Override
    public boolean OnOffClick(AdminSceneListBean scene, boolean ison) {
        if (!ison) {
            //启动场景
            EventBus.getDefault().post(new ControlEvent(MeshCommon.powerScene(0x0000FFFF, scene.sceneId).getData(true)));
        } else {
            //停止场景
            EventBus.getDefault().post(new ControlEvent(MeshCommon.stopScene(0x0000FFFF, scene.sceneId).getData(true)));
        }
        return true;
    }

    @Override
    public boolean OnSceneSetting(AdminSceneListBean scene, boolean ison) {
        // Opens the content screen with this scene's id and name; returns false.
        AdminSceneContentActivity.start(this, scene.sceneId, scene.SceneName);
        return false;
    }
}
