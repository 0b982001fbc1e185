/*
 * Shows each InfoEntity in the text banner as a single line of text taken from its name.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.InfoEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeTextBannerAdapter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> {
    public HomeTextBannerAdapter() {
        super(R.layout.item_info_banner_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoEntity item) {
        helper.setText(R.id.textInfo, item.getName());
    }
}
