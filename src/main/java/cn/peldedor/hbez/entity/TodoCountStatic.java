/*
 * Task counts. all is read as given, not computed from no and yes.
 */
package cn.peldedor.hbez.entity;

public class TodoCountStatic {
    private int no;  // pending
    private int yes;  // done
    private int all;

    public int getNo() {
        return no;
    }

    public int getYes() {
        return yes;
    }

    public int getAll() {
        return all;
    }
}
