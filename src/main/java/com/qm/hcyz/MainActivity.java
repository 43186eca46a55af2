/*
 * Hosts the game and runs its startup. onCreate shows a splash, starts the SDKs, the analytics
 * account and the ad caches, registers with WeChat, and loads config.ini through checkApkUpdate.
 * Only when that update check reports 1 does initEngine build the LayaAir GameEngine plugin and
 * place its view in game_container; any other result finishes the activity. With no network, a
 * settings dialog opens instead, and onActivityResult reruns the whole check when the user comes
 * back. Static fields expose the running activity and the ad objects to other classes such as
 * Platform, and isLoad gates every call on mPlugin, since mPlugin exists only after initEngine.
 */
package com.qm.hcyz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.MobSDK;
import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;
import com.qmo.game.mpsdk.utils.OnInitCallbackListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import java.io.InputStream;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

public class MainActivity extends Activity {
    /**
     * Request code passed to the network settings screen; onActivityResult matches it to restart
     * the update check.
     */
    public static final int AR_CHECK_UPDATE = 1;
    /**
     * Assigned at the start of onCreate; Platform's static helpers reach the activity through it,
     * so they work only once onCreate has run.
     */
    public static MainActivity instance;
    public static TTAdManager adManager;
    public static TTAdNative adNative;
    public static FrameLayout feedContainer;
    public static SplashDialog mSplashDialog;
    /**
     * TalkingData device id; it is also set as the analytics account in onCreate.
     */
    public static String deviceId = "";

    private static FrameLayout gameContainer;

    public IWXAPI api;

    /**
     * Becomes true only at the end of initEngine, so the lifecycle overrides skip mPlugin while
     * the update check is still pending or has failed.
     */
    boolean isLoad = false;
    boolean isExit = false;

    private IPlugin mPlugin = null;
    private IPluginRuntimeProxy mProxy = null;
    private BroadcastReceiver wxReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else because later steps in onCreate, such as Platform.gameId inside
        // initMPSDK, read meta-data through this static.
        instance = this;

        // requestFeature has to run before any content is set; setContentView only happens later,
        // in initEngine.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        JSBridge.mMainActivity = this;

        mSplashDialog = new SplashDialog(this);
        mSplashDialog.showSplash();

        // The engine is not built here; checkApkUpdate starts it from its callback, which may come
        // later or not at all.
        checkApkUpdate(this);

        // The game id comes from the "gameid" manifest meta-data; the completion callback is
        // empty.
        MpsdkNativeUtils.initMPSDK(this, Platform.gameId(), new OnInitCallbackListener() {
            @Override
            public void complete() {
            }
        }, null);

        deviceId = TalkingDataGA.getDeviceId(this);
        TDGAAccount.setAccount(deviceId);

        adManager = TTAdSdk.getAdManager();
        adNative = adManager.createAdNative(this);
        // instance is this activity, which was assigned above.
        adManager.requestPermissionIfNecessary(instance);

        // Ads are cached at startup so they are ready when the game later asks Platform to play
        // them.
        AdPlayer.cacheAds();
        AdPlayer.cacheFeed(false);
        AdPlayer.cacheInteractionAd(false);

        regToWx();

        // 用户同意协议
        MobSDK.submitPolicyGrantResult(true, null);
    }

    /**
     * Reads an entry from the application's manifest meta-data. If the entry is stored as a
     * number, getString yields null and the int is turned into text instead, so a numeric entry
     * 123 gives "123" and a missing key gives "0". If the package lookup fails, the result is "".
     */
    public String getMetaData(String key) {
        String value = "";
        try {
            String packageName = getPackageName();
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
            if (value == null) {
                value = "" + appInfo.metaData.getInt(key, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    // 注册到微信
    private void regToWx() {
        // The app id comes from the "wxappid" meta-data. It is final so that the broadcast
        // receiver below can reuse it.
        final String WX_APP_ID = getMetaData("wxappid");

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);

        // 将应用的appId注册到微信
        api.registerApp(WX_APP_ID);

        //建议动态监听微信启动广播进行注册到微信
        registerReceiver(wxReceiver = new BroadcastReceiver() {
            // Each refresh broadcast registers the same app id again. The receiver is kept in
            // wxReceiver so that onDestroy can unregister it.
            @Override
            public void onReceive(Context context, Intent intent) {

                // 将该app注册到微信
                api.registerApp(WX_APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Platform.login calls this. When WeChat is not installed, only a toast is shown and no
     * request is sent.
     */
    public void login() {
        if (api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        } else {
            Platform.toast("未安装微信");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MpsdkNativeUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void initEngine() {
        // The runtime proxy is created before the engine and attached to it before
        // game_plugin_init, along with the options.
        mProxy = new RuntimeProxy(this);

        mPlugin = new GameEngine(this);

        mPlugin.game_plugin_set_runtime_proxy(mProxy);
        mPlugin.game_plugin_set_option("localize", "false");

        // The script URL includes the installed versionName, so each app version loads a matching
        // script path.
        mPlugin.game_plugin_set_option("gameUrl", "https://game-web.example/" + Platform.getPackageVersion() + "/index.js");    // 正式版

        mPlugin.game_plugin_init(3);

        // 获取游戏画面视图
        View rootView = mPlugin.game_plugin_get_view();
        // The layout is set only here, after the update check has passed; until then only the
        // splash dialog is visible.
        setContentView(R.layout.activity_main);

        gameContainer = findViewById(R.id.game_container);
        gameContainer.addView(rootView);

        feedContainer = findViewById(R.id.feed_container);
        // The feed container starts hidden.
        feedContainer.setVisibility(View.INVISIBLE);

        isLoad = true;
    }

    /**
     * Returns true without checking when the config disables the network check; otherwise there
     * must be active network info that is both available and connected.
     */
    public boolean isOpenNetwork(Context context) {
        if (config.GetInstance().m_bCheckNetwork == false) {
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager.getActiveNetworkInfo() != null
                && connManager.getActiveNetworkInfo().isAvailable()
                && connManager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * The "yes" button opens the wireless settings with p_nType as the request code, so returning
     * from them triggers onActivityResult. The "no" button cancels the dialog and finishes the
     * activity.
     */
    public void settingNetwork(final Context context, final int p_nType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("连接失败，请检查网络或与开发商联系")
                .setMessage("是否对网络进行设置?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent;
                    // The legacy SDK string is parsed: levels above 10 use the standard settings
                    // action, and older ones target the settings component directly.
                    if (Integer.valueOf(Build.VERSION.SDK) > 10) {
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(
                                "com.android.settings",
                                "com.android.settings.WirelessSettings");
                        intent.setComponent(comp);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    ((Activity) context).startActivityForResult(intent, p_nType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });

        AlertDialog alert = builder.create();
        // Tapping outside the dialog does not close it, so the user has to pick one of the two
        // buttons.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * When IsHandleUpdateAPK is "0", which is the default, the callback gets 1 at once. Otherwise
     * AutoUpdateAPK supplies the value. When offline, the callback is never called, and the
     * settings dialog takes over.
     */
    public void checkApkUpdate(final Context context,
                               final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {
            String IsHandleUpdateAPK = config.GetInstance().getProperty(
                    "IsHandleUpdateAPK", "0");
            if (!"0".equals(IsHandleUpdateAPK)) {
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context, new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer value) {
                        Log.e("", ">>>>>>>>>>>>>>>>>>");
                        callback.onReceiveValue(value);
                    }
                });
            } else {
                Log.e("0",
                        "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        } else {
            this.settingNetwork(context, AR_CHECK_UPDATE);// 设置网络
        }
    }

    /**
     * config.ini is read from the classpath and re-initialised on every call, including retries
     * from onActivityResult, before the check runs.
     */
    public void checkApkUpdate(final Context context) {
        // 初始化config参数
        InputStream is = this.getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(is);

        checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                // A result of 1 starts the engine; any other value closes the activity.
                if (value == 1) {
                    initEngine();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings return is handled, and resultCode is ignored, because the check tests
        // the network again anyway.
        switch (requestCode) {
            case AR_CHECK_UPDATE:
                checkApkUpdate(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Besides pausing the engine, the game script is told onHide; onResume mirrors this with
        // onShow.
        if (isLoad) {
            mPlugin.game_plugin_onPause();
            Platform.onHideCallback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad) {
            mPlugin.game_plugin_onResume();
            Platform.onShowCallback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registration made by regToWx in onCreate.
        unregisterReceiver(wxReceiver);
        if (isLoad) {
            mPlugin.game_plugin_onDestory();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
