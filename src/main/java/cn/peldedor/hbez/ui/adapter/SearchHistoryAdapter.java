package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Rows of past search words; each row's ivDelete is a child click target.
 */
public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchHistoryAdapter() {
        super(R.layout.item_search_history);
    }

    @Override
    protected void convert(final BaseViewHolder holder, String item) {
        holder.setText(R.id.tvName, item);
    }

}
