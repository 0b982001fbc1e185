// Stand-in for TextBannerView (com.superluo.textbannerlibrary), which no registry serves: a tap on a shown text.
package com.superluo.textbannerlibrary.interfaces;

public interface ITextBannerItemClickListener {

    void onItemClick(String data, int position);
}
