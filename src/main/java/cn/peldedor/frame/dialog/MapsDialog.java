package cn.peldedor.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.peldedor.hbez.R;

/**
 * 地图选择对话框
 */

public class MapsDialog extends Dialog implements View.OnClickListener {
    private TextView tvCancel, tvGaoDe, tvBaiDu, tvTengXun;
    private View.OnClickListener onClickListener;

    public MapsDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        Window dialogWindow = getWindow();
        // The transparent window background lets only the inflated layout's own background show,
        // not the default dialog frame.
        dialogWindow.setBackgroundDrawableResource(
                android.R.color.transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_map_pick, null);
        setContentView(view);
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y is measured up from the bottom edge, so the sheet sits 20 px
        // above it.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvGaoDe = view.findViewById(R.id.tvGaoDe);
        tvBaiDu = view.findViewById(R.id.tvBaiDu);
        tvTengXun = view.findViewById(R.id.tvTengXun);
        tvCancel.setOnClickListener(this);
        tvGaoDe.setOnClickListener(this);
        tvBaiDu.setOnClickListener(this);
        tvTengXun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel is forwarded as well, so the listener must check the view id. With no listener
        // set, any row just closes the dialog.
        switch (v.getId()) {
            case R.id.tvCancel:
            case R.id.tvGaoDe:
            case R.id.tvBaiDu:
            case R.id.tvTengXun:
                if (onClickListener != null)
                    onClickListener.onClick(v);
                dismiss();
                break;
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Each flag controls one row. GONE also drops the row's space, so the visible rows close up.
     */
    public void setMapTyps(boolean hasGDT, boolean hasBDT, boolean hasTXT) {
        if (tvGaoDe != null)
            tvGaoDe.setVisibility(hasGDT ? View.VISIBLE : View.GONE);
        if (tvBaiDu != null)
            tvBaiDu.setVisibility(hasBDT ? View.VISIBLE : View.GONE);
        if (tvTengXun != null)
            tvTengXun.setVisibility(hasTXT ? View.VISIBLE : View.GONE);
    }

}
