/*
 * Shows a single question and its answer, both taken from the InfoEntity passed under the intent
 * extra "data"; the back arrow closes the screen.
 */
package cn.peldedor.hbez.ui.personal;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.base.BaseFragmentActivity;
import cn.peldedor.hbez.entity.InfoEntity;

import com.gyf.immersionbar.ImmersionBar;

public class QuestionDetailActivity extends BaseFragmentActivity {
    private ImageView ivArrowBack;
    private TextView tvQuestion;
    private TextView tvAnswer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void pagefinish() {
        finish();
    }

    @Override
    protected void initView() {

      ImmersionBar.with(this).statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true).init();
        ivArrowBack = findViewById(R.id.ivArrowBack);
        tvQuestion = findViewById(R.id.tvQuestion);
        tvAnswer = findViewById(R.id.tvAnswer);


        ivArrowBack.setOnClickListener(this);
        // The opener must put an InfoEntity under "data". Without it entity is null, and the next
        // setText call throws a NullPointerException.
        InfoEntity entity=(InfoEntity)getIntent().getSerializableExtra("data");
        tvQuestion.setText(entity.getName());
        tvAnswer.setText(entity.getContent());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.ivArrowBack:
                pagefinish();
                break;
        }
    }
}
