/*
 * Checks the login screen from the launcher onward: the database opened on start, the permission
 * request through AndPermission's screens, Bluetooth switched on once they are granted, and a
 * dialog pointing to settings when they are denied. It also checks that bad input keeps the user
 * on the screen and that a good login is stored once, opens home and fills the fields on the next
 * visit. startWithoutPermissions undoes the base class's granted permissions and enabled
 * Bluetooth, so the launch path is seen from its start. type fills both fields, taps login and
 * idles the main looper; stored MeshBean rows are read straight from the database with DBFlow
 * queries.
 */
package com.gartalin.happyfamily;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.gartalin.happyfamily.admin.LoginActivity;
import com.gartalin.happyfamily.admin.javaBean.MeshBean;
import com.gartalin.happyfamily.base.AppDatabase;
import com.gartalin.happyfamily.base.MyCache;
import com.gartalin.happyfamily.index.IndexActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class LoginActivityTest extends AppTest {
    /**
     * The permissions in the order the app must ask for them; assertArrayEquals checks the order
     * as well.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};

    @Test
    public void launcherOpensDatabaseShowsLoginAsksPermissionsThenSwitchesBluetoothOn() {
        PermissionActivity asking = startWithoutPermissions();

        PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertFalse(adapter.isEnabled());

        // The shadow's grants are set too, so any later check of granted state agrees with the
        // result passed in below.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so this
        // reports every permission granted.
        int[] granted = new int[PERMISSIONS.length];
        asking.onRequestPermissionsResult(request.requestCode, PERMISSIONS, granted);
        assertTrue(adapter.isEnabled());
    }

    @Test
    public void deniedPermissionsLeaveBluetoothOffAndPointToSettings() {
        PermissionActivity asking = startWithoutPermissions();

        PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(request.requestCode, PERMISSIONS, denied);

        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // After the denial a dialog must be showing, and Bluetooth stays off.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusesEmptyOrTooLongFieldsAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // A 9-letter account and a 10-digit password both get the too-long error, while the good
        // case below passes 8 and 9, so those are the limits.
        type(login, "abcdefghi", "0123456789");
        assertEquals(login.getString(R.string.userlong), field(login, R.id.til_account).getError());
        assertEquals(login.getString(R.string.passlong), field(login, R.id.til_password).getError());

        // An empty account and a password of only spaces both count as missing, since spaces are
        // dropped before the checks.
        type(login, "", "  ");
        assertEquals(login.getString(R.string.usernonull), field(login, R.id.til_account).getError());
        assertEquals(login.getString(R.string.passnull), field(login, R.id.til_password).getError());

        // Each of these has one field too long and the other valid, so one bad field is enough to
        // refuse.
        type(login, "abcdefghi", "123456789");
        type(login, "abcdefgh", "0123456789");

        // Nothing started, the screen not finishing and no stored row show that every refused
        // attempt was stopped before saving.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertTrue(SQLite.select().from(MeshBean.class).queryList().isEmpty());
    }

    @Test
    public void goodInputIsStoredOnceOpensHomeAndFillsTheNextVisit() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Spaces anywhere are removed: " abcd efgh" becomes "abcdefgh" (8) and "1234 56789"
        // becomes "123456789" (9), each at its limit.
        type(login, " abcd efgh", "1234 56789");

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        // Home receives the cleaned credentials under the extras meshName and pass.
        assertEquals("abcdefgh", home.getStringExtra("meshName"));
        assertEquals("123456789", home.getStringExtra("pass"));
        assertTrue(login.isFinishing());
        List<MeshBean> meshes = SQLite.select().from(MeshBean.class).queryList();
        assertEquals(1, meshes.size());
        assertEquals("abcdefgh", meshes.get(0).meshName);
        assertEquals("123456789", meshes.get(0).pass);
        // MyCache keeps the same cleaned pair for the rest of the app.
        assertEquals("abcdefgh", MyCache.getInstance().getUsername());
        assertEquals("123456789", MyCache.getInstance().getPassword());

        // A fresh login screen pre-fills both fields from the stored row.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("abcdefgh", field(again, R.id.til_account).getText().toString());
        assertEquals("123456789", field(again, R.id.til_password).getText().toString());
        // Logging in again with the same pair must not add a second row.
        type(again, "abcdefgh", "123456789");
        assertEquals(1, SQLite.select().from(MeshBean.class).queryList().size());
    }

    /**
     * Starts the launcher entry on a phone that has not granted the permissions and has Bluetooth
     * off; returns AndPermission's screen that asks for them.
     */
    private PermissionActivity startWithoutPermissions() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The launcher entry is resolved from the manifest, so the test checks that LoginActivity
        // really is what the phone starts.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        String entry = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), entry);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                launcher.setClassName(app, entry)).setup().get();

        // The database file must exist right after start, before any login is stored.
        assertTrue(app.getDatabasePath(AppDatabase.NAME).exists());
        assertTrue(SQLite.select().from(MeshBean.class).queryList().isEmpty());
        assertTrue(login.findViewById(R.id.btLogin).isShown());
        assertTrue(login.findViewById(R.id.til_account).isShown());

        // The login screen's first start is AndPermission's screen, with the permission list under
        // KEY_INPUT_PERMISSIONS.
        Intent ask = shadowOf(login).getNextStartedActivity();
        assertArrayEquals(PERMISSIONS, ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS"));
        // Without a rationale to show, the first screen hands over to a second that requests.
        Robolectric.buildActivity(PermissionActivity.class, ask).setup();
        // The returned screen is the one whose permission request the tests answer.
        return next(login, PermissionActivity.class);
    }

    private static void type(Activity login, String name, String pass) {
        field(login, R.id.til_account).setText(name);
        field(login, R.id.til_password).setText(pass);
        login.findViewById(R.id.btLogin).performClick();
        // Idling runs what the click posted, so errors, starts and saves are visible to the
        // caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText field(Activity login, int layout) {
        return ((TextInputLayout) login.findViewById(layout)).getEditText();
    }
}
