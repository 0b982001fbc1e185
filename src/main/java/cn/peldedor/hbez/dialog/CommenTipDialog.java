/*
 * A general confirm dialog with a title, a tip message and cancel and confirm buttons, whose texts
 * can be changed after construction. Confirm sends the action string to the listener, or "confirm"
 * when no action was set, and then dismisses. Cancel only dismisses and does not notify the
 * listener. The nested listener interface is also what AppToolsDialog uses to report its actions.
 */
package cn.peldedor.hbez.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.peldedor.hbez.R;

public class CommenTipDialog extends Dialog {

    private TextView tvTitle,tvTips,tvCancel,tvConfirm;

    /**
     * A null or empty action makes Confirm report "confirm" instead.
     */
    private String action;

    private CommenTipDialogListener listener;



    public void setAction(String action) {
        this.action = action;
    }
    //    设置点击事件监听器
    public void setListener(CommenTipDialogListener listener){
        this.listener = listener;
    }

    public CommenTipDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_commen_tips, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTips = view.findViewById(R.id.tvTips);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvConfirm = view.findViewById(R.id.tvConfirm);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The listener is called before dismiss, so it runs while the dialog is still showing.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.clickOnDialogButton(TextUtils.isEmpty(action) ? "confirm" : action);
                }
                dismiss();
            }
        });


    }

//    set title
    public void setTitle(String title){
        if (tvTitle != null){
            tvTitle.setText(title);
        }
    }
//    set tips
    public void setTips(String tips){
        if (tvTips != null){
            tvTips.setText(tips);
        }
    }
//    set right
    public  void setRight(String right){
        if (tvConfirm  != null){
            tvConfirm.setText(right);
        }
    }
//    set left
    public  void setLeft(String left){
        if (tvCancel != null){
            tvCancel.setText(left);
        }
    }

//    自定义通用对话框的监听器
    public interface CommenTipDialogListener{
        void clickOnDialogButton(String action);
    }

}
