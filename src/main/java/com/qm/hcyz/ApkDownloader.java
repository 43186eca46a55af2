/*
 * Downloads one APK at a time on a background thread into dir/fileName. It reports to
 * Platform.onDownloadCallback(state, progress) with state 0 while running, 1 when done and -1 on
 * an IOException. After a successful download it posts a package-install view of the file to the
 * main thread through Platform.m_Handler. The URL being fetched doubles as the busy flag that
 * isDownloadingApk and currentDownloadApk read.
 */
package com.qm.hcyz;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {
    /**
     * Empty means idle; volatile because the worker thread clears it while other threads read it.
     */
    private static volatile String downloadingUrl = "";

    public static boolean isAppInstalled(String packageName) {
        try {
            // A missing package shows up as NameNotFoundException, which becomes false.
            MainActivity.instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDownloadingApk() {
        return !downloadingUrl.isEmpty();
    }

    public static String currentDownloadApk() {
        return downloadingUrl;
    }

    public static boolean downloadAPK(final String url, final String dir, final String fileName) {
        // A second request while one runs is refused with false and starts nothing.
        if (isDownloadingApk()) {
            return false;
        }
        downloadingUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(dir, fileName);
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // This is -1 when the server sends no length; then no progress steps are
                    // reported, only the final 1, 100.
                    long total = connection.getContentLength();
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int len, percent = -1;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                            done += len;
                            // Reports only when the whole percent changes. With total 100000, a
                            // first read of 8192 bytes gives 819200 / 100000 = 8, and because
                            // percent starts at -1 that first step always reports.
                            if (total > 0 && done * 100 / total != percent) {
                                percent = (int) (done * 100 / total);
                                Platform.onDownloadCallback(0, percent);
                            }
                        }
                    }
                    // Sent after both streams are closed, so the file is complete.
                    Platform.onDownloadCallback(1, 100);
                    // The install view is started from the main thread.
                    Platform.m_Handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainActivity.instance.startActivity(intent);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    Platform.onDownloadCallback(-1, 0);
                }
                // Cleared after success or an IOException, so a new download may start.
                downloadingUrl = "";
            }
        }).start();
        return true;
    }
}
