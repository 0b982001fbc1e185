/*
 * Shows search history entries by name and makes the result-type icon visible on every row.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {

    public SearchAdapter() {
        super(R.layout.item_search_history);
    }

    @Override
    protected void convert(final BaseViewHolder holder, AppEntity item) {
        holder.setVisible(R.id.ivResultType, true)
                .setText(R.id.tvName, item.getName());

    }

}
