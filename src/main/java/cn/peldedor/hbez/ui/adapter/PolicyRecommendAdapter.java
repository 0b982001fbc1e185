/*
 * Shows each recommended policy's title on a card. Every row gets the same dot color and
 * background image.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PolicyRecommendAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {

    public PolicyRecommendAdapter() {
        super(R.layout.item_company_home_policy_recommend);
    }


    @Override
    protected void convert(BaseViewHolder holder, AppEntity item) {
        // Neither background depends on the item, so these two calls give identical results on
        // every bind.
        holder.setBackgroundResource(R.id.viewPot, R.color.color_73BDF5FF);
        holder.setBackgroundResource(R.id.rlRoot, R.mipmap.bg_company_home_policy_recommend);
        holder.setText(R.id.tvAppName, item.getPolicyTitle());

    }
}
