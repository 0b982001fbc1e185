package cn.peldedor.hbez.picture;

import android.text.TextUtils;

import com.luck.picture.lib.entity.LocalMedia;

public class MediaPathUtils {

    /**
     * The file path of the picked media: the compressed file if any, else the cropped one, else the
     * original; a content uri gives way to the real path.
     */
    public static String getRealPathFromMedia(LocalMedia media) {
        String path;
        if (media.isCompressed()) {
            path = media.getCompressPath();
        } else if (media.isCut()) {
            path = media.getCutPath();
        } else {
            path = media.getPath();
        }
        if (TextUtils.isEmpty(path) || path.startsWith("content://")) {
            path = media.getRealPath();
        }
        return path;
    }
}
