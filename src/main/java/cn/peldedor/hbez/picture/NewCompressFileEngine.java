/*
 * Adapts Luban's compressor to PictureSelector's CompressFileEngine. The whole source list is
 * handed to Luban at once, and each result is reported back per source key through the key-value
 * callback.
 */
package cn.peldedor.hbez.picture;

import android.content.Context;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * PictureSelector's compression, done by Luban. Images under 100 KB stay as they are; a failed
 * compression hands back no path, so the original is used.
 */
public class NewCompressFileEngine implements CompressFileEngine {

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        // ignoreBy takes the size threshold in KB. The empty onStart means nothing is reported
        // before the work begins.
        Luban.with(context).load(source).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String source, File compressFile) {
                // Each source key is paired with the absolute path of its compressed output. The
                // null check lets a caller pass no listener.
                if (call != null) {
                    call.onCallback(source, compressFile.getAbsolutePath());
                }
            }

            @Override
            public void onError(String source, Throwable e) {
                if (call != null) {
                    // A null value for the key tells PictureSelector that this source has no
                    // compressed path.
                    call.onCallback(source, null);
                }
            }
        }).launch();
    }
}
