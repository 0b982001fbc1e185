/*
 * Binds AppEntity items into cells of the item_home_header_grid layout: a Glide icon, a name, and
 * a badge that appears only when the app has a label.
 */
package cn.peldedor.hbez.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeHeaderAppsAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {
    public HomeHeaderAppsAdapter() {
        super(R.layout.item_home_header_grid);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppEntity item) {
        ImageView view = helper.getView(R.id.ivAppIcon);
        // No placeholder or error image is set, so the icon view gets no fallback while loading or
        // after a failure.
        Glide.with(getContext()).load(item.getIcon()).into(view);
        String name = item.getName();
        // A name over five characters is cut to four plus an ellipsis; "ABCDEF" becomes "ABCD...".
        if (name.length() > 5) {
            helper.setText(R.id.tvAppName, name.substring(0, 4) + "...");
        } else {
            helper.setText(R.id.tvAppName, name);
        }
        String appLabel = item.getAppLabel();
        // A null or empty label hides the badge. Because the badge is hidden explicitly, a
        // recycled cell does not keep an old one.
        if (TextUtils.isEmpty(appLabel)) {
            helper.setVisible(R.id.ivAppLable, false);
        } else {
            helper.setVisible(R.id.ivAppLable, true);
            // Only "1" maps to the hot icon; every other non-empty label shows the new icon.
            helper.setImageResource(R.id.ivAppLable, "1".equals(appLabel) ? R.mipmap.icon_hot_app_label_hot : R.mipmap.icon_hot_app_lable_new);
        }
    }
}
