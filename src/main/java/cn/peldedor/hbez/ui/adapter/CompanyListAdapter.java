/*
 * Lists OrgEntity companies with a role label, a default badge and, in set-default mode, a check
 * icon on each row. setSetDefaultFlag switches that mode. setSelectIndex tracks one row index and
 * rebinds the affected rows when it moves.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.OrgEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CompanyListAdapter extends BaseQuickAdapter<OrgEntity, BaseViewHolder> {
    public CompanyListAdapter(){
        super(R.layout.item_company_list);
    }
    private int setDefaultFlag=0;
    private int selectIndex = 0;

    /**
     * Setting the same index does nothing. Otherwise both the old and the new rows are rebound;
     * moving from 0 to 3 refreshes rows 0 and 3.
     */
    public void setSelectIndex(int selectIndex) {
        if(this.selectIndex==selectIndex) return;
        int last = this.selectIndex;
        this.selectIndex = selectIndex;
        notifyItemChanged(last);
        notifyItemChanged(this.selectIndex);
    }

    /**
     * Only the value 1 shows the check icons. The setter does not rebind, so visible rows change
     * only after the adapter is notified.
     */
    public void setSetDefaultFlag(int setDefaultFlag) {
        this.setDefaultFlag = setDefaultFlag;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrgEntity item) {
        // legalUser 1 gives a blue "法人" label; any other value gives an orange "办事人" label.
        holder
                .setText(R.id.tvCompanyName, item.getName())
                .setText(R.id.tvCode, item.getCode())
                .setText(R.id.tvLegal, item.getUserName())
                .setBackgroundResource(R.id.tvCompanyLabel, item.getLegalUser()==1? R.drawable.shape_cce4ff_14:R.drawable.shape_fdebd3_14)
                .setTextColorRes(R.id.tvCompanyLabel, item.getLegalUser()==1? R.color.color_017AFF:R.color.color_F59A23)
                .setText(R.id.tvCompanyLabel,item.getLegalUser()==1?"法人":"办事人");
        // Any non-zero defaultEnterprise shows the badge, but the check icon below is checked only
        // for exactly 1. A value of 2 shows the badge with an unchecked icon.
        if(item.getDefaultEnterprise()==0){
            holder.setGone(R.id.ivCompanyDefault,true);
        }else {
            holder.setVisible(R.id.ivCompanyDefault,true);
        }
        if(setDefaultFlag==1){
            holder.setVisible(R.id.ivDefaultSelect,true);
            holder.setImageResource(R.id.ivDefaultSelect,item.getDefaultEnterprise()==1?R.mipmap.icon_agreement_checked:R.mipmap.icon_agreement_uncheck);
        }else {
            holder.setGone(R.id.ivDefaultSelect,true);
        }
    }
}
