package cn.peldedor.hbez.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.peldedor.hbez.R;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Base of the one-key login page styles: the helper, the activity and the screen size in dp.
 */
public abstract class BaseUIConfig {

    protected Activity mActivity;
    protected Context mContext;
    protected PhoneNumberAuthHelper mAuthHelper;
    protected int mScreenWidthDp;
    protected int mScreenHeightDp;

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mAuthHelper = authHelper;
    }

    /**
     * Type 0 is the full-screen portrait style, the only one there is; other types give null.
     */
    public static BaseUIConfig init(int type, Activity activity, PhoneNumberAuthHelper authHelper) {
        if (type == 0) {
            return new FullPortConfig(activity, authHelper);
        }
        return null;
    }

    public abstract void configAuthPage();

    /**
     * A link below the login button that leaves the auth page for SMS login (or back to it, when
     * the page was opened from there).
     */
    protected View initChangeView() {
        TextView switchView = new TextView(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, AutoSizeUtils.dp2px(mContext, 450), 0, 0);
        switchView.setLayoutParams(params);
        switchView.setText("其他方式登录");
        switchView.setTextColor(ContextCompat.getColor(mContext, R.color.color_017AFF));
        switchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        switchView.setOnClickListener(v -> {
            if (!(mActivity instanceof SmsLoginActivity)) {
                mActivity.startActivity(new Intent(mActivity, SmsLoginActivity.class));
            }
            mAuthHelper.quitLoginPage();
        });
        return switchView;
    }

    /**
     * Sets the screen's width and height in dp as the auth page will see them in the given
     * orientation; BEHIND follows the activity's present orientation.
     */
    protected void updateScreenSize(int authPageScreenOrientation) {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        int heightDp = (int) (metrics.heightPixels / metrics.density);
        boolean landscape;
        switch (authPageScreenOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                landscape = true;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
                landscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                break;
            default:
                landscape = false;
        }
        mScreenWidthDp = landscape ? Math.max(widthDp, heightDp) : Math.min(widthDp, heightDp);
        mScreenHeightDp = landscape ? Math.min(widthDp, heightDp) : Math.max(widthDp, heightDp);
    }

    protected Typeface createTypeface(Context context, String fontPath) {
        return Typeface.createFromAsset(context.getAssets(), fontPath);
    }
}
