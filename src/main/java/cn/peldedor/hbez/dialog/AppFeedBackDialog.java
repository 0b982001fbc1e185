/*
 * A feedback dialog for a single app: the user picks a 1 to 5 star score, types a comment and
 * publishes. A star tap updates the row's selected state and the score field. Publishing checks
 * that the text is not empty, packs the text and score into an AppEvaluateReq and hands it to the
 * listener. Only the close icon dismisses the dialog; publishing leaves it open. setData fills in
 * the icon and name and should be called before showing.
 */
package cn.peldedor.hbez.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.requestbody.AppEvaluateReq;

import com.bumptech.glide.Glide;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AppFeedBackDialog extends Dialog implements View.OnClickListener {

    private WeakReference<Context> mContext;
    private ImageView ivAppIcon;
    private TextView tvAppName;
    private ImageView ivDialogClose;
    private ImageView ivStartOne;
    private ImageView ivStartTwo;
    private ImageView ivStartThree;
    private ImageView ivStartFour;
    private ImageView ivStartFive;
    private EditText etFeedBack;
    private TextView tvPublish;

    /**
     * This stays 0 until a star is tapped, so publishing without a tap sends a score of 0.
     */
    private int score = 0;
    /**
     * The stars are kept in display order: index i corresponds to score i + 1, and refreshStar
     * relies on that order.
     */
    private List<ImageView> ivStars;

    public TClickListener<AppEvaluateReq> getListener() {
        return listener;
    }

    public void setListener(TClickListener<AppEvaluateReq> listener) {
        this.listener = listener;
    }

    /**
     * The listener is reachable both through this public field and through the setter.
     */
    public TClickListener<AppEvaluateReq> listener;
    public AppFeedBackDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        mContext = new WeakReference<>(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_app_feedback, null);
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ivAppIcon = view.findViewById(R.id.ivAppIcon);
        tvAppName = view.findViewById(R.id.tvAppName);
        ivDialogClose = view.findViewById(R.id.ivDialogClose);
        ivStartOne = view.findViewById(R.id.ivStartOne);
        ivStartTwo = view.findViewById(R.id.ivStartTwo);
        ivStartThree = view.findViewById(R.id.ivStartThree);
        ivStartFour = view.findViewById(R.id.ivStartFour);
        ivStartFive = view.findViewById(R.id.ivStartFive);
        etFeedBack = view.findViewById(R.id.etFeedBack);
        tvPublish = view.findViewById(R.id.tvPublish);
        tvPublish.setOnClickListener(this);
        ivDialogClose.setOnClickListener(this);
        ivStartOne.setOnClickListener(this);
        ivStartTwo.setOnClickListener(this);
        ivStartThree.setOnClickListener(this);
        ivStartFour.setOnClickListener(this);
        ivStartFive.setOnClickListener(this);
        // The order of these adds decides which stars refreshStar lights, so it must match the
        // left-to-right layout.
        ivStars = new ArrayList<>();
        ivStars.add(ivStartOne);
        ivStars.add(ivStartTwo);
        ivStars.add(ivStartThree);
        ivStars.add(ivStartFour);
        ivStars.add(ivStartFive);
    }

    /**
     * Tapping star k lights stars 1 through k with refreshStar(k - 1) and sets score to k. Tapping
     * a lower star later lowers both.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivDialogClose:
//                closed
                dismiss();
                break;
            case R.id.ivStartOne:
//                星星一
                refreshStar(0);
                score = 1;
                break;
            case R.id.ivStartTwo:
//                星星二
                refreshStar(1);
                score = 2;
                break;
            case R.id.ivStartThree:
//                星星3
                refreshStar(2);
                score = 3;
                break;
            case R.id.ivStartFour:
//                星星4
                refreshStar(3);
                score = 4;
                break;
            case R.id.ivStartFive:
//                星星5
                refreshStar(4);
                score = 5;
                break;
            case R.id.tvPublish:
                doPublish();
                break;
            default:
                break;
        }
    }

//    设置数据
    public void  setData(AppEntity data){
        Glide.with(getContext()).load(data.getIcon()).into(ivAppIcon);
        tvAppName.setText(data.getName());
    }

//    publish
    private void doPublish(){
        String feedback = etFeedBack.getText().toString().trim();
        if (TextUtils.isEmpty(feedback)){
            TipDialog.show("请输入反馈内容", WaitDialog.TYPE.WARNING);
            return;
        }
        if (listener != null){
            AppEvaluateReq evaluateReq = new AppEvaluateReq();
            evaluateReq.setContent(feedback);
            evaluateReq.setScore(score);
            listener.click4T(evaluateReq);
        }
    }

//    刷新星星
    private void refreshStar(int pos){
        for (int i = 0;i<ivStars.size();i++){
            if (i > pos){
                ivStars.get(i).setSelected(false);
            }else {
                ivStars.get(i).setSelected(true);
            }
        }
    }


}
