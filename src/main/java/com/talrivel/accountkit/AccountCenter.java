/*
 * Bridges a Unity game and the Android host: Unity calls these public methods, and results and
 * events go back through UnityPlayer.UnitySendMessage to the "XCodeMsgManager" object. Queries
 * such as version, device, memory, network and emulator checks answer directly. Requests that need
 * the host's own handling are wrapped in a Message with a numeric what code and posted to the
 * Handler given to init; the share and install-check logic lives in the MainThread-named methods.
 * init must run first, since nearly every method dereferences activity or handler, and it sets the
 * static sdkInit flag that the delayed-login threads poll. screenShotToShare stores tapAppId,
 * which the SHARETYPE_TAPREP share case later reads.
 */
package com.talrivel.accountkit;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.taptapshare.TapTapShareBuilder;
import com.taptapshare.TapTapShareUtil;
import com.unity3d.player.UnityPlayer;
import com.xd.share.cn.XDShare;
import com.xd.share.cn.callback.XDShareCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Most methods are thin entry points for Unity; several are empty and only keep the call surface
 * complete.
 */
public class AccountCenter extends AccountCenterBase{

    public static String TAG="AccountCenter";
    /**
     * Static, so it is shared by every instance and by the retry threads of delayLogin and
     * delayLastLogin, which keep waiting while it is false.
     */
    public static boolean sdkInit = false;
    public static boolean unityInit = false;
    Activity activity;
    Handler handler;
    AccountCenter accountCenter;

    /**
     * Overwritten by senderName in screenShotToShare and passed as the app id to
     * TapTapShareBuilder in the SHARETYPE_TAPREP case.
     */
    String tapAppId = "209866";
    String account_sid = "";
    String role_name = "";
    String channelname = "android";

    boolean useTapDB = false;

    int pid = -1;
    /**
     * Field initializers run in order, so pid first holds -1 and is then set to the current
     * process id, which also becomes the only element here; getSysInfo passes this array so index
     * 0 of the result is this process.
     */
    int[]myMempid = {pid = android.os.Process.myPid()};

    /**
     * Delegates to init so activity and handler are set before any other call can use them.
     */
    public AccountCenter(Activity act, Handler h) {
        init(act,h);
    }


    /**
     * Order matters: activity must be stored before getBuildConfig, which reads an asset through
     * it.
     */
    public void init(Activity act, Handler h) {
        activity = act;
        handler = h;
        sdkInit =  true;
        accountCenter = this;

        // getBuildConfig returns "" rather than null on failure, so a missing asset simply skips
        // the substring check.
        String config = getBuildConfig();
        if(config!=null && config.contains("android_autobuild"))
        {
            useTapDB = false;
        }

    }
    /**
     * Share codes arrive as shareType from Unity; SHARETYPE_TWITTER and SHARETYPE_LINE have no
     * case in screenShotToShareMianThread and end in its default branch, and SHARETYPE_FACEBOOK is
     * reused as an app type by checkIsInstallAppInMainThread.
     */
    private static final int SHARETYPE_WECHAT = 1;
    private static final int SHARETYPE_WECHATFRIEND = 2;
    private static final int SHARETYPE_QQ = 3;
    private static final int SHARETYPE_WEIBO = 4;
    private static final int SHARETYPE_TWITTER = 102;
    private static final int SHARETYPE_FACEBOOK = 101;
    private static final int SHARETYPE_TAPREP = 201;
    private static final int SHARETYPE_LINE = 103;

    /**
     * Routes to SaveToAlbum instead of any share target.
     */
    private static final int SHARETYPE_SAVE = 999;
    //shareCallMainland 为国内分享回调，大家可以根据自身实际需要进行回调逻辑补充，

    private XDShareCallback shareCallMainland = new XDShareCallback() {
        // shareCallMainland is passed to every XDShare.shareImage call, so these three callbacks
        // are the only result path for the four mainland share types.
        @Override
        public void onSuccess() {
            UnityPlayer.UnitySendMessage("XCodeMsgManager", "ShareSuccess", "");
        }

        @Override
        public void onCancel() {
            UnityPlayer.UnitySendMessage("XCodeMsgManager", "ShareCancel", "");
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            // The payload joins code and message with an underscore, e.g. errCode 3 and errMsg
            // "denied" give "3_denied".
            UnityPlayer.UnitySendMessage("XCodeMsgManager", "ShareFailed", errCode +"_"+errMsg );
        }




    };
    /**
     * The settings argument is ignored; only the static flag is raised.
     */
    public void unityInit(String settings) {
        AccountCenter.unityInit = true;
    }

    public void checkProducts() {

    }

    public void onCreate() {}

    public void onRestart() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onNewIntent(Intent intent) {}


    /**
     * Always reports true, whatever the state.
     */
    public boolean showExitDialog() {
        return true;
    }

    public void onDestroy() {}

    /**
     * Each lifecycle hook below sends one fixed event name with an empty payload: pause and resume
     * map to resign and become active, start and stop to foreground and background.
     */
    public void onPause() {
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "AppWillResignActive", "");
    }

    public void onResume() {
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "AppDidBecomeActive", "");
    }

    public void onStart() {
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "AppEnterForeground", "");
    }

    public void onStop() {
        UnityPlayer.UnitySendMessage("XCodeMsgManager", "AppEnterBackground", "");
    }

    public void onKeyback(String args) {
        // args is ignored; an empty message with what 1000 is all the handler receives.
        handler.sendEmptyMessage(1000);
    }



    /**
     * Returns 0 with no active network, 1001 for Wi-Fi, 101 for mobile data and 1 for any other
     * connected type; args is not used.
     */
    public int getDeviceNetworkStatus(String args){

        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return 0;
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1001; // 通过 WiFi 访问互联网
        } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 101; // 通过移动数据访问互联网
        }
        return 1;
    }

    /**
     * Only packages args as obj under what 1003, so it can be called from any thread, which
     * delayLogin relies on.
     */
    public void login(String args) {
        Log.e(TAG, "======== login");

        Message msg = new Message();
        msg.obj = args;
        msg.what = 1003;
        handler.sendMessage(msg);
    }

    public void loginMainThread(String args) {
    }

    public void lastLogin(Object obj) {
    }

    public void switchAccount() {
    }
    public void relogin(String openid, String openkey, String paykey) {
    }

    public void accountStatus() {
    }

    public void accountswitch() {
    }

    public void openWeb() {
    }


    /**
     * login is called from the background thread once sdkInit is true; that is enough here because
     * login only posts a Message.
     */
    public void delayLogin(final String data, final int milliseconds) {
        new Thread(new Runnable() {
                @Override
            public void run() {
                try {
                    // While sdkInit is false, each retry starts a new thread that sleeps the same
                    // amount again, so this polls without end until init has run.
                    Thread.sleep(milliseconds);
                    if (sdkInit == false) {
                        delayLogin(data, milliseconds);
                    } else {
                        login(data);
                    }
                } catch ( Exception e) {
                    e.printStackTrace();
                }
                }
            }).start();
    }

    /**
     * Same wait-and-retry pattern as delayLogin, but on success it posts obj under what 1006
     * directly instead of calling lastLogin.
     */
    public void delayLastLogin(final Object obj, final int milliseconds) {
        new Thread(new Runnable() {

                @Override
            public void run() {
                try {
                    Thread.sleep(milliseconds);
                    if (sdkInit == false) {
                        delayLastLogin(obj, milliseconds);
                    } else {
                        Message msg = new Message();
                        msg.obj = obj;
                        msg.what = 1006;

                        handler.sendMessage(msg);
                    }
                } catch ( Exception e) {
                    e.printStackTrace();
                }
                }
            }).start();
    }

    /**
     * Only roleName is kept; key "4" finishes the activity and any other key does nothing more. A
     * null key throws.
     */
    public void submitLoginGameRole(String key,String serverNum, String roleName,String userID,String userLevel, String fightValue,String vipLevel) {
        role_name = roleName;

        if(key.equals("4")){
            activity.finish();
        }

    }

    public void changePassword(){

    }
    /**
     * args is ignored; the message with what 1005 carries no obj.
     */
    public void logout(String args){
        Log.e(TAG, "======== logout");
        Message msg = new Message();
        msg.what = 1005;
        handler.sendMessage(msg);
    }
    public void logoutMainThread() {
    }

    public void JoinPasteboard(String text) {
        // Null becomes "" so ClipData.newPlainText always gets a string; an empty clip still
        // replaces the current clipboard content.
        if (text == null || text.equals("")) {
            text = "";
        }
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("Label", text));
    }

    /**
     * The three arguments travel as one JSONObject in obj under what 1004; if a put throws, the
     * exception is printed and nothing is sent.
     */
    public void jumpToUpdate(int code, String scheme, String url) {
        try {
            Message msg = new Message();
            msg.what = 1004;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("scheme", scheme);
            jsonObject.put("url", url);
            msg.obj = jsonObject;
            handler.sendMessage(msg);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to "android" when Build.BRAND is null or empty.
     */
    public String getDevice() {
        String model = android.os.Build.BRAND;

        if (model != null && !model.equals("")) {
            return model;
        }
        return "android";
    }
    /**
     * getExternalFilesDirs gives one app-specific directory per storage volume; the first that is
     * removable and not emulated is returned.
     */
    public String getSdCardPath() {
        File[] files = activity.getExternalFilesDirs(null);
        for (int i = 0; i < files.length; i++) {
            File directory = files[i];
            boolean isremove = Environment.isExternalStorageRemovable(directory);
            boolean isemulated = Environment.isExternalStorageEmulated(directory);

            if (isremove == true && isemulated == false) {
                Log.w("UnityEcho", "getSdCardPath directory.getPath():" + directory.getPath());
                return directory.getPath();
            }
        }
        // Fallback is the root of primary external storage, not an app-specific directory like the
        // loop's result.
        Log.w("UnityEcho", "getSdCardPath getExternalStorageDirectory():" + Environment.getExternalStorageDirectory().getAbsolutePath());
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }


    /**
     * tapAppId must be set here, before posting, because the SHARETYPE_TAPREP case reads it when
     * the 1010 message is handled.
     */
    public void screenShotToShare(String filePath, int shareType, String senderName) {
        tapAppId = senderName;
        Message msg = new Message();
        msg.what = 1010;
        msg.obj = filePath;
        msg.arg1 = shareType;
        handler.sendMessage(msg);
    }


    public  void SaveToAlbumAndShare(final String filepath,final int shareType) {

    }


    /**
     * The four mainland cases differ only in the first two arguments to XDShare.shareImage and
     * report back through shareCallMainland; the other cases reply to Unity themselves.
     */
    public void screenShotToShareMianThread(String filePath, int shareType) {
        switch (shareType){
            //微信
            case SHARETYPE_WECHAT:
            {UnityPlayer.UnitySendMessage("XCodeMsgManager", "SendLogger", "SHARETYPE_WECHAT :" + filePath +" type:"+shareType);
                String imgSrc = Uri.parse(filePath).getPath();
                XDShare.shareImage(0, 0, imgSrc, shareCallMainland);}
                break;

            //微信朋友圈
            case SHARETYPE_WECHATFRIEND:
            {UnityPlayer.UnitySendMessage("XCodeMsgManager", "SendLogger", "SHARETYPE_WECHATFRIEND :" + filePath +" type:"+shareType);
                String imgSrc = Uri.parse(filePath).getPath();
                XDShare.shareImage(0, 1, imgSrc, shareCallMainland);
            }
            break;

            //qq
            case SHARETYPE_QQ:
            {UnityPlayer.UnitySendMessage("XCodeMsgManager", "SendLogger", "SHARETYPE_QQ :" + filePath +" type:"+shareType);
                String imgSrc = Uri.parse(filePath).getPath();
                XDShare.shareImage(1, 1, imgSrc, shareCallMainland);
            }
            break;

            //微博
            case SHARETYPE_WEIBO:
            {UnityPlayer.UnitySendMessage("XCodeMsgManager", "SendLogger", "SHARETYPE_WEIBO :" + filePath +" type:"+shareType);
                String imgSrc = Uri.parse(filePath).getPath();
                XDShare.shareImage(2, 0, imgSrc, shareCallMainland);
            }
            break;

            //tap记录分享
            case SHARETYPE_TAPREP: {
                UnityPlayer.UnitySendMessage("XCodeMsgManager", "SendLogger", "SHARETYPE_TAPREP :" + filePath +" type:"+shareType);
                // The list holds one Uri from getUriFromFile, which is null when the file does not
                // exist.
                ArrayList<Uri> images = new ArrayList<>();
                File share_file = new File(filePath);
                images.add(getUriFromFile(activity, share_file));
                int ret = (new TapTapShareBuilder()).addTitle("").addAppId(tapAppId).addFooterImageUrls(images).build().share(activity);
                // A return of 0 counts as success; any other code is sent to Unity as a decimal
                // string.
                if (ret == 0) {
                    UnityPlayer.UnitySendMessage("XCodeMsgManager", "ShareSuccess", "");
                } else {
                    UnityPlayer.UnitySendMessage("XCodeMsgManager", "ShareFailed", ret + "");
                }
                break;
            }
            case SHARETYPE_SAVE:
            {
                UnityPlayer.UnitySendMessage("XCodeMsgManager", "SendLogger", "SHARETYPE_SAVE :" + filePath +" type:"+shareType);
                // SaveToAlbum sends its own ShareSaveSuccess or ShareSaveFailed event, so no share
                // result is sent here.
                SaveToAlbum(filePath);
                break;
            }
            default:
            //未识别的分享
            {
                // Unknown codes come back as text, e.g. 102 gives "error share type:102".
                UnityPlayer.UnitySendMessage("XCodeMsgManager", "ShareFailed", "error share type:" + shareType);
                break;
            }
        }
    }

    /**
     * Returns null for a null or missing file; on API 24 and newer a content Uri from
     * FileProvider, otherwise a file Uri.
     */
    public static Uri getUriFromFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //第二参数是在manifest.xml定义的 authorities
            uri = FileProvider.getUriForFile(context, "com.xd.ssrpg.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
    /**
     * insertImage copies the image into the system gallery under a title made of "SSRPG" followed
     * by the current epoch milliseconds; only FileNotFoundException is turned into
     * ShareSaveFailed, and other exceptions leave this method.
     */
    public void SaveToAlbum(String filePath){
        // 把文件插入到系统图库
        String saveTitle = "SSRPG"+System.currentTimeMillis();

        try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    filePath, saveTitle, "SSRPG SCREENSHOT");
            UnityPlayer.UnitySendMessage("XCodeMsgManager", "ShareSaveSuccess", "");
        } catch (FileNotFoundException e) {

            UnityPlayer.UnitySendMessage("XCodeMsgManager", "ShareSaveFailed", "SaveToAlbum Error");
            e.printStackTrace();
        }

    }



    /**
     * str is ignored; the activity is finished first, then the process is killed.
     */
    public void quitApplication(String str) {
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
    }

    /**
     * Posts what 1009 with no data.
     */
    public void appstoreReview(String args) {
        try {
            handler.sendEmptyMessage(1009);
        } catch ( Exception err) {
            err.printStackTrace();
        }
    }
    public void fetchSDKNotification(String type) {}
    public void setLocalNotification(String identifier, int seconds, int count, String message) {}
    /**
     * Returns "0.0.0" if the package lookup fails and "" if the package has no versionName.
     */
    public String getAppVersion() {
        String versionName = "0.0.0";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);

            versionName = info.versionName == null ? "" : info.versionName;
            return versionName;
        } catch ( Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }
    /**
     * versionCode as a decimal string, or "0" if the lookup fails.
     */
    public String getBuildCode() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            int versionCode = info.versionCode;
            return "" + versionCode;
        } catch ( Exception e) {
            e.printStackTrace();
        }
        return "0";
    }
    public String getAppChannel() {
        return channelname;
    }
    /**
     * Reads at most 256 bytes in a single read, so longer content is cut off, then trims it. An
     * empty asset makes read return -1, the String constructor throws, and the catch yields ""
     * just as a missing asset does.
     */
    public String getBuildConfig() {

        try (InputStream is = activity.getAssets().open("buildconfig")) {
            byte[] buffer = new byte[256];
            int length = is.read(buffer);
            return new String(buffer, 0, length).trim();
        } catch ( Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public String getPackageName() {
        // Gives a fixed fallback name when init has not stored an activity.
        return activity == null ? "com.xd.rotk.unknow": activity.getApplication().getPackageName();
    }
    public String getFontName() { return ""; }
    public void otherOrder(int itemIndex) {}

    /**
     * itemIndex goes in arg1 and itemName in obj under what 1011.
     */
    public void SendTrackEvent(int itemIndex,String itemName) {
        Message msg = new Message();
        msg.what = 1011;
        msg.arg1 = itemIndex;
        msg.obj = itemName;
        handler.sendMessage(msg);
    }

    public void SendTrackEventMainThread(int itemIndex,String itemName) {}
    /**
     * url goes in obj and type in arg1 under what 1012.
     */
    public void openUrlInWeb(String url,int type) {

        Message msg = new Message();
        msg.what = 1012;
        msg.obj = url;
        msg.arg1 = type;
        handler.sendMessage(msg);
    }
    public void setUserInfoToApp(String idCardName,String accountName,String idCardNumber, String credit) {}

    public void sendgatrack(String category, String action, String label, int value) { }

    /**
     * Returns 0 only when all four checks are negative, otherwise 1000. The && chain stops at the
     * first positive check, so readCpuInfo starts its process only after the sensor and build
     * checks pass.
     */
    public int IsSimulator(String args)
    {
        if(!notHasLightSensorManager(activity) && !isFeatures() &&
                !checkIsNotRealPhone() && !checkPipes())
            return 0;
        return 1000;
    }

    /**
     * Total PSS of this process in kilobytes, or 0 if reading it throws.
     */
    public int getMemoryUsage(String args)
    {
        try {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            return memoryInfo.getTotalPss();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void echo(String msg)
    {
        Log.w("UnityEcho", msg );
    }

    /**
     * Every line gets a '\n' appended, so the result ends with a newline even if the asset does
     * not; a missing asset returns "".
     */
    public String getAssetsTxtFile(String fileName)
    {
        try (InputStream is = activity.getAssets().open( fileName );
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line = null;
            StringBuilder builder = new StringBuilder();
            while( (line = reader.readLine()) != null ) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch ( Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when the device has no default light sensor.
     */
    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (null == lightSensor) {
            return true;
        } else
            return false;
    }

    /**
     * 根据特征参数设备信息来判断是否为模拟器
     * @return true 为模拟器
     */
    public static boolean isFeatures() {
        // A single matching build property is enough to return true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MODEL.contains("MuMu")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.MANUFACTURER.contains("Netease")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     *是否为电脑上模拟的设备
     * @return true 为模拟器
     */
    public static boolean checkIsNotRealPhone() {
        // An empty string also counts as emulated, so a failure to read cpuinfo gives true.
        String cpuInfo = readCpuInfo();
        if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))||cpuInfo.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 读取CPU信息
     */
    public static String readCpuInfo() {
        // Lines are joined with no separator and lowercased, which is what checkIsNotRealPhone
        // expects; an IOException leaves the result "".
        String result = "";
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine = "";
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }
        return result;
    }

    /**
     * 判断模拟器的特有文件
     * @return true 为模拟器
     */
    public static boolean checkPipes() {
        // Returns at the first path that exists.
        for (int i = 0; i < known_pipes.length; i++) {
            String pipes = known_pipes[i];
            File qemu_socket = new File(pipes);
            if (qemu_socket.exists()) {
                Log.v("Result:", "Find pipes!");
                return true;
            }
        }
        Log.i("Result:", "Not Find pipes!");
        return false;
    }

    /**
     * 模拟器的特有文件
     **/
    private static String[] known_pipes = {"/dev/socket/qemud", "/dev/qemu_pipe"};


    /**
     * Produces one JSON object per check holding its result, a description and the raw inputs.
     * Each check runs again here, so cpuinfo is read twice, once inside checkIsNotRealPhone and
     * once for the cpuInfo field.
     */
    public String getSimulatorJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject featuresObject = new JSONObject();
            featuresObject.put("result", isFeatures());
            featuresObject.put("desc", "根据部分特征参数设备信息来判断是否为模拟器");
            featuresObject.put("Build.FINGERPRINT", Build.FINGERPRINT);
            featuresObject.put("Build.MODEL", Build.MODEL);
            featuresObject.put("Build.MANUFACTURER", Build.MANUFACTURER);
            featuresObject.put("Build.BRAND", Build.BRAND);
            featuresObject.put("Build.DEVICE", Build.DEVICE);
            featuresObject.put("Build.PRODUCT", Build.PRODUCT);
            jsonObject.put("isFeatures",featuresObject);

            JSONObject realPhoneObject = new JSONObject();
            realPhoneObject.put("result", checkIsNotRealPhone());
            realPhoneObject.put("desc", "根据CPU是否为电脑来判断是否为模拟器");
            realPhoneObject.put("cpuInfo", readCpuInfo());
            jsonObject.put("checkIsNotRealPhone",realPhoneObject);

            JSONObject sensObject = new JSONObject();
            sensObject.put("result", notHasLightSensorManager(activity));
            sensObject.put("desc", "依据是否存在光传感器来判断是否为模拟器");
            jsonObject.put("notHasLightSensorManager",sensObject);

            JSONObject pipesObject = new JSONObject();
            pipesObject.put("result", checkPipes());
            pipesObject.put("desc", "检测模拟器的特有文件");

            // Each pipe path becomes a key whose text value says whether the file exists.
            for (int i = 0; i < known_pipes.length; i++) {
                String pipes = known_pipes[i];
                File qemu_socket = new File(pipes);
                if (qemu_socket.exists()) {
                    pipesObject.put(pipes,"文件存在");
                }else
                {
                    pipesObject.put(pipes,"文件不存在");
                }
            }
            jsonObject.put("checkPipes",pipesObject);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Returns {"Memory":{"PSS_Memory":a,"Info_Memory":b}}: a comes from ActivityManager for the
     * pid in myMempid, b from Debug.getMemoryInfo, both in kilobytes; returns "" on any exception.
     */
    public String getSysInfo(String args)
    {
        try {
            ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);

            int pss = activityManager.getProcessMemoryInfo(myMempid)[0].getTotalPss();
            JSONObject jsonObject = new JSONObject();
            JSONObject memObject = new JSONObject();
            memObject.put("PSS_Memory", pss);
            memObject.put("Info_Memory", memoryInfo.getTotalPss());
            jsonObject.put("Memory", memObject);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Posts what 1014 with no data; args is ignored.
     */
    public void checkPermission(String args)
    {
        handler.sendEmptyMessage(1014);
    }

    /**
     * 检测对应应用是否安装
     * @param apptype  101 fb
     */
    public void checkIsInstallApp(int apptype)
    {
        // apptype goes in arg1 under what 1013.
        Message msg = new Message();
        msg.what = 1013;
        msg.arg1 = apptype;
        handler.sendMessage(msg);
    }

    /**
     * Unity only gets a CheckIsInstallAppRes reply for SHARETYPE_FACEBOOK or SHARETYPE_TAPREP; for
     * any other apptype nothing is sent.
     */
    public void checkIsInstallAppInMainThread(int apptype)
    {
        if(apptype == SHARETYPE_FACEBOOK)
        {
            PackageManager pm = activity.getPackageManager();
            // res counts how many of these four packages are installed, so it ranges from 0 to 4
            // rather than being a flag.
            String[] fbpkgs = new String[]{"com.facebook.orca" ,  "com.facebook.katana" , "com.example.facebook" ,"com.facebook.android"  };
            int findapp = 0;
            for(String fbpkg : fbpkgs)
            {
                PackageInfo packageInfo = null;
                 try{
                     // A missing package makes getPackageInfo throw; the empty catch leaves
                     // packageInfo null, so it is not counted.
                     packageInfo = pm.getPackageInfo(fbpkg,PackageManager.GET_META_DATA);
                 }catch(Exception e) {

                 }
                if(packageInfo != null)
                {
                    findapp += 1;
                }
            }
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("apptype",apptype);
                jsonObject.put("res",findapp);
                // Example payload with two of the packages present: {"apptype":101,"res":2}.
                UnityPlayer.UnitySendMessage("XCodeMsgManager", "CheckIsInstallAppRes", jsonObject.toString());
            }catch(Exception e) {}


        }else {
            try{
                if(apptype == SHARETYPE_TAPREP)
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("apptype",apptype);
                    int installTap = 0;
                    //检查是否有TAP以及TAP的版本是否支持分享。
                    if(TapTapShareUtil.checkTapTapInstall(activity) && TapTapShareUtil.checkTapTapSupportShare(activity))
                    {
                        installTap = 1;
                    }
                    jsonObject.put("res",installTap);
                    UnityPlayer.UnitySendMessage("XCodeMsgManager", "CheckIsInstallAppRes", jsonObject.toString());
                }
            }catch(Exception e) {}
        }
    }

}
