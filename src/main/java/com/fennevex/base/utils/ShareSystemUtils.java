/*
 * shareWechatFriend builds one ACTION_SEND intent whose payload depends on the Android version.
 * From Android 10, copyToDownloads makes a shareable MediaStore copy; on earlier versions,
 * readText inlines the file's text. isInstalled then decides whether the intent goes straight to
 * the WeChat package or through a chooser. Any failure along the way ends the call without showing
 * anything.
 */
package com.fennevex.base.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sharing files through the system share sheet.
 */
public class ShareSystemUtils {
    /**
     * This package name is used both for the install check and as the explicit target of the send
     * intent.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Shares file to a WeChat chat when WeChat is installed, otherwise through the system chooser.
     * The file lives in the app's private folder, so a copy is first placed in Downloads through
     * MediaStore (Android 10+) and that copy's content uri is shared with read permission.
     */
    public static void shareWechatFriend(Context context, File file) {
        // A null or missing file returns without a message to the user, as every later failure
        // does.
        if (file == null || !file.exists()) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = copyToDownloads(context, file);
            if (uri == null) {
                return;
            }
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this grant, the receiving app cannot open the content uri.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // No shared Downloads collection before Android 10 and file:// uris may not leave the
            // app: the log text itself is shared.
            String text = readText(file);
            if (text == null) {
                return;
            }
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        Intent intent;
        if (isInstalled(context, WECHAT_PACKAGE)) {
            send.setPackage(WECHAT_PACKAGE);
            intent = send;
        } else {
            // The chooser title is the file name.
            intent = Intent.createChooser(send, file.getName());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Uri copyToDownloads(Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        // insert creates an empty Downloads entry named after the file, and yields null when the
        // resolver refuses it.
        Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // try-with-resources closes both streams, even when the copy fails halfway.
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports end of file with -1.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8; files in any other encoding would show garbled text.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks only for basic info; a missing package throws NameNotFoundException,
            // which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
