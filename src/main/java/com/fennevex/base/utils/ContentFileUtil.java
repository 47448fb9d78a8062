/*
 * File helpers for picked uris, the recordings folder and gallery saves. copyFile and saveBitmap
 * both feed a stream into saveToGallery, which writes into Movies or Pictures under a folder named
 * after the app. On Android 10 and later it inserts a MediaStore row with a relative path and
 * writes through the returned uri. On older versions it writes the file under external storage and
 * asks the media scanner to index it. getFilePathFromUri returns a file uri's path directly and
 * copies a content uri into the cache folder under its display name.
 */
package com.fennevex.base.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: turning a picked uri into a local file, the folder for video recordings, and
 * putting snapshots and recordings into the phone's gallery.
 */
public class ContentFileUtil {

    /**
     * Local path for uri. A file:// uri (or a bare path) gives its path; a content:// uri is
     * copied into the cache folder and the copy's path is returned. "" when it cannot be read.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        String scheme = uri.getScheme();
        // A uri without a scheme is taken as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return "";
        }
        String name = queryDisplayName(context, uri);
        if (name == null || name.isEmpty()) {
            // Without a display name the copy is named "<current millis>.tmp".
            name = System.currentTimeMillis() + ".tmp";
        }
        // getName keeps only the last path part, so a display name like "a/b.jpg" becomes "b.jpg"
        // in the cache folder; a later copy with the same name replaces it.
        File target = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // openInputStream may return null for a provider it cannot open, which gives "".
            if (in == null) {
                return "";
            }
            copy(in, out);
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** App-owned folder for recordings (no storage permission needed); created if missing. */
    public static String getSDPath(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_MOVIES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // False for a missing file as well as for a failed delete.
        return file.exists() && file.delete();
    }

    /** Copies the video at path into the gallery (Movies/<app name>). */
    public static boolean copyFile(Context context, String path) {
        File source = new File(path);
        if (!source.exists()) {
            return false;
        }
        // The source stream is closed here once saveToGallery has copied it.
        try (InputStream in = new FileInputStream(source)) {
            return saveToGallery(context, in, source.getName(), "video/mp4",
                    Environment.DIRECTORY_MOVIES, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Saves bitmap as a JPEG into the gallery (Pictures/<app name>). */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 95, compressed fully into memory before it is written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        return saveToGallery(context, new ByteArrayInputStream(bytes.toByteArray()),
                System.currentTimeMillis() + ".jpg", "image/jpeg",
                Environment.DIRECTORY_PICTURES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    private static boolean saveToGallery(Context context, InputStream in, String fileName, String mimeType,
                                         String publicDir, Uri collection) {
        // E.g. "Movies" plus the app name gives "Movies/<app name>".
        String folder = publicDir + File.separator + appName(context);
        try {
            // Android 10 (API 29) and up: RELATIVE_PATH is only honoured from that version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
                Uri uri = context.getContentResolver().insert(collection, values);
                // A null uri means the resolver refused the row, so nothing was written.
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    if (out == null) {
                        return false;
                    }
                    copy(in, out);
                }
                return true;
            }
            // Older versions write straight to the public folder on external storage.
            File dir = new File(Environment.getExternalStorageDirectory(), folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, fileName);
            try (OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            // Without the scan the new file would not show up in the gallery until the system
            // indexes it.
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()},
                    new String[]{mimeType}, null);
            return true;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String queryDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // The query asked for one column, so index 0 is the display name.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String appName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // Removes characters that are not allowed in file names, e.g. "A/B" becomes "AB"; a label
        // that ends up empty falls back to the package name.
        String name = label == null ? "" : label.toString().replaceAll("[\\\\/:*?\"<>|]", "").trim();
        return name.isEmpty() ? context.getPackageName() : name;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8 KB chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
