/*
 * Binds AppEntity policy entries to a card with title, tag, department, browse count and time. The
 * tag text is derived from the item's data type code.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class PolicyLibAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {

    public PolicyLibAdapter() {
        super(R.layout.item_company_home_policy_lib);
    }


    @Override
    protected void convert(BaseViewHolder holder, AppEntity item) {

        String dataType = item.getDataType();
        String tag = "";
        // Codes "1", "3" and "4" map to their own labels. Any other code, such as "2", falls to
        // the default recommended-policy label.
        switch (dataType) {
            case "1":
                tag = "政策解读";
                break;
            case "3":
                tag = "政策库";
                break;
            case "4":
                tag = "知识库";
                break;
            default:
                tag = "推荐政策";
                break;
        }
        // The setters can be chained because each one returns the holder.
        holder.setText(R.id.tvTitle, item.getPolicyTitle())
                .setText(R.id.tvTag, tag)
                .setText(R.id.tvFrom, item.getPolicyDeptName())
                .setText(R.id.tvNum, item.getBrowseNum())
                .setText(R.id.tvTime, item.getPolicyTime());

    }
}
