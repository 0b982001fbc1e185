/*
 * Holds a banner page whose root view is itself a TextView, exposed as textView for binding.
 */
package cn.peldedor.hbez.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BannerTextHolder extends RecyclerView.ViewHolder { public TextView textView;
    public BannerTextHolder(View view) {
        super(view);
        textView = (TextView) view;
    }
}
