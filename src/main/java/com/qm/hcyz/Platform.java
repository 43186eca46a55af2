/*
 * Acts as the static bridge between the game script and native features. Results go back to the
 * script through ExportJavaFunction.CallBackToJS, keyed by Platform.class and a name such as
 * "share", "login", "playAd", "downloadApk", "onHide" or "onShow". Almost every method reaches the
 * app through MainActivity.instance, so calls need MainActivity.onCreate to have run first. Work
 * that touches UI or ad SDKs is posted through m_Handler so it runs on the main thread. Ads,
 * downloads and login are handed to AdPlayer, ApkDownloader and MainActivity, and JSON strings
 * carry arguments in and results out.
 */
package com.qm.hcyz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;
import com.tendcloud.tenddata.TalkingDataGA;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class Platform {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * in.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    public static String getMetaData(String key) {
        return MainActivity.instance.getMetaData(key);
    }

    public static void log(String log) {
        Log.i("Platform", log);
    }

    /**
     * Returns the mini-program SDK's local open id, not the TalkingData id stored in
     * MainActivity.deviceId.
     */
    public static String deviceId() {
        return MpsdkNativeUtils.getLocalOpenId();
    }

    public static String gameId() {
        return getMetaData("gameid");
    }

    public static String gamePath() {
        return getMetaData("gamepath");
    }

    public static void hideSplash() {
        JSBridge.hideSplash();
    }

    public static void onHideCallback() {
        ExportJavaFunction.CallBackToJS(Platform.class, "onHide", "");
    }

    public static void onShowCallback() {
        ExportJavaFunction.CallBackToJS(Platform.class, "onShow", "");
    }

    /**
     * Brand, model and release are joined with no separators.
     */
    public static String device() {
        return android.os.Build.BRAND + android.os.Build.MODEL + android.os.Build.VERSION.RELEASE;
    }

    public static String getPackageVersion() {
        PackageManager packageManager = MainActivity.instance.getPackageManager();
        // This fallback is returned when the package lookup fails.
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(MainActivity.instance.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void setClipboard(final String text) {
        ClipboardManager clipboard = (ClipboardManager) MainActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
        // The clip is set on the calling thread; only the confirmation toast is posted to the main
        // thread.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.instance, text + " 已复制", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void openUrl(String url) {
        Intent action = new Intent();
        action.setAction(Intent.ACTION_VIEW);
        action.setData(Uri.parse(url));
        // A chooser is always shown, even if only one browser can open the URL.
        MainActivity.instance.startActivity(Intent.createChooser(action, "请选择浏览器"));
    }

    public static void toast(final String content) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                Toast messageToast = Toast.makeText(MainActivity.instance, content, Toast.LENGTH_SHORT);
                messageToast.setGravity(Gravity.CENTER, 0, 0);
                messageToast.show();
            }
        });
    }

    /**
     * Cached screen size in dp, where 0 means it has not been measured yet.
     */
    private static int screenWidth;
    private static int screenHeight;

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            getScreenProperty();
        }
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) {
            getScreenProperty();
        }
        return screenHeight;
    }

    private static void getScreenProperty() {
        WindowManager wm = (WindowManager) MainActivity.instance.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;  //资源 px 值
        int height = dm.heightPixels;  //资源 px 值
        float density = dm.density;  //像素密度
        // Dividing by density converts pixels to dp, and the cast truncates. For example,
        // 1080x2340 px at density 3.0 gives 360x780.
        screenWidth = (int) (width / density);  //逻辑 dp 值
        screenHeight = (int) (height / density);  //逻辑 dp 值
    }

    //---------------------------------------------share---------------------------------------

    public static void share(final String shareInfo) {
        // shareInfo must be a JSON object with type, title, text, image and url. A missing key or
        // bad JSON throws before sharing and reports "-3". Otherwise the listener reports "0" on
        // success, "-1" on error and "-2" on cancel, each with a toast.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();

                try {
                    JSONObject args = new JSONObject(shareInfo);
                    sp.setShareType(args.getInt("type"));
                    sp.setTitle(args.getString("title"));
                    sp.setText(args.getString("text"));
                    sp.setImageUrl(args.getString("image"));
                    sp.setUrl(args.getString("url"));

                    // A new listener is set on the shared WeChat platform for every share,
                    // replacing the one before.
                    cn.sharesdk.framework.Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

                    // 设置分享事件回调
                    wechat.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onComplete(cn.sharesdk.framework.Platform platform, int i, HashMap<String, Object> hashMap) {
                            onShareCallback("0");
                            Platform.toast("分享成功");
                        }

                        @Override
                        public void onError(cn.sharesdk.framework.Platform platform, int i, Throwable throwable) {
                            onShareCallback("-1");
                            Platform.toast("分享失败");
                        }

                        @Override
                        public void onCancel(cn.sharesdk.framework.Platform platform, int i) {
                            onShareCallback("-2");
                            Platform.toast("取消分享");
                        }
                    });

                    // 执行图文分享
                    wechat.share(sp);
                } catch (JSONException e) {
                    onShareCallback("-3");
                    Platform.toast("分享数据错误");
                }
            }
        });
    }

    public static void onShareCallback(String result) {
        ExportJavaFunction.CallBackToJS(Platform.class, "share", result);
    }

    // -------------------------------------------login----------------------------------------------------

    public static void login() {
        // The result does not return from this call; it is delivered to the script later through
        // onLoginCallback.
        MainActivity.instance.login();
    }

    /**
     * The user info is sent to the script as JSON text under the name "login".
     */
    public static void onLoginCallback(JSONObject userInfo) {
        ExportJavaFunction.CallBackToJS(Platform.class, "login", userInfo.toString());
    }

    // -------------------------------------------ad----------------------------------------------------

    public static void playAd() {
        // Ad display is posted to the main thread; isAdCached below is not, and runs on the
        // caller's thread.
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                AdPlayer.playAd();
            }
        });

    }

    public static boolean isAdCached() {
        return AdPlayer.isAdCached();
    }

    public static void onPlayAdCallback(JSONObject result) {
        // The play result reaches the script as JSON text under "playAd".
        ExportJavaFunction.CallBackToJS(Platform.class, "playAd", result.toString());
    }

    public static void playFeed() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                AdPlayer.playFeed();
            }
        });
    }

    public static void closeFeed() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                AdPlayer.closeFeed();
            }
        });
    }

    public static void playInteractionAd() {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                AdPlayer.playInteractionAd();
            }
        });
    }

    // ----------------------------------------其他-----------------------------------------------------

    public static boolean isAppInstalled(String packageName) {
        return ApkDownloader.isAppInstalled(packageName);
    }

    public static boolean isDownloadingApk() {
        return ApkDownloader.isDownloadingApk();
    }

    public static String currentDownloadApk() {
        return ApkDownloader.currentDownloadApk();
    }

    public static String md5(String text) {
        // Returns the uppercase hex MD5 of the text's bytes in the platform default charset, and
        // "" for null or empty input. Each byte is masked with 0xff so negative bytes do not
        // sign-extend, and single digits are padded, so 0x0a becomes "0A"; the result has 32
        // characters.
        if (TextUtils.isEmpty(text))
            return "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(text.getBytes());
            String result = "";
            for (byte b : digest) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result.toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "null";
        }
    }

    public static void downloadApk(final String url) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The file name is the MD5 of the URL, so the same URL always maps to the same
                // file name. Only an immediate false from downloadAPK is reported here, as state
                // -1 with progress 0.
                if (!ApkDownloader.downloadAPK(url, "mnt/sdcard", Platform.md5(url) + ".apk")) {
                    onDownloadCallback(-1, 0);
                }
            }
        });
    }

    public static void onDownloadCallback(int state, int progress) {
        // Sends {"state":…,"progress":…} to the script under "downloadApk".
        JSONObject data = new JSONObject();
        try {
            data.put("state", state);
            data.put("progress", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ExportJavaFunction.CallBackToJS(Platform.class, "downloadApk", data.toString());
    }

    public static boolean openApp(String packageName) {
        // Returns true whenever the package is installed, even if it has no launch intent and
        // nothing is started. A launched app gets the extra "type" set to "110".
        if (isAppInstalled(packageName)) {
            Intent intent = MainActivity.instance.getPackageManager().
                    getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.putExtra("type", "110");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainActivity.instance.startActivity(intent);
            }
            return true;
        }
        return false;
    }

    public static String decrypt(String args) {
        // args is JSON with "data" and an optional "key". Data starting with the four-character
        // prefix has that prefix removed and is decrypted with the key; any other data is returned
        // unchanged. If the JSON is malformed, the result is "".
        String ret = "";
        try {
            JSONObject data = new JSONObject(args);
            ret = data.getString("data");
            if (ret.startsWith("WESE")) {
                ret = AESUtil.decrypt(ret.substring(4), data.getString("key"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    public static void onEvent(String args) {
        try {
            // Expects JSON with "eventid" and an optional "param" object, whose values are all
            // read as strings into the map. Without param, the event is logged with no parameters;
            // if the JSON is malformed, nothing is sent.
            JSONObject data = new JSONObject(args);
            String eventId = data.getString("eventid");
            JSONObject param = data.optJSONObject("param");
            if (param != null) {
                Map<String, Object> params = new HashMap<>();
                Iterator<String> it = param.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    params.put(key, param.getString(key));
                }
                TalkingDataGA.onEvent(eventId, params);
            } else {
                TalkingDataGA.onEvent(eventId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
