/*
 * Shows one introduction page chosen by a page-id argument and lets the user leave the
 * introduction. newInstance packs the id and a last-page flag into the arguments, onCreate unpacks
 * them, and initView picks the matching image and shows tvGoNext only when the flag is set. A tap
 * on tvGoNext or tvAcross records that the introduction has been seen, opens MainActivity and ends
 * IntroduceActivity.
 */
package cn.peldedor.hbez.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.base.BaseFragment;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

/**
 * 功能介绍页
 */
public class IntroduceFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read by onCreate; both must use the same constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private Boolean mParam2;

    private ImageView ivImg;
    private TextView tvGoNext, tvAcross;

    public IntroduceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IntroduceFragment.
     */
    public static IntroduceFragment newInstance(String param1, boolean param2) {
        IntroduceFragment fragment = new IntroduceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void singleClick(View v) {
        // Both registered buttons land here. Writing isFirst as false makes SplashActivity skip
        // the agreement dialog and send later launches to MainActivity instead of this
        // introduction.
        SharedPreferencesUtil.putBoolean(FrameApplication.getInstance(),
                "isFirst", false);
        Intent intent = new Intent(getContext(), MainActivity.class);

        startActivity(intent);
        // IntroduceActivity.class is passed to finishTarget so that the introduction activity is
        // ended after MainActivity starts.
        FrameApplication.mLifecycleCallbacks.finishTarget(IntroduceActivity.class);
    }

    @Override
    protected void handleMsg(@NonNull Message msg) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            // A missing flag defaults to false, which hides tvGoNext.
            mParam2 = getArguments().getBoolean(ARG_PARAM2, false);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_introduce;
    }

    @Override
    protected void initView() {
        ivImg = rootView.findViewById(R.id.ivImg);
        tvGoNext = rootView.findViewById(R.id.tvGoNext);
        tvAcross = rootView.findViewById(R.id.tvAcross);

        // Ids "0" to "3" map to the four images; any other id leaves ivImg unchanged.
        switch (mParam1){
            case "0":
                ivImg.setImageResource(R.mipmap.bg_introduce_one);
                break;

            case "1":
                ivImg.setImageResource(R.mipmap.bg_introduce_two);
                break;

            case "2":
                ivImg.setImageResource(R.mipmap.bg_introduce_three);
                break;

            case "3":
                ivImg.setImageResource(R.mipmap.bg_introduce_four);
                break;

        }
        // Visible only on the page built with true, the last one.
        tvGoNext.setVisibility(mParam2 ? View.VISIBLE : View.GONE);
        tvGoNext.setOnClickListener(this);
        // tvAcross is listened to on every page, so the introduction can be left from any page;
        // tvGoNext works only where it is visible.
        tvAcross.setOnClickListener(this);
    }
}
