package cn.peldedor.hbez.face;

/**
 * static final String literals are inlined where they are used, so changing a value requires
 * recompiling the callers.
 */
public class Config {

    // license 文件名称
    public static final String LICENSE_NAME = "idl-license.face-android";

    // 授权 key 文件名称
    public static final String KEY_NAME = "idl-key.face-android";

    // license ID
    public static final String LICENSE_KEY = "YOUR_LICENSE_ID";
}
