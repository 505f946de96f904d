/*
 * Exercises AccountCenter on Robolectric with a real test activity and a main-looper handler.
 * Results that AccountCenter reports are read back as the newest log entry under the tag Unity
 * once the main looper idles. Requests it posts are captured by the handler from setUp, which also
 * forwards some codes to AccountCenter's main-thread methods. Installed packages, network state,
 * files and the clipboard are staged through Robolectric shadows or the activity before each
 * check. JUnit builds a fresh instance per test, so the message list and activity never carry
 * over.
 */
package com.talrivel.accountkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.WaitKt.waitFor;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    private Activity activity;
    private AccountCenter accountCenter;
    /**
     * Copies of every message the handler received, in arrival order.
     */
    private final List<Message> messages = new ArrayList<>();

    @Before
    public void setUp() {
        // setup drives the activity through create, start and resume, so it is live when
        // AccountCenter gets it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The game's handler: it hands the main-thread codes on, as the README shows.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles msg once handleMessage returns, which would
                // clear what and obj.
                messages.add(Message.obtain(msg));
                // Codes without a case, such as 1004, 1012 and 1000, are only recorded.
                switch (msg.what) {
                    case 1010: accountCenter.screenShotToShareMianThread((String) msg.obj, msg.arg1); break;
                    case 1011: accountCenter.SendTrackEventMainThread(msg.arg1, (String) msg.obj); break;
                    case 1013: accountCenter.checkIsInstallAppInMainThread(msg.arg1); break;
                    case 1003: accountCenter.loginMainThread((String) msg.obj); break;
                    case 1005: accountCenter.logoutMainThread(); break;
                    case 1006: accountCenter.lastLogin(msg.obj); break;
                }
            }
        };
        // The handler reads accountCenter only while handling a message, which happens after this
        // assignment.
        accountCenter = new AccountCenter(activity, handler);
    }

    private String lastUnityMessage() {
        // Idling runs anything posted to the main looper first; with no Unity log entry, logs.get
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.get(logs.size() - 1).msg;
    }

    private String screenshot() throws Exception {
        // Three arbitrary bytes suffice: the tests need an existing file, and the same path with
        // .missing appended is absent.
        File file = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getPath();
    }

    private void installTapTap() throws Exception {
        PackageInfo tapTap = new PackageInfo();
        tapTap.packageName = "com.taptap";
        shadowOf(activity.getPackageManager()).installPackage(tapTap);
        // Adds an activity filtering ACTION_SEND_MULTIPLE for image types, so a share intent aimed
        // at com.taptap resolves.
        ComponentName shareActivity = new ComponentName("com.taptap", "com.taptap.ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(shareActivity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(shareActivity, filter);
    }

    @Test
    public void lifecycleReachesUnity() {
        // Each lifecycle call is checked right after it runs, and every one sends an empty payload
        // after the colon.
        accountCenter.onPause();
        assertEquals("XCodeMsgManager.AppWillResignActive: ", lastUnityMessage());
        accountCenter.onResume();
        assertEquals("XCodeMsgManager.AppDidBecomeActive: ", lastUnityMessage());
        accountCenter.onStart();
        assertEquals("XCodeMsgManager.AppEnterForeground: ", lastUnityMessage());
        accountCenter.onStop();
        assertEquals("XCodeMsgManager.AppEnterBackground: ", lastUnityMessage());
    }

    @Test
    public void sharedImagesReportTheirOutcomeToUnity() throws Exception {
        String image = screenshot();
        // Share type 1 with an existing file succeeds.
        accountCenter.screenShotToShare(image, 1, "sender");
        assertEquals("XCodeMsgManager.ShareSuccess: ", lastUnityMessage());

        // A missing file is reported as -1_ followed by the reason and the path.
        accountCenter.screenShotToShare(image + ".missing", 4, "sender");
        assertEquals("XCodeMsgManager.ShareFailed: -1_image not found: " + image + ".missing", lastUnityMessage());

        // Type 103 fails on the type alone, even though the file exists.
        accountCenter.screenShotToShare(image, 103, "sender");
        assertEquals("XCodeMsgManager.ShareFailed: error share type:103", lastUnityMessage());

        // Type 999 with a missing file reports a separate ShareSaveFailed outcome.
        accountCenter.screenShotToShare(image + ".missing", 999, "sender");
        assertEquals("XCodeMsgManager.ShareSaveFailed: SaveToAlbum Error", lastUnityMessage());
    }

    @Test
    public void tapTapShareHandsTheImageOnThroughTheFileProvider() throws Exception {
        String image = screenshot();
        // Before the com.taptap package is installed, type 201 fails with payload 1.
        accountCenter.screenShotToShare(image, 201, "209866");
        assertEquals("XCodeMsgManager.ShareFailed: 1", lastUnityMessage());

        installTapTap();
        accountCenter.screenShotToShare(image, 201, "209866");
        assertEquals("XCodeMsgManager.ShareSuccess: ", lastUnityMessage());
        // The started intent targets com.taptap and carries the sender argument as app_id.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.taptap", share.getPackage());
        assertEquals("209866", share.getStringExtra("app_id"));
        // The image goes out as a content URI under the file provider authority, not as the raw
        // file path.
        Uri uri = share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", uri.getScheme());
        assertEquals("com.xd.ssrpg.fileprovider", uri.getAuthority());
    }

    @Test
    public void installedAppsAreCountedForUnity() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Only the package entry is needed for type 101; the result is JSON that echoes apptype
        // with res 1 or 0.
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        accountCenter.checkIsInstallApp(101);
        assertEquals("{\"apptype\":101,\"res\":1}", lastUnityMessage().replace("XCodeMsgManager.CheckIsInstallAppRes: ", ""));

        // Type 201 reports 0 until installTapTap runs, then 1.
        accountCenter.checkIsInstallApp(201);
        assertEquals("{\"apptype\":201,\"res\":0}", lastUnityMessage().replace("XCodeMsgManager.CheckIsInstallAppRes: ", ""));
        installTapTap();
        accountCenter.checkIsInstallApp(201);
        assertEquals("{\"apptype\":201,\"res\":1}", lastUnityMessage().replace("XCodeMsgManager.CheckIsInstallAppRes: ", ""));
    }

    @Test
    public void emulatorChecksAndTheirJson() throws Exception {
        // IsSimulator returns 1000 here.
        assertEquals(1000, accountCenter.IsSimulator(""));
        JSONObject json = new JSONObject(accountCenter.getSimulatorJson());
        // The JSON holds one object per check with a result flag; under Robolectric the light
        // sensor check comes back true.
        assertTrue(json.getJSONObject("notHasLightSensorManager").getBoolean("result"));
        // checkPipes also maps each probed path to a text note; /dev/qemu_pipe is absent here, so
        // result is false.
        assertEquals("文件不存在", json.getJSONObject("checkPipes").getString("/dev/qemu_pipe"));
        assertFalse(json.getJSONObject("checkPipes").getBoolean("result"));
        assertTrue(json.has("isFeatures"));
        assertTrue(json.has("checkIsNotRealPhone"));
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        // The version, build code and build config string are fixed values of the test app.
        assertEquals("1.0.0", accountCenter.getAppVersion());
        assertEquals("1", accountCenter.getBuildCode());
        assertEquals("android_autobuild 1.0.0", accountCenter.getBuildConfig());
        // Asset text keeps each line's newline, and a missing asset gives an empty string rather
        // than an error.
        assertEquals("first line\nsecond line\n", accountCenter.getAssetsTxtFile("notice.txt"));
        assertEquals("", accountCenter.getAssetsTxtFile("missing.txt"));
        assertEquals("com.talrivel.accountkit", accountCenter.getPackageName());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi maps to 1001, mobile to 101 and no active network to 0.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1001, accountCenter.getDeviceNetworkStatus(""));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(101, accountCenter.getDeviceNetworkStatus(""));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, accountCenter.getDeviceNetworkStatus(""));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        accountCenter.JoinPasteboard("invite-42");
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Null is stored as empty text rather than leaving the old clip in place.
        accountCenter.JoinPasteboard(null);
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void requestsArePostedToTheGamesHandler() throws Exception {
        // Each call posts exactly one message, and waitFor holds until all seven have arrived.
        accountCenter.login("login-args");
        accountCenter.logout("");
        accountCenter.jumpToUpdate(2, "taptap://update", "https://example.com/update");
        accountCenter.openUrlInWeb("https://example.com/news", 1);
        accountCenter.SendTrackEvent(3, "level_up");
        accountCenter.onKeyback("");
        accountCenter.delayLastLogin("last-login", 10);
        waitFor(() -> messages.size() == 7);

        int[] codes = new int[7];
        for (int i = 0; i < 7; i++) {
            codes[i] = messages.get(i).what;
        }
        // Arrival order matches call order, with the 10 ms delayLastLogin landing last.
        assertEquals("[1003, 1005, 1004, 1012, 1011, 1000, 1006]", java.util.Arrays.toString(codes));
        assertEquals("login-args", messages.get(0).obj);
        // jumpToUpdate packs code, scheme and url into one JSONObject as obj.
        JSONObject update = (JSONObject) messages.get(2).obj;
        assertEquals(2, update.getInt("code"));
        assertEquals("taptap://update", update.getString("scheme"));
        assertEquals("https://example.com/update", update.getString("url"));
        assertEquals("https://example.com/news", messages.get(3).obj);
        assertEquals(1, messages.get(3).arg1);
        assertEquals(3, messages.get(4).arg1);
        assertEquals("level_up", messages.get(4).obj);
        assertEquals("last-login", messages.get(6).obj);

        // delayLogin posts the same 1003 code as login, only later.
        accountCenter.delayLogin("delayed-login", 10);
        waitFor(() -> messages.size() == 8);
        assertEquals(1003, messages.get(7).what);
        assertEquals("delayed-login", messages.get(7).obj);
    }

    @Test
    public void roleKeyFourClosesTheGame() {
        // Only the first argument differs: 1 keeps the activity open, and 4 finishes it.
        accountCenter.submitLoginGameRole("1", "s1", "Hero", "u1", "10", "900", "0");
        assertFalse(activity.isFinishing());
        accountCenter.submitLoginGameRole("4", "s1", "Hero", "u1", "10", "900", "0");
        assertTrue(activity.isFinishing());
    }
}
