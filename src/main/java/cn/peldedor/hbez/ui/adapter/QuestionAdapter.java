/*
 * Fills a question list row with the InfoEntity's name and nothing else.
 */
package cn.peldedor.hbez.ui.adapter;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.InfoEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class QuestionAdapter extends BaseQuickAdapter<InfoEntity, BaseViewHolder> {

    public QuestionAdapter() {
        super(R.layout.item_question_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, InfoEntity item) {
        holder.setText(R.id.tvName, item.getName());

    }
}
