/*
 * Robolectric checks of Platform's script-facing static calls, each against a fresh MainActivity
 * from launch(). Answers to scripts are read back from log lines under the tag ExportJavaFunction,
 * of the form "Platform.<name>: <payload>". Most calls post work or answers to the main looper, so
 * tests idle it before asserting. The download test also runs a local HTTP server and polls a
 * worker thread.
 */
package com.qm.hcyz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.qm.hcyz.wxapi.WXEntryActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private MainActivity activity;

    /**
     * Returns payloads in log order. The cut skips "Platform." (9 chars), the name and ": " (2
     * chars); for share the prefix "Platform.share: " is 5 + 11 = 16 chars.
     */
    static List<String> callbacks(String name) {
        List<String> values = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExportJavaFunction")) {
            if (item.msg.startsWith("Platform." + name + ": ")) {
                values.add(item.msg.substring(name.length() + 11));
            }
        }
        return values;
    }

    /**
     * null means no such callback, unlike "" for an empty payload.
     */
    static String lastCallback(String name) {
        List<String> values = callbacks(name);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /**
     * Runs everything queued on the main looper, where UI work and load or share answers are
     * posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void appAndDeviceFacts() {
        assertEquals("1001", Platform.gameId());
        assertEquals("1.0.0", Platform.getPackageVersion());
        // The width is compared in dp, as screenWidthDp gives, not in pixels.
        assertEquals(activity.getResources().getConfiguration().screenWidthDp, Platform.getScreenWidth());
    }

    @Test
    public void clipboardAndToast() {
        // The copy happens on the main thread, so the test idles before reading the clipboard; the
        // toast shows the text followed by a fixed suffix.
        Platform.setClipboard("abc");
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("abc 已复制", ShadowToast.getTextOfLatestToast());

        Platform.toast("hi");
        idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // Toasts from Platform.toast are centred on screen.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void openUrlAsksForABrowser() {
        // openUrl starts a chooser with a fixed title around a view intent for the URL, so the
        // user picks a browser.
        Platform.openUrl("https://example.com/");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("请选择浏览器", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/", view.getDataString());
    }

    @Test
    public void shareToWechat() {
        // A type 4 share with all fields answers "0" with a success toast, while type 4 alone
        // answers "-3" with a data-error toast.
        Platform.share("{\"type\":4,\"title\":\"t\",\"text\":\"x\",\"image\":\"i\",\"url\":\"u\"}");
        idle();
        assertEquals("0", lastCallback("share"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        Platform.share("{\"type\":4}");
        idle();
        assertEquals("-3", lastCallback("share"));
        assertEquals("分享数据错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatLogin() {
        // WeChat is not installed under Robolectric, so login only shows a toast.
        Platform.login();
        idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // Fakes WeChat's login reply: a SendAuth.Resp bundle is sent to this package, addressed
        // with the app's wxappid, and the intent this starts is replayed into WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.content = "weixin://sendresp?appid=" + Platform.getMetaData("wxappid");
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        Intent fromWechat = shadowOf(activity).getNextStartedActivity();
        // The token extra is added because WeChat's handleIntent checks for it.
        fromWechat.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, fromWechat).setup();
        // errCode stays at its default 0, so the callback carries 0 and the fake code.
        assertEquals("{\"errCode\":0,\"code\":\"wx-code\"}", lastCallback("login"));
    }

    @Test
    public void rewardVideoAd() {
        // Launch has already loaded a reward ad.
        assertTrue(Platform.isAdCached());
        // The first playAd shows the cached ad, which verifies and closes during the call, giving
        // 0 and starting a reload. The second call runs before that reload arrives and gets -1.
        // After idle both loads have landed, so an ad is cached again.
        Platform.playAd();
        Platform.playAd();
        idle();
        assertEquals(List.of("{\"code\":0}", "{\"code\":-1}"), callbacks("playAd"));
        assertTrue(Platform.isAdCached());
    }

    @Test
    public void feedAd() {
        ViewGroup feed = activity.findViewById(R.id.feed_container);
        // playFeed shows a cached ad, or loads one and shows it on arrival; after idle the
        // container holds exactly one view.
        Platform.playFeed();
        idle();
        assertEquals(1, feed.getChildCount());
        assertEquals(View.VISIBLE, feed.getVisibility());
        // closeFeed empties and hides the container at once and queues a reload that is not shown.
        Platform.closeFeed();
        idle();
        assertEquals(0, feed.getChildCount());
        assertEquals(View.INVISIBLE, feed.getVisibility());
    }

    @Test
    public void interactionAd() {
        Platform.playInteractionAd();
        idle();
        // The interaction ad appears as its own dialog, distinct from the splash.
        assertNotEquals(MainActivity.mSplashDialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherGames() {
        // Registers a launchable activity for a made-up package so openApp has something to start;
        // the launch intent must carry the type extra asserted below.
        ComponentName game = new ComponentName("com.other.game", "com.other.game.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(game, filter);
        assertTrue(Platform.openApp("com.other.game"));
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(game, launch.getComponent());
        assertEquals("110", launch.getStringExtra("type"));

        // An unknown package is reported as not installed, and openApp starts nothing.
        assertFalse(Platform.isAppInstalled("com.no.such.game"));
        assertFalse(Platform.openApp("com.no.such.game"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadApk() throws Exception {
        // One non-zero byte means a file of zeros would not match.
        byte[] apk = new byte[100000];
        apk[5] = 7;
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        // downloadApk names the file after the MD5 of the URL, under mnt/sdcard relative to the
        // working directory.
        File file = new File("mnt/sdcard", Platform.md5(url) + ".apk");
        try {
            Platform.downloadApk(url);
            idle();
            // The download runs on its own thread, so the test polls up to 100 times at 100 ms,
            // about 10 seconds, until it is idle.
            for (int i = 0; i < 100 && Platform.isDownloadingApk(); i++) {
                Thread.sleep(100);
            }
            // A second idle runs the install intent the worker posted.
            idle();
            assertTrue(callbacks("downloadApk").get(0).startsWith("{\"state\":0,"));
            assertEquals("{\"state\":1,\"progress\":100}", lastCallback("downloadApk"));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
            // The busy flag is cleared once the download ends.
            assertEquals("", Platform.currentDownloadApk());
        } finally {
            server.stop(0);
            file.delete();
        }

        // The server is stopped now, so the connection fails and the callback is state -1 with
        // progress 0.
        Platform.downloadApk(url);
        idle();
        for (int i = 0; i < 100 && Platform.isDownloadingApk(); i++) {
            Thread.sleep(100);
        }
        assertEquals("{\"state\":-1,\"progress\":0}", lastCallback("downloadApk"));
    }

    @Test
    public void md5() {
        // Digests are upper-case hex, and empty input gives an empty string, not the digest of
        // empty input.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Platform.md5("abc"));
        assertEquals("", Platform.md5(""));
    }

    @Test
    public void decrypt() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes("UTF-8"), "AES"));
        // Encrypted data is the prefix WESE plus Base64 of AES/ECB ciphertext under the 16-byte
        // key. Data without the prefix comes back unchanged, and text that is not JSON gives an
        // empty string.
        String data = "WESE" + Base64.getEncoder().encodeToString(cipher.doFinal("你好 game".getBytes("UTF-8")));
        assertEquals("你好 game", Platform.decrypt("{\"data\":\"" + data + "\",\"key\":\"0123456789abcdef\"}"));
        assertEquals("plain", Platform.decrypt("{\"data\":\"plain\"}"));
        assertEquals("", Platform.decrypt("not json"));
    }

    @Test
    public void analyticsEvents() {
        // An event with a param object logs the id and the params as a map; one without logs the
        // id alone.
        Platform.onEvent("{\"eventid\":\"level\",\"param\":{\"n\":3}}");
        Platform.onEvent("{\"eventid\":\"start\"}");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("TalkingDataGA");
        assertEquals("level {n=3}", events.get(0).msg);
        assertEquals("start", events.get(1).msg);
    }
}
