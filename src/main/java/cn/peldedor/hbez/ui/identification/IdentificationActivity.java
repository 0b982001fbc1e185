/*
 * Shows the signed-in user's real-name verification state and routes a tap on that row to
 * RealNameIdentifyActivity. refreshUi reads the cached user once, during initView, and picks the
 * labels, icon and click action. In edit mode the child page is opened for a result. Whatever code
 * comes back is copied into resultCode and this page closes with it, so the caller sees the
 * verification outcome. In show mode the child is opened plainly and this page stays open.
 */
package cn.peldedor.hbez.ui.identification;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.user.UserInfoManager;

import com.gyf.immersionbar.ImmersionBar;

public class IdentificationActivity extends BaseFragmentActivity {
    private ImageView ivArrowBack;
    private LinearLayout llRealNameIdentification, llCompanyIdentification;
    private TextView tvRealNameStatus, tvRealNameTipTop, tvRealNameTipBottom;
    private TextView tvCompanyStatus, tvCompanyTipTop, tvCompanyTipBottom;
    private ImageView ivRealNameStatus, ivCompanyStatus;

    /**
     * Stays RESULT_OK unless the launcher callback overwrites it with the child's code; pagefinish
     * hands it to setResult.
     */
    private int resultCode = RESULT_OK;
    /**
     * Read from the launching intent, 0 when absent, and only passed on unchanged to
     * RealNameIdentifyActivity.
     */
    private int needpost = 0;

    /**
     * Any result, success or not, closes this page and relays the child's code, so the caller
     * never lands back on a stale status screen.
     */
    ActivityResultLauncher<Intent> identifyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        resultCode = result.getResultCode();
        pagefinish();
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identification;
    }

    @Override
    protected void pagefinish() {
        setResult(resultCode);
        finish();
    }

    @Override
    protected void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF).statusBarDarkFont(true).init();

        ivArrowBack = findViewById(R.id.ivArrowBack);
        ivArrowBack.setOnClickListener(this);
        llRealNameIdentification = findViewById(R.id.llRealNameIdentification);
        tvRealNameStatus = findViewById(R.id.tvRealNameStatus);
        tvRealNameTipTop = findViewById(R.id.tvRealNameTipTop);
        tvRealNameTipBottom = findViewById(R.id.tvRealNameTipBottom);
        ivRealNameStatus = findViewById(R.id.ivRealNameStatus);

        llCompanyIdentification = findViewById(R.id.llCompanyIdentification);
        tvCompanyStatus = findViewById(R.id.tvCompanyStatus);
        tvCompanyTipTop = findViewById(R.id.tvCompanyTipTop);
        tvCompanyTipBottom = findViewById(R.id.tvCompanyTipBottom);
        ivCompanyStatus = findViewById(R.id.ivCompanyStatus);
        // The company row is hidden; its views are bound, but refreshUi never fills them.
        llCompanyIdentification.setVisibility(View.GONE);
        needpost = getIntent().getIntExtra("needpost", 0);
        // Runs once, after every view is bound, and relies on UserInfoManager already holding a
        // user.
        refreshUi();
    }

    private void refreshUi() {
        // Only the exact string "0" counts as unverified; any other value, null included, takes
        // the verified branch because the literal is the receiver of equals.
        if ("0".equals(UserInfoManager.getUserInfo().getUser().getRealAuth())) {
            tvRealNameStatus.setText("未认证");
            tvRealNameStatus.setBackgroundResource(R.drawable.shape_ff5733_12);
            ivRealNameStatus.setImageResource(R.mipmap.icon_realname_identification_error);
            tvRealNameTipTop.setText("当前还未进行实名认证");
            tvRealNameTipBottom.setText("去认证");
            llRealNameIdentification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit mode: the child gets needpost and is launched for a result, so a
                    // finished verification also finishes this page.
                    Intent intent = new Intent(mContext, RealNameIdentifyActivity.class);
                    intent.putExtra("needpost", needpost);
                    identifyLauncher.launch(intent);
                }
            });
        } else {
            tvRealNameStatus.setText("实名认证");
            tvRealNameStatus.setBackgroundResource(R.drawable.shape_43cf7c_12);
            ivRealNameStatus.setImageResource(R.mipmap.icon_realname_identification_pass);
            tvRealNameTipTop.setText("当前已通过实名认证");
            tvRealNameTipBottom.setText("查看详情");
            llRealNameIdentification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show mode uses plain startActivity, so returning from the details lands back
                    // here instead of closing this page.
                    Intent intent = new Intent(mContext, RealNameIdentifyActivity.class);
                    // 1 = show mode in RealNameIdentifyActivity
                    intent.putExtra("action", 1);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {
        // Only the back arrow is routed through singleClick; the verification row has its own
        // listener from refreshUi.
        if (v.getId() == R.id.ivArrowBack) {
            pagefinish();
        }
    }
}
