/*
 * Lists app search results. Local entries hide the type marker, and other entries show an icon
 * plus, while isShowTag is true, a blue "应用" label.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.AppEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SearchResultAppAdpter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {
    /**
     * Defaults to showing the label. The setter does not refresh the list, so a change only
     * affects rows bound afterwards.
     */
    private boolean isShowTag = true;

    public SearchResultAppAdpter() {
        super(R.layout.item_search_result);
    }

    public boolean isShowTag() {
        return isShowTag;
    }

    public void setShowTag(boolean showTag) {
        isShowTag = showTag;
    }

    @Override
    protected void convert(BaseViewHolder holder, AppEntity item) {

        if (item.isLocalData()) {
            // With BaseViewHolder, setVisible(false) makes these views invisible while keeping
            // their space, unlike setGone.
            holder.setVisible(R.id.ivResultType, false)
                    .setVisible(R.id.tvResultType, false);
        } else {
            if (isShowTag) {
                holder.setVisible(R.id.ivResultType, true)
                        .setVisible(R.id.tvResultType, true)
                        .setBackgroundResource(R.id.ivResultType, R.mipmap.icon_search_history_circle)
                        .setBackgroundResource(R.id.tvResultType, R.drawable.shape_cce4ff_14)
                        .setTextColorRes(R.id.tvResultType, R.color.color_017AFF)
                        .setText(R.id.tvResultType, "应用");
            } else {
                // Without the tag, the label is removed from the layout while the icon stays
                // shown.
                holder.setGone(R.id.tvResultType, true)
                        .setVisible(R.id.ivResultType, true)
                        .setBackgroundResource(R.id.ivResultType, R.mipmap.icon_search_history_circle);
            }
        }
        holder.setText(R.id.tvName, item.getName());
    }
}
