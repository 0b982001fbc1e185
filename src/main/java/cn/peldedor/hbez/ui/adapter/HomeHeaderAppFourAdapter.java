/*
 * Binds AppEntity items into header grid cells, each with a Glide-loaded icon, a name shortened
 * past five characters, and an optional label badge chosen from the app's label value.
 */
package cn.peldedor.hbez.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeHeaderAppFourAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {
    public HomeHeaderAppFourAdapter() {
        super(R.layout.item_home_header_four_grid);
    }


    @Override
    protected void convert(BaseViewHolder helper, AppEntity item) {
        ImageView view = helper.getView(R.id.ivAppIcon);
        // Plain load with no placeholder, so a recycled cell can show its previous icon until the
        // new one arrives.
        Glide.with(getContext()).load(item.getIcon()).into(view);
        String name = item.getName();
        // Example: a six-character name displays as four characters plus "...".
        if (name.length() > 5) {
            helper.setText(R.id.tvAppName, name.substring(0, 4) + "...");
        } else {
            helper.setText(R.id.tvAppName, name);
        }
        String appLabel = item.getAppLabel();
        // TextUtils.isEmpty treats both null and "" as no label, which hides the badge.
        if (TextUtils.isEmpty(appLabel)) {
            helper.setVisible(R.id.ivAppLable, false);
        } else {
            helper.setVisible(R.id.ivAppLable, true);
            // The label "1" selects the hot badge. Any other non-empty value, such as "2", selects
            // the new badge.
            helper.setImageResource(R.id.ivAppLable, "1".equals(appLabel) ? R.mipmap.icon_hot_app_label_hot : R.mipmap.icon_hot_app_lable_new);
        }
    }
}
