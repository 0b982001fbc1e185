// Stand-in for DialogX's IOSStyle (DialogXIOSStyle, which no registry serves): the served core's MaterialStyle.
package com.kongzue.dialogx.style;

public class IOSStyle extends MaterialStyle {

    public static IOSStyle style() {
        return new IOSStyle();
    }
}
