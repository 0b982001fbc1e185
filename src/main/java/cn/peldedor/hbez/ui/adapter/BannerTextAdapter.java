/*
 * Creates text-only pages for a banner of InfoEntity items; subclasses bind the text into each
 * holder.
 */
package cn.peldedor.hbez.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.entity.InfoEntity;

import java.util.List;

public abstract class BannerTextAdapter extends com.youth.banner.adapter.BannerAdapter<InfoEntity, BannerTextHolder> {
    public BannerTextAdapter(List<InfoEntity> datas) {
        super(datas);
    }

    @Override
    public BannerTextHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a TextView or the cast throws. Inflating with a null parent
        // drops the root's XML layout params, so full-size params are set next.
        TextView textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_banner_text,null);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerTextHolder(textView);
    }
}
