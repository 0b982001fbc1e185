/*
 * Runs an in-app update as a DialogFragment. showFragment packs the options into arguments, and
 * onCreateDialog reads them into fields and builds the dialog. The positive button calls download,
 * which installs an existing file or fetches the APK on a worker thread, then posts install to the
 * main thread. The downloading flag is shared between the main-thread click handler and that
 * worker.
 */
package cn.peldedor.hbez.ui.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.peldedor.hbez.utils.ToastUtils;

import com.ycbjie.ycupdatelib.AppUpdateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Update dialog: shows the title and change log, downloads the APK into
 * AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH under the app's external files dir and opens the
 * installer. A forced update can't be dismissed and stays open; a tap during a download is
 * ignored.
 */
public class UpdateFragment extends DialogFragment {

    /**
     * These fields are filled in onCreateDialog from the arguments, not from showFragment, so they
     * are restored when the system recreates the fragment.
     */
    private boolean isForceUpdate;
    private String apkUrl;
    private String apkFileName;
    private String fileProviderAuthority;
    /**
     * Volatile because the worker thread clears the flag while the main thread reads it on each
     * tap.
     */
    private volatile boolean downloading;

    /**
     * apkFileName is fixed per version, so an APK already downloaded for it is installed again
     * without a new download. md5 is not checked (every caller passes null).
     */
    public static void showFragment(FragmentActivity activity, boolean isForceUpdate, String apkUrl, String apkFileName,
                                    String title, String changeLog, String fileProviderAuthority, String md5) {
        Bundle args = new Bundle();
        args.putBoolean("isForceUpdate", isForceUpdate);
        args.putString("apkUrl", apkUrl);
        args.putString("apkFileName", apkFileName);
        args.putString("title", title);
        args.putString("changeLog", changeLog);
        args.putString("fileProviderAuthority", fileProviderAuthority);
        UpdateFragment fragment = new UpdateFragment();
        fragment.setArguments(args);
        // A non-cancelable forced update ignores back presses and outside touches.
        fragment.setCancelable(!isForceUpdate);
        fragment.show(activity.getSupportFragmentManager(), "UpdateFragment");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reading the arguments bundle here, instead of constructor fields, lets a recreated
        // fragment rebuild the same dialog.
        Bundle args = requireArguments();
        isForceUpdate = args.getBoolean("isForceUpdate");
        apkUrl = args.getString("apkUrl");
        apkFileName = args.getString("apkFileName");
        fileProviderAuthority = args.getString("fileProviderAuthority");
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("changeLog"))
                .setPositiveButton("立即更新", null);
        // A forced update offers no way out: it has no negative button and is not cancelable.
        if (!isForceUpdate) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        // The click is set once shown, so a forced update keeps the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // download sets the flag before its thread starts, so a second quick tap already sees
            // it and starts nothing.
            if (!downloading) {
                download(requireContext().getApplicationContext());
            }
            // A non-forced dialog closes on the tap while the download continues, because the
            // worker holds only the application context.
            if (!isForceUpdate) {
                dismiss();
            }
        }));
        return dialog;
    }

    private void download(Context context) {
        // For an apkFileName of "v2", the file is v2.apk inside the APP_UPDATE_DOWN_APK_PATH
        // folder of the external files dir.
        File apkFile = new File(context.getExternalFilesDir(null),
                AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH + File.separator + apkFileName + ".apk");
        // The file only appears through the rename below, after a complete copy, so an existing
        // file is taken as a finished download and installed directly.
        if (apkFile.exists()) {
            install(context, apkFile);
            return;
        }
        ToastUtils.show("正在下载新版本");
        // Set on the main thread before the worker exists, which closes the window for a double
        // start.
        downloading = true;
        new Thread(() -> {
            // Bytes go to a .tmp sibling first, so a partial download is never mistaken for a
            // finished APK.
            File tmpFile = new File(apkFile.getPath() + ".tmp");
            // Creates the update folder on first use.
            tmpFile.getParentFile().mkdirs();
            Request request = new Request.Builder().url(apkUrl).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                // A non-2xx status becomes an IOException, so it takes the same cleanup path as
                // network errors.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // Copies in 8 KB chunks. Both streams close before the rename that follows.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmpFile)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                tmpFile.renameTo(apkFile);
                // install is posted to the main looper rather than started from the worker.
                new Handler(Looper.getMainLooper()).post(() -> install(context, apkFile));
            } catch (Exception e) {
                e.printStackTrace();
                // Deleting the partial temp file lets the next tap start over from scratch.
                tmpFile.delete();
                ToastUtils.show("下载失败，请稍后重试");
            }
            // Cleared after success and after failure alike, so another tap can start a new
            // download.
            downloading = false;
        }).start();
    }

    /**
     * The APK is shared through the app's FileProvider, whose authority is the given one plus
     * ".provider".
     */
    private void install(Context context, File apkFile) {
        Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority + ".provider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the context is the application context, not an activity.
        // The read grant lets the installer open the FileProvider uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
