package com.gartalin.happyfamily.index;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.LoginActivity;
import com.gartalin.happyfamily.base.ControlEvent;
import com.gartalin.happyfamily.base.LoginProgressDialog;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.mesh.MeshDevice;
import com.gartalin.happyfamily.mesh.MeshManager;
import com.gartalin.happyfamily.mesh.OnMeshListener;
import com.gartalin.happyfamily.mic.MicFragment;
import com.gartalin.happyfamily.music.MusicFragment;
import com.gartalin.happyfamily.scene.SceneFragment;
import com.gartalin.happyfamily.weight.RoundTransform;
import com.gartalin.mesh.MeshCommon;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import es.dmoral.toasty.Toasty;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main control screen for one mesh network. start() passes the mesh name and password as extras.
 * onCreate copies them into MyCache, builds a MeshManager that reports connection changes back
 * through the OnMeshListener callbacks, and registers for EventBus. Commands arrive as
 * ControlEvent posts, including from the power button here, and are forwarded to the mesh only
 * while MyCache reports logged in. The isFirst and haslogin flags decide when the callbacks show
 * the waiting dialog or a toast. The settings screen's result can reset those flags or return to
 * login, and the three tabs swap fragments into one container.
 */
public class IndexActivity extends RxAppCompatActivity implements OnMeshListener {

    @BindView(R.id.leftBtn)
    ImageView leftBtn;
    @BindView(R.id.titleTx)
    TextView titleTx;
    @BindView(R.id.rightBtn)
    TextView rightBtn;
    @BindView(R.id.mode)
    CardView mode;
    @BindView(R.id.linearLayout2)
    LinearLayout linearLayout2;
    @BindView(R.id.music)
    CardView music;
    @BindView(R.id.mic)
    CardView mic;
    @BindView(R.id.fragment)
    FrameLayout fragment;
    @BindView(R.id.scene_img)
    ImageView modeImg;
    @BindView(R.id.music_img)
    ImageView musicImg;
    @BindView(R.id.mic_img)
    ImageView micImg;
    @BindView(R.id.img_scene)
    ImageView imgScene;
    @BindView(R.id.tx_scene)
    TextView txScene;
    @BindView(R.id.img_music)
    ImageView imgMusic;
    @BindView(R.id.tx_music)
    TextView txMusic;
    @BindView(R.id.img_mic)
    ImageView imgMic;
    @BindView(R.id.tx_mic)
    TextView txMic;
    @BindView(R.id.guideline3)
    Guideline guideline3;

    private MeshManager meshManager;
    /**
     * Lets the first disconnected callback of a login cycle pass without a failure toast. It is
     * reset to true when settings returns result 100.
     */
    boolean isFirst = true;
    private String meshName;
    private String pass;
    /**
     * Once true, later connection callbacks no longer show or hide the dialog or a toast. It
     * becomes true after one success or one reported failure.
     */
    boolean haslogin = false;


    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        meshName = intent.getStringExtra("meshName");
        pass = intent.getStringExtra("pass");
        MyCache.getInstance().setMeshName(meshName);
        MyCache.getInstance().setPass(pass);

        //初始化meshManager;
        meshManager = new MeshManager(this, meshName, pass);
        //设置控制管理监听;
        meshManager.setOnMeshListener(this);
        // Shared through MyCache like the admin screen's, so ScanActivity can drop this
        // connection before binding.
        MyCache.getInstance().setMeshManager(meshManager);
        titleTx.setText(meshName);
        leftBtn.setImageResource(R.drawable.lightonoffbg);
        //顶部图片加载选项
        RequestOptions requestOptions = new RequestOptions();
        // Centre-crop, then round the corners of the cropped image.
        requestOptions.transforms(new CenterCrop(), new RoundTransform());
        Glide.with(this).load(R.mipmap.scene_bg_new).apply(requestOptions).into(modeImg);
        Glide.with(this).load(R.mipmap.music_bg_new).apply(requestOptions).into(musicImg);
        Glide.with(this).load(R.mipmap.mic_bg_new).apply(requestOptions).into(micImg);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the selected state, then posts a power command for address 65535
                // carrying the new state. The command travels through EventBus back to
                // onMessageEvent, so it is dropped while not logged in.
                if (leftBtn.isSelected()) {
                    leftBtn.setSelected(false);
                } else {
                    leftBtn.setSelected(true);
                }
                EventBus.getDefault().post(new ControlEvent(MeshCommon.power(65535, leftBtn.isSelected()).getData(true)));
            }
        });

        titleTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Paired with unregister in onDestroy; onMessageEvent receives nothing before this line
        // runs.
        EventBus.getDefault().register(this);

    }

    /**
     * Logs the name of every public method and public field of the class, inherited ones included,
     * at error level. Exceptions are only printed.
     */
    public static void printAllInform(Class clsShow) {
        try {
// 取得所有方法
            Method[] hideMethod = clsShow.getMethods();
            int i = 0;
            for (; i < hideMethod.length; i++) {
                Log.e("method name", hideMethod[i].getName());
            }
// 取得所有公有字段
            Field[] allFields = clsShow.getFields();
            for (i = 0; i < allFields.length; i++) {
                Log.e("Field name", allFields[i].getName());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each bonded device whose name contains a fixed substring, logs its class members and
     * calls the platform's hidden removeBond method by reflection. Reflection failures are logged,
     * and the loop continues with the next device.
     */
    private void removeBond() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : devices) {
            Log.e("removeBond", "removeBond: " + device.getName());
            if (device.getName().contains("JBL")) {
                printAllInform(device.getClass());
                Log.e("removeBond", "removeBond: ");
                try {
                    Method m = device.getClass()
                            .getMethod("removeBond");
                    boolean result = (Boolean) m.invoke(device);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    Log.e("onClick", "onClick: " + e);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    Log.e("onClick", "onClick: " + e);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    Log.e("onClick", "onClick: " + e);
                }
            }
        }

    }

    /**
     * Delivered on the main thread. Data posted while MyCache reports not logged in is discarded,
     * not queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ControlEvent event) {
        if (MyCache.getInstance().isLogin()) {
            byte[] data = event.getData();
            handleMsg(data);
        }
    }

    /**
     * Hands the raw bytes straight to the MeshManager created in onCreate.
     */
    private void handleMsg(byte[] data) {
        meshManager.sendMessage(data);
    }

    @OnClick({R.id.tx_music, R.id.tx_mic, R.id.tx_scene, R.id.rightBtn})
    public void onClick(View view) {
        // Each tab replaces whatever fragment is in the container with a new instance, tagged by
        // its class name. Nothing is added to the back stack, so Back does not return to the
        // previous tab.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        int id = view.getId();
        switch (id) {
            case R.id.tx_scene:
                ft.replace(R.id.fragment, new SceneFragment(), "SceneFragment");
                ft.commit();
                break;
            case R.id.tx_music:
                ft.replace(R.id.fragment, new MusicFragment(), "MusicFragment");
                ft.commit();
                break;
            case R.id.tx_mic:
                ft.replace(R.id.fragment, new MicFragment(), "MicFragment");
                ft.commit();
                break;
            default:
                finish();
            case R.id.rightBtn:
                // Request code 100 is the one onActivityResult checks.
                Intent intent = new Intent(IndexActivity.this, IndexSettingActivity.class);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 from settings resets both flags and refreshes, so the next login cycle shows
        // the waiting dialog again and ignores its first disconnect. Result 404 replaces this
        // screen with the login screen.
        if (requestCode == 100 && resultCode == 100) {
            isFirst = true;
            haslogin = false;
            meshManager.refreshNotification();
        } else if (requestCode == 100 && resultCode == 404) {
            startActivity(new Intent(IndexActivity.this, LoginActivity.class));
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate.
        meshManager.refreshNotification();
    }


    /**
     * The extras set here are the ones onCreate reads; a caller that starts the screen without
     * them leaves meshName and pass null.
     */
    public static void start(Context context, String meshName, String pass) {
        Intent starter = new Intent(context, IndexActivity.class);
        starter.putExtra("meshName", meshName);
        starter.putExtra("pass", pass);
        context.startActivity(starter);
    }

    LoginProgressDialog dialog;

    /**
     * Keeps a single dialog instance: showing again dismisses the current one before calling show.
     * Hiding does nothing until a dialog has been created.
     */
    private void showLoginDiag(boolean show) {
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
    public void disconnected() {
        // Clears the login flag at once so ControlEvents stop being forwarded. The first
        // disconnect after a reset only clears isFirst. A later one, while no result has been
        // shown yet, hides the dialog and shows the failure toast on the UI thread, then sets
        // haslogin so the toast is not repeated.
        Log.e("disconnected", "disconnected: ");
        MyCache.getInstance().setIsLogin(false);
        if (isFirst) {
            isFirst = false;
        } else {
            if (!haslogin) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoginDiag(false);
                        haslogin = true;
                        Toasty.error(IndexActivity.this, getString(R.string.loginfail)).show();
                    }
                });
            }
        }
    }

    @Override
    public void hasLoggedIn() {
        // The login flag is set before the UI work so commands pass immediately. The runnable
        // hides the dialog, copies the manager's current address into MyCache and shows one
        // success toast.
        Log.e("hasLoggedIn", "hasLoggedIn: ");
        MyCache.getInstance().setIsLogin(true);
        if (!haslogin) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginDiag(false);
                    haslogin = true;
                    MyCache.getInstance().setCurrentMeshAddress(meshManager.currentMeshAddress);
                    Toasty.success(IndexActivity.this, getString(R.string.loginsuccess)).show();
                }
            });
        }

    }

    @Override
    public void logging() {
        // Shows the waiting dialog on the UI thread while no login result has been shown;
        // showLoginDiag replaces a dialog already on screen.
        Log.e("logging", "logging: ");
        if (!haslogin) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginDiag(true);
                }
            });
        }
    }

    @Override
    public void disconnectedPass(String msg) {
        Log.e("disconnectedPass", "disconnectedPass: ");
    }

    @Override
    public void onDeviceChange(MeshDevice meshDevice) {
        Log.e("onDeviceChange", "onDeviceChange: ");
        // Each device change is merged into MyCache's array and database through
        // updateDeviceStatus, which ignores offline devices.
        MyCache.getInstance().updateDeviceStatus(meshDevice);
    }

    @Override
    public void onGetDeviceOfGroupResult(int groupAddress) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the mesh and stops receiving events, undoing the setup done in onCreate.
        meshManager.disconnect();
        EventBus.getDefault().unregister(this);
    }

    private long exitTime = 0;

    /*两秒内连按两次返回键退出*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a Back press at 10000 ms with exitTime 0 differs by more than 2000, so the
        // toast appears and exitTime becomes 10000. Another press at 11500 ms differs by 1500, so
        // the screen finishes and the process ends. Returning true consumes the key, so the
        // default Back handling never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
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


}
