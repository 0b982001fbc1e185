// Stand-in for the face SDK demo's IntentUtil (com.baidu.idl.face.api, not served): holds the collected images
// for the verify page.
package com.baidu.idl.face.api.utils;

public class IntentUtil {

    private static final IntentUtil INSTANCE = new IntentUtil();

    private String[] imageArray;

    private IntentUtil() {
    }

    public static IntentUtil getInstance() {
        return INSTANCE;
    }

    public void setImageArray(String[] imageArray) {
        this.imageArray = imageArray;
    }
}
