/*
 * Draws one filled circle, 6 dp in radius, at the centre of the view. Each constructor runs init,
 * which builds the paint and the pixel radius. onMeasure records the centre, and onDraw paints the
 * circle there in the paint's current colour. setBackgroundColorRes replaces that colour and then
 * requests a redraw.
 */
package cn.peldedor.hbez.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView2 extends View {

    //画布中心
    private int cY, cX;

    //绘制实心圆圈到画笔
    private Paint mCircleLinePaint;

    private int circleRaidus;
    private int roundWidth;

    //上下文
    private Context mContext;

    public CircleView2(Context context) {
        super(context);
        init(context);
    }

    public CircleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //初始化画笔
    private void init(Context context) {

        mContext = context;
        //绘制实心圆圈
        mCircleLinePaint = new Paint();

        mCircleLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置画笔宽度
        mCircleLinePaint.setStrokeWidth(dip2px(mContext, 6));
        //设置为实心
        mCircleLinePaint.setStyle(Paint.Style.FILL);
        //开启抗锯齿
        mCircleLinePaint.setAntiAlias(true);
        mCircleLinePaint.setDither(true);

        circleRaidus = dip2px(mContext, 6);
    }

    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 6 dp
        // at density 1.5 gives 9.0 + 0.5 = 9.5, which truncates to 9.
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCircleLine(canvas);
    }

    /**
     * The centre comes from the spec sizes the parent offered, not from the final measured size,
     * so a 300 px wide spec gives cX = 150.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //控件中心
        cX = MeasureSpec.getSize(widthMeasureSpec) / 2;
        cY = MeasureSpec.getSize(heightMeasureSpec) / 2;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void drawCircleLine(Canvas canvas) {
        //绘制实心圆圈
        canvas.drawCircle(cX, cY, circleRaidus, mCircleLinePaint);
    }

    /**
     * Takes a colour resource id, not a colour value. The resolved colour replaces the paint
     * colour, and invalidate schedules onDraw to use it.
     */
    public void setBackgroundColorRes(int backgroundRes) {
        int color = getContext().getResources().getColor(backgroundRes);
        mCircleLinePaint.setColor(color);
        invalidate();
    }

}
