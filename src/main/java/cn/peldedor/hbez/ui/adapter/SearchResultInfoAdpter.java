/*
 * Lists news search results on the same row layout as app results. Non-local entries get an
 * orange-styled icon and a "资讯" label, and local entries hide both markers.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.InfoEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchResultInfoAdpter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> {

    public SearchResultInfoAdpter() {
        super(R.layout.item_search_result);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoEntity item) {

        // Both branches set visibility explicitly, so a recycled row never keeps the other
        // branch's state.
        if (item.isLocalData()) {
            holder.setVisible(R.id.ivResultType, false)
                    .setVisible(R.id.tvResultType, false);
        } else {
            holder.setVisible(R.id.ivResultType, true)
                    .setVisible(R.id.tvResultType, true)
                    .setBackgroundResource(R.id.ivResultType, R.mipmap.icon_search_history_circle2)
                    .setBackgroundResource(R.id.tvResultType, R.drawable.shape_fdebd3_14)
                    .setTextColorRes(R.id.tvResultType, R.color.color_F59A23)
                    .setText(R.id.tvResultType, "资讯");
        }
        holder.setText(R.id.tvName, item.getName());
    }
}
