/*
 * Shows the login screen where the user enters a mesh name and password, and opens the main screen
 * once both pass validation. On creation it asks for the runtime permissions and, on the success
 * callback, switches Bluetooth on when an adapter exists and is off. onResume fills the fields
 * back in from the last cached name and password. A login click strips spaces and newlines from
 * both inputs and checks their lengths. It then stores the pair in MyCache, inserts a MeshBean row
 * if that exact pair is new, launches IndexActivity and finishes.
 */
package com.gartalin.happyfamily.admin;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.javaBean.MeshBean;
import com.gartalin.happyfamily.admin.javaBean.MeshBean_Table;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.index.IndexActivity;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

//登陆页面
public class LoginActivity extends RxAppCompatActivity {

    @BindView(R.id.activity_login)
    LinearLayout activityLogin;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.til_account)
    TextInputLayout tilAccount;
    @BindView(R.id.til_password)
    TextInputLayout tilPassword;
    @BindView(R.id.btLogin)
    Button btLogin;
    @BindView(R.id.editText)
    EditText editText;

    // 运行时权限
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // 申请权限
        requestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次进来获取一下上次的名称和密码 再次边界使用
        if (!TextUtils.isEmpty(MyCache.getInstance().getUsername()) && !TextUtils.isEmpty(MyCache.getInstance().getPassword())) {
            tilAccount.getEditText().setText(MyCache.getInstance().getUsername());
            tilPassword.getEditText().setText(MyCache.getInstance().getPassword());
        }
    }

    void requestPermissions() {
        // Bluetooth is checked only in onSucceed, so if the request fails this screen does not
        // switch Bluetooth on.
        AndPermission.with(this)
                .requestCode(100)
                .permission(permissions)
                .rationale((requestCode, rationale) -> AndPermission.rationaleDialog(LoginActivity.this, rationale).show())
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        _checkbluetooth();
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // The settings dialog appears only when the library reports a permission
                        // as always denied; any other denial has no further effect here.
                        if (AndPermission.hasAlwaysDeniedPermission(LoginActivity.this, deniedPermissions)) {
                            // 这些权限被用户总是拒绝。
                            AndPermission.defaultSettingDialog(LoginActivity.this).show();
                        }
                    }
                })
                .start();

    }

    /**
     * getDefaultAdapter returns null on hardware without Bluetooth, so nothing happens there. An
     * adapter that is already on is left alone.
     */
    private void _checkbluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                //如果 蓝牙还没开启
                bluetoothAdapter.enable();
            }
        }
    }


    @OnClick(R.id.btLogin)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btLogin:
                // Every space and newline is removed, not just those at the ends, so "my mesh"
                // becomes "mymesh" before it is validated and stored.
                String username = tilAccount.getEditText().getText().toString().replace(" ", "").replace("\n", "");
                String pass = tilPassword.getEditText().getText().toString().replace(" ", "").replace("\n", "");
                // Both checks run before the && is evaluated, so each field shows its own error
                // even when the other one also fails.
                boolean checkAccount = _checkAccount(username);
                boolean checkPwd = _checkPwd(pass);
                if (checkAccount && checkPwd) {
                    Log.e("onClick", "onClick");
                        //设置当前的网关名称和密码
                    MyCache.getInstance().setMeshName(username);
                    MyCache.getInstance().setPass(pass);
                    //判断当前的网关存不存在
                    MeshBean meshBean = SQLite.select().from(MeshBean.class)
                            .where(MeshBean_Table.meshName.eq(username))
                            .and(MeshBean_Table.pass.eq(pass))
                            .querySingle();
                    if (meshBean == null) {
                        MeshBean meshBean1 = new MeshBean();
                        meshBean1.meshName = username;
                        meshBean1.pass = pass;
                        FlowManager.getModelAdapter(MeshBean.class).insert(meshBean1);
                    }
                        //当前网关
                    MyCache.getInstance().setUsername(username);
                    MyCache.getInstance().setPassword(pass);
                    MyCache.getInstance().setIsFirstLogin(false);
                    IndexActivity.start(this, username, pass);

                    // The login screen is finished, so back from the index screen does not return
                    // to it.
                    finish();
                }
                break;
        }
    }

    //设置密码的错误提示
    private void setPasswordError(boolean enable, String msg) {
        // Every call in this file passes true, so only the EditText error branch runs. The false
        // branch would clear the error through the layout instead.
        if (enable) {
            tilPassword.getEditText().setError(msg);
        } else {
            tilPassword.setErrorEnabled(false);
        }
    }

    //检查密码
    private boolean _checkPwd(String pass) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(pass)) {
            // A password is accepted at 1 to 9 characters. A 10-character one shows the passlong
            // error, and an empty one shows passnull.
            if (pass.length() > 9) {
                setPasswordError(true, getString(R.string.passlong));
            } else {
                isValid = true;
            }
        } else {
            setPasswordError(true, getString(R.string.passnull));
        }
        return isValid;
    }

    private void setAccountError(boolean enable, String msg) {
        if (enable) {
            tilAccount.getEditText().setError(msg);
        } else {
            tilAccount.setErrorEnabled(false);
        }
    }

    //检查网关
    private boolean _checkAccount(String name) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(name)) {
            // A name is accepted at 1 to 8 characters. For example, "abcdefghi" (9 characters)
            // shows the userlong error and returns false.
            if (name.length() > 8) {
                setAccountError(true, getString(R.string.userlong));
            } else {
                isValid = true;
            }
        } else {
            setAccountError(true, getString(R.string.usernonull));
        }
        return isValid;
    }
}
