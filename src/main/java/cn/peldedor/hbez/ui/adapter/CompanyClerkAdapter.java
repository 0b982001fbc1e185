/*
 * Lists ClerkEntity items as rows with a name and a phone number.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.ClerkEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CompanyClerkAdapter extends BaseQuickAdapter<ClerkEntity, BaseViewHolder>{
    public CompanyClerkAdapter(){
        super(R.layout.item_clerk_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClerkEntity item) {
        // The divider is hidden on the entry marked last, so the list ends without a trailing
        // line.
        holder
                .setText(R.id.tvName,item.getUserName())
                .setText(R.id.tvPhone,item.getUserPhone())
                .setVisible(R.id.viewLine,!item.isLast());
    }
}
