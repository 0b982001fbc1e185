/*
 * Shows read-only details of an app passed as the serialized "data" extra: icon, name, remark,
 * score, developer, phone and a title built from the name. initView binds the views and registers
 * a click listener only on the back arrow; initData then fills them, so the extra must be present
 * or the first getter throws.
 */
package cn.peldedor.hbez.ui.app;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

public class AppDetailActivity extends BaseFragmentActivity {

    private ImageView ivArrowBack;
    private AppEntity entity;
    private TextView tvAppName, tvDesc, tvAppScore, tvAppOwner, tvTel, tvTitle;
    private ImageView ivAppIcon;


    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        tvAppName = findViewById(R.id.tvAppName);
        tvDesc = findViewById(R.id.tvDesc);
        ivAppIcon = findViewById(R.id.ivAppIcon);
        tvAppScore = findViewById(R.id.tvAppScore);
        tvAppOwner = findViewById(R.id.tvAppOwner);
        tvTel = findViewById(R.id.tvTel);
        tvTitle = findViewById(R.id.tvTitle);
    }

    @Override
    protected void initData() {
        entity = (AppEntity) getIntent().getSerializableExtra("data");
        Glide.with(mContext).load(entity.getIcon()).into(ivAppIcon);
        tvAppName.setText(entity.getName());
        tvDesc.setText(entity.getRemark());
        // An empty or null score shows placeholder text; a score of "4.5" is shown as the score
        // plus a suffix.
        tvAppScore.setText(TextUtils.isEmpty(entity.getScore()) ? "暂无评分" : (entity.getScore() + "分"));
        tvAppOwner.setText(entity.getDeveloperName());
        tvTel.setText(entity.getPhone());
        tvTitle.setText("关于" + entity.getName());
    }

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected void singleClick(View v) {
        // Every registered click closes the screen; only the back arrow is registered.
        pagefinish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_detail;
    }

    @Override
    protected void handleMsg(Message msg) {

    }
}
