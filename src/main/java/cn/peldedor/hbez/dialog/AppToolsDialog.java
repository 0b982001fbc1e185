/*
 * Shows a full-width action sheet at the bottom of the screen for one app: a header with the icon,
 * name, score and developer, then favorite, restart, customer-service and feedback buttons. Each
 * button, and the header, sends its own ACTION_ string to a
 * CommenTipDialog.CommenTipDialogListener; only Cancel dismisses. setData fills the header and the
 * favorite state, and it must be called again for the favorite label to change.
 */
package cn.peldedor.hbez.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;

public class AppToolsDialog extends Dialog implements View.OnClickListener {

    /**
     * These are public so the listener can compare the string it receives against them with
     * equals.
     */
    public static final String ACTION_COLLECTION = "ACTION_COLLECTION";
    public static final String ACTION_RESTART = "ACTION_RESTART";
    public static final String ACTION_KEFU = "ACTION_KEFU";
    public static final String ACTION_FEEDBACK = "ACTION_FEEDBACK";

    public static final String ACTION_GO_DETAIL = "ACTION_GO_DETAIL";

    private RelativeLayout rlAppInfo;
    private ImageView ivAppIcon,ivCollection;

    private TextView tvAppName,tvAppScore,tvAppOwner,tvCollection,tvCancel;
    private LinearLayout llBtnCollection,llBtnRestart,llBtnKefu,llBtnFeedBack;
    private CommenTipDialog.CommenTipDialogListener listener;

   /**
    * Unlike the other dialogs here, this one uses the default dialog theme, and its window is
    * styled in init.
    */
   public AppToolsDialog(Context context) {
        super(context);
        init(context);
    }

    public CommenTipDialog.CommenTipDialogListener getListener() {
        return listener;
    }

    public void setListener(CommenTipDialog.CommenTipDialogListener listener) {
        this.listener = listener;
    }

    /**
     * setContentView must come before the findViewById calls, which search the dialog's content.
     * The background is made transparent so the layout's own shape shows, and wl.width is set to
     * MATCH_PARENT because a dialog window is otherwise narrower than the screen.
     */
    private void init(Context context) {
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_js_web_tool, null);
        setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        rlAppInfo = findViewById(R.id.rlAppInfo);
        ivAppIcon = findViewById(R.id.ivAppIcon);
        ivCollection = findViewById(R.id.ivCollection);
        tvAppName = findViewById(R.id.tvAppName);
        tvAppScore = findViewById(R.id.tvAppScore);
        tvAppOwner = findViewById(R.id.tvAppOwner);
        tvCollection = findViewById(R.id.tvCollection);
        llBtnCollection = findViewById(R.id.llBtnCollection);
        llBtnRestart = findViewById(R.id.llBtnRestart);
        llBtnKefu = findViewById(R.id.llBtnKefu);
        llBtnFeedBack = findViewById(R.id.llBtnFeedBack);
        tvCancel = findViewById(R.id.tvCancel);
        llBtnCollection.setOnClickListener(this);
        llBtnRestart.setOnClickListener(this);
        llBtnKefu.setOnClickListener(this);
        llBtnFeedBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        rlAppInfo.setOnClickListener(this);

    }

//    set数据
    public void setData(AppEntity data){
        Glide.with(getContext()).load(data.getIcon()).into(ivAppIcon);
        tvAppName.setText(data.getName());
        tvAppScore.setText(TextUtils.isEmpty(data.getScore()) ? "暂无评分" : data.getScore() + "分");
        tvAppOwner.setText(data.getDeveloperName());
        ivCollection.setImageResource(data.isCollect() ? R.mipmap.icon_app_feed_back_star_selected : R.mipmap.icon_app_tools_collection);
        tvCollection.setText(data.isCollect() ? "取消收藏" : "加入收藏");
    }

    /**
     * The four action buttons and the header only notify the listener and leave the dialog open.
     * Tapping them with no listener set does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.llBtnCollection:
                if (listener != null){
                    listener.clickOnDialogButton(ACTION_COLLECTION);
                }
                break;
            case R.id.llBtnRestart:
                if (listener != null){
                    listener.clickOnDialogButton(ACTION_RESTART);
                }
                break;
            case R.id.llBtnKefu:
                if (listener != null){
                    listener.clickOnDialogButton(ACTION_KEFU);
                }
                break;
            case R.id.llBtnFeedBack:
                if (listener != null){
                    listener.clickOnDialogButton(ACTION_FEEDBACK);
                }
                break;
            case R.id.rlAppInfo:
                if (listener != null){
                    listener.clickOnDialogButton(ACTION_GO_DETAIL);
                }
                break;
            default:
                break;
        }
    }
}
