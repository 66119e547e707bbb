package com.gartalin.happyfamily.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.gartalin.happyfamily.admin.javaBean.DevicesBean;
import com.gartalin.happyfamily.admin.javaBean.DevicesBean_Table;
import com.gartalin.happyfamily.admin.javaBean.QRScene;
import com.gartalin.happyfamily.mesh.MeshDevice;
import com.gartalin.happyfamily.mesh.MeshManager;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

/**
 * Process-wide holder of login settings and live mesh state. Persistent values (user name,
 * password, first-login and first-launch flags) go through a private SharedPreferences file. The
 * mesh name, mesh password, login flag, current address, manager and scene list live only in
 * memory for the life of the process. updateDeviceStatus merges each non-offline device into an
 * in-memory array keyed by mesh address and records it once in the database under the current mesh
 * name.
 */
public class MyCache {
    private static MyCache ourInstance;
    private SharedPreferences sp;
    private final static String FILE_NAME = "share_date";
    private final static String ISLOGIN = "islogin";
    private final static String ISFIRST = "isfirst";
    private final static String USERNAME = "username";
    private final static String PASSWORD = "password";


    /**
     * 屏幕上显示的所有设备;
     */
    private final SparseArray<MeshDevice> deviceArray = new SparseArray<>();

    /**
     * mesh名称
     */
    private String meshName;

    /**
     * mesh登录密码
     */
    private String pass;


    /**
     * 是否已登录
     */
    private boolean isLogin;

    /**
     * 当前mesh地址
     */
    private int currentMeshAddress;


    /**
     * Created lazily on the first call, which must come after MyApp.onCreate so that the
     * application instance exists.
     */
    public static MyCache getInstance() {
        if (ourInstance == null) {
            ourInstance = new MyCache();
        }
        return ourInstance;
    }

    private MyCache() {
        sp = MyApp.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 存储用户名SharePreferences
     */
    public void setUsername(String username) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following getter already sees the new value.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(USERNAME, username);
        edit.apply();
    }

    /**
     * 获取密码SharePreferences
     */
    public String getPassword() {
        // Falls back to a fixed default when no password has been stored.
        return sp.getString(PASSWORD, "123");
    }

    /**
     * 存储密码SharePreferences
     */
    public void setPassword(String password) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PASSWORD, password);
        edit.apply();
    }

    /**
     * 获取用户名SharePreferences
     */
    public String getUsername() {
        // Falls back to "Mesh" when no user name has been stored.
        return sp.getString(USERNAME, "Mesh");
    }


    /**
     * 设置是否第一次登录SharePreferences
     */
    public void setIsFirstLogin(boolean islogin) {
        SharedPreferences.Editor edit = sp.edit();
        // The first-login flag is stored under the "islogin" key, separate from the "isfirst" key
        // used for the first-launch flag.
        edit.putBoolean(ISLOGIN, islogin);
        edit.apply();
    }

    /**
     * 判断是否第一次登录SharePreferences
     */
    public boolean getIsFirstLogin() {
        // Reads true until setIsFirstLogin has stored a value.
        return sp.getBoolean(ISLOGIN, true);
    }

    /**
     * 设置是否第一次进入APP
     */
    public void setIsFirst(boolean isfirst) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(ISFIRST, isfirst);
        edit.apply();
    }

    /**
     * 判断是否是第一次进入
     * 默认为true
     * 如果是false则不是
     */
    public boolean getIsFrist() {
        // Reads true until setIsFirst has stored a value.
        return sp.getBoolean(ISFIRST, true);
    }

    /**
     * Unlike the user name and password above, these mesh credentials are kept only in memory and
     * are lost when the process ends.
     */
    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getMeshName() {
        return meshName;
    }

    public String getPass() {
        return pass;
    }



    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    private MeshManager meshManager;

    private List<QRScene> musicScene;

    /**
     * Created together with the singleton, so FlowManager must already be initialised when
     * getInstance is first called.
     */
    private final ModelAdapter<DevicesBean> modelAdapter = FlowManager.getModelAdapter(DevicesBean.class);

    public MeshManager getMeshManager() {
        return meshManager;
    }

    /**
     * 更新设备列表状态
     */
    public void updateDeviceStatus(MeshDevice meshDevice) {
        // Offline devices are neither listed nor stored.
        if (meshDevice.status != MeshDevice.STATE_OFFLINE){
            // Keyed by mesh address, so a later report for the same address replaces the earlier
            // device object.
            deviceArray.put(meshDevice.meshAddress, meshDevice);
            // The lookup is scoped to the current meshName, so setMeshName must be called first.
            // The same address under another mesh name is a separate row.
            DevicesBean devicesBean = SQLite.
                    select().
                    from(DevicesBean.class)
                    .where(DevicesBean_Table.meshName.eq(meshName))
                    .and(DevicesBean_Table.meshAddress.eq(meshDevice.meshAddress))
                    .querySingle();
            // Inserting only when no row matches keeps one database row per mesh name and address,
            // however often a device reports.
            if (devicesBean == null) {
                DevicesBean bean = new DevicesBean();
                bean.meshAddress = meshDevice.meshAddress;
                bean.meshName = meshName;
                modelAdapter.insert(bean);
            }
        }
    }

    /**
     * Returns the live array itself, so callers see later updates and any change they make alters
     * the cache.
     */
    public SparseArray<MeshDevice> getDeviceArray() {
        return deviceArray;
    }

    public void setMeshManager(MeshManager meshManager) {
        this.meshManager = meshManager;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public void setMusicScene(List<QRScene> musicScene) {
        this.musicScene = musicScene;
    }

    public List<QRScene> getMusicScene() {
        return musicScene;
    }

    public void setCurrentMeshAddress(int currentMeshAddress) {
        this.currentMeshAddress = currentMeshAddress;
    }

    public int getCurrentMeshAddress() {
        return currentMeshAddress;
    }
}
