package cn.peldedor.hbez.utils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;

import cn.peldedor.hbez.constants.Constants;

public class CommenUtils {

    /**
     * Whether the address is on the app's own domain: the API's host or a host under it. Only
     * those pages get the user's data or open in the app's web view.
     */
    public static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        String own = Uri.parse(Constants.SERVICE_URL).getHost();
        return host != null && (host.equalsIgnoreCase(own) || host.toLowerCase().endsWith("." + own));
    }

    /**
     * Opens a scanned link of another site in the browser, outside the app's web view and its
     * bridge.
     */
    public static void openInBrowser(Context ctx, String url) {
        try {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Read access to the photo album: READ_MEDIA_IMAGES from Android 13, READ_EXTERNAL_STORAGE
     * before.
     */
    public static boolean checkReadPhotoEPermission(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return checkSelfPermission(ctx, new String[]{Manifest.permission.READ_MEDIA_IMAGES});
        }
        return checkSelfPermission(ctx, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * True only if every permission is granted.
     */
    public static boolean checkSelfPermission(Context ctx, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ctx.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The file path of a content uri: the media store's DATA column when it has one, else a copy
     * of the content in the cache dir. Null when the content can't be read.
     */
    public static String getRealPathFromUri(Context ctx, Uri uri) {
        try (Cursor cursor = ctx.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(ctx.getCacheDir(), "content_" + System.currentTimeMillis());
        try {
            return FileIOUtils.writeFileFromIS(file, ctx.getContentResolver().openInputStream(uri)) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The file's bytes in Base64, or null when it can't be read.
     */
    public static String imageToBase64(String path) {
        byte[] bytes = FileIOUtils.readFile2BytesByStream(path);
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
