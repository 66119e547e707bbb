/*
 * Settings screen for the home view. It shows the cached mesh name as its title, opens
 * ScanActivity to add a device, and reports its outcome back to its caller through result codes.
 * Logging out sets the first-login flag again and returns result 404. A successful add returns
 * result 100.
 */
package com.gartalin.happyfamily.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.happyfamily.R;
import com.gartalin.happyfamily.admin.config.ScanActivity;
import com.gartalin.happyfamily.base.MyCache;

public class IndexSettingActivity extends AppCompatActivity {

    @BindView(R.id.login_out)
    Button loginOut;
    @BindView(R.id.leftBtn)
    ImageView leftBtn;
    @BindView(R.id.titleTx)
    TextView titleTx;
    @BindView(R.id.rightBtn)
    TextView rightBtn;
    @BindView(R.id.add_device)
    Button addDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_setting);
        ButterKnife.bind(this);

        // The right-hand title-bar button is not used on this screen, so it is hidden.
        rightBtn.setVisibility(View.GONE);
        titleTx.setText(MyCache.getInstance().getMeshName());

    }


    /**
     * One handler for three buttons, dispatched on the clicked view's id.
     */
    @OnClick({R.id.add_device, R.id.leftBtn, R.id.login_out})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_device:
                Intent intent = new Intent(this, ScanActivity.class);
                // Request code 100 is matched in onActivityResult below.
                startActivityForResult(intent, 100);
                break;

            case R.id.leftBtn:
                finish();
                break;

            case R.id.login_out:
                // The first-login flag is set again before the screen closes with 404, so the
                // caller can tell a logout from a plain back press, which returns no result.
                MyCache.getInstance().setIsFirstLogin(true);
                setResult(404);
                finish();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scan that reports 100 for request 100 passes 100 upward. Any other result leaves
        // this screen open.
        if (requestCode == 100 && resultCode == 100) {
            setResult(100);
            finish();

        }
    }
}
