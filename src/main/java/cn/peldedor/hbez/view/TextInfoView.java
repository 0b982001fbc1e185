/*
 * Builds a title-and-content row by inflating a layout into this LinearLayout and configuring it
 * from XML attributes. The title attribute sets the title text, but the content attribute sets
 * only the content hint, so text passed to setContent later shows in its place. Max lines and the
 * root background also come from attributes. setTitle and setContent replace the text after
 * construction.
 */
package cn.peldedor.hbez.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.peldedor.hbez.R;

public class TextInfoView extends LinearLayout {

    private TextView tvTitle,tvContent;
    private RelativeLayout rlRoot;

    public TextInfoView(Context context) {
        // The shorter constructors delegate with null attributes and style 0, so init runs once
        // per instance.
        this(context, null);
    }

    public TextInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // With attachToRoot true, inflate returns this view, so the following lookups search the
        // newly attached children.
        View root = LayoutInflater.from(context).inflate(R.layout.item_text_info,this,true);
        tvTitle = root.findViewById(R.id.tv_title);
        tvContent = root.findViewById(R.id.tv_content);
        rlRoot = root.findViewById(R.id.rlRoot);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextInfoView);
        String title = typedArray.getString(R.styleable.TextInfoView_infoTitle);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        String content = typedArray.getString(R.styleable.TextInfoView_infoContent);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setHint(content);
        }
        // A value of -1 means the attribute is absent, which leaves the layout's own line limit in
        // place.
        int maxLine = typedArray.getInt(R.styleable.TextInfoView_maxlines, -1);
        if (maxLine != -1) {
            tvContent.setMaxLines(maxLine);
        }
        // backgroundColor may be a colour reference or an inline colour. getResourceId returns -1 for
        // an inline value, so the getColor result is kept. color_FBFBFB applies when the attribute
        // is absent.
        int backgroundRes = typedArray.getResourceId(R.styleable.TextInfoView_backgroundColor, -1);
        int backgroundColor = typedArray.getColor(R.styleable.TextInfoView_backgroundColor, ContextCompat.getColor(context, R.color.color_FBFBFB));
        if (backgroundRes != -1) {
            backgroundColor = ContextCompat.getColor(getContext(), backgroundRes);
        }
        rlRoot.setBackgroundColor(backgroundColor);
        // Recycling releases the TypedArray, so it must follow the last attribute read.
        typedArray.recycle();
    }

    /**
     * Skips the update when the inflated layout had no view with that id.
     */
    public void setContent(String content){
        if(tvContent != null){
            tvContent.setText(content);
        }
    }

    public void setTitle(String title){
        if(tvTitle != null){
            tvTitle.setText(title);
        }
    }

}
