/*
 * Binds each row of a home or care page, described by a LayoutConfigEntity, into one of eleven
 * layouts chosen by the row's item type. Most types hand the row's app list to a newly created
 * child adapter inside a nested RecyclerView, so each bind replaces the previous child adapter.
 * Type 2 fills three fixed slots, type 9 draws a pie chart and type 10 pairs a tab strip with a
 * news list. Clicks on apps go to tClickListener, clicks on policy entries go to
 * newsClickListener, and news entries open activities directly. Both listeners are read when a
 * click happens, while adapterType is read during binding. Types 0, 1 and 5 can cut the list to a
 * show count and add a button that toggles between the cut list and the full list.
 */
package cn.peldedor.hbez.ui.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.hbez.R;
import cn.peldedor.hbez.dialog.TClickListener;
import cn.peldedor.hbez.entity.AppEntity;
import cn.peldedor.hbez.entity.AppEntityList;
import cn.peldedor.hbez.entity.LayoutConfigEntity;
import cn.peldedor.hbez.ui.news.NewsDetailActivity;
import cn.peldedor.hbez.ui.news.NewsListActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type adapter: the integer returned by each row's getItemType selects both the layout
 * registered in the constructor and the branch taken in convert.
 */
public class HomeAppAdapter extends BaseMultiItemQuickAdapter<LayoutConfigEntity, BaseViewHolder> {

    /**
     * Receives the app clicked in rows of types 0 to 6. The anonymous listeners read this field
     * when the click happens rather than copying it, so it may be set or replaced after rows are
     * bound. While it is null, app clicks do nothing.
     */
    private TClickListener tClickListener;
    /**
     * Receives the clicked entry of the policy rows, types 7 and 8, and is read at click time like
     * tClickListener. The news row of type 10 does not use it.
     */
    private TClickListener newsClickListener;
    /**
     * Decides only whether types 4 and 8 show the viewLine divider: HOME_ADPATER hides it, and so
     * does the default of 0, while any other value shows it. Set it before the rows are bound,
     * because rows already bound are not refreshed when it changes.
     */
    private int adapterType;

    public int getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * Values for adapterType. convert only compares against HOME_ADPATER, so CARE_ADPATER and any
     * other number behave the same.
     */
    public static final int HOME_ADPATER = 0;
    public static final int CARE_ADPATER = 1;

    /**
     * Registers a layout for each item type from 0 to 10. Types 4 and 8 share the list card layout
     * but bind different child adapters and listeners. A row whose type is outside this range has
     * no layout registered here and no branch in convert.
     */
    public HomeAppAdapter() {
        addItemType(0, R.layout.item_home_app_gird_3);
        addItemType(1, R.layout.item_home_app_card_grid_6);
        addItemType(2, R.layout.item_home_app_left_two_right_one);
        addItemType(3, R.layout.item_home_app_card_grid_3);
        addItemType(4, R.layout.item_home_app_card_list);
        addItemType(5, R.layout.item_home_app_card_grid_4);
        addItemType(6, R.layout.item_care_apps);
        addItemType(7, R.layout.item_home_app_gird_2);
        addItemType(8, R.layout.item_home_app_card_list);
        addItemType(9, R.layout.item_work_home_chart);
        addItemType(10, R.layout.item_home_app_11);
    }

    public TClickListener getNewsClickListener() {
        return newsClickListener;
    }

    public void setNewsClickListener(TClickListener newsClickListener) {
        this.newsClickListener = newsClickListener;
    }

    public TClickListener gettClickListener() {
        return tClickListener;
    }

    public void settClickListener(TClickListener tClickListener) {
        this.tClickListener = tClickListener;
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so the branches set the views,
     * texts and listeners they use again instead of relying on what an earlier bind left. Every
     * type but 10 first writes the group name into tvItemTitle. Most branches then hide the whole
     * group header when that name is empty, and also hide the header arrow.
     */
    @Override
    protected void convert(BaseViewHolder helper, LayoutConfigEntity item) {
        if (item.getItemType() != 10) {
            helper.setText(R.id.tvItemTitle, item.getGroupName());
        }
        switch (item.getItemType()) {
            //两列表格
            case 0:
                helper.setVisible(R.id.ivGroupArrow, false);
                if (TextUtils.isEmpty(item.getGroupName())) {
                    helper.setGone(R.id.llGroupName, true);
                } else {
                    helper.setVisible(R.id.llGroupName, true);
                }
                RecyclerView recyclerViewOne = (RecyclerView) helper.findView(R.id.recyclerView);
                // Two-column grid, so a show count here counts rows of two apps.
                recyclerViewOne.setLayoutManager(new GridLayoutManager(getContext(), 2));
                HomeAppsChildItemSixAdapter itemOneAdapter = new HomeAppsChildItemSixAdapter();
                itemOneAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        if (tClickListener != null) {
                            tClickListener.click4T(itemOneAdapter.getData().get(position));
                        }
                    }
                });
                recyclerViewOne.setAdapter(itemOneAdapter);
                // The show count is in rows of two and is compared with size / 2 using integer
                // division. For example, 7 apps with count 2 give 7 / 2 = 3, so the row is cut to
                // 4 apps and the button is shown. 5 apps with count 2 give 2, which is not below
                // 2, so all 5 show and the button is hidden. A count of 0 with at least 2 apps
                // shows no apps until the row is expanded.
                int showSize = item.getShowCount();
                if (showSize < item.getCityApplicationVOList().size() / 2) {
                    helper.setVisible(R.id.toMore, true).setText(R.id.toMore, "查看更多");
                    // Copied so that the removals below leave the row's own list untouched,
                    // because the expand side of the toggle still shows that list in full.
                    List<AppEntity> showItems = new ArrayList<>(item.getCityApplicationVOList());
                    // Removes from the end down to index showSize * 2, so the indices still to be
                    // removed do not shift. What remains are the first showSize * 2 apps.
                    for (int i = showItems.size() - 1; i >= showSize * 2; i--) {
                        showItems.remove(i);
                    }
                    itemOneAdapter.setNewInstance(showItems);
                    // The toggle keeps its state in the button text. Pressed while showing the
                    // expand label, it shows the full list and switches to the collapse label;
                    // pressed again, it does the reverse. The bind above always resets the text to
                    // the expand label together with the cut list, so a recycled holder starts
                    // collapsed, and setOnClickListener replaces the listener of an earlier bind.
                    TextView v = helper.getView(R.id.toMore);
                    helper.getView(R.id.toMore).setOnClickListener(view -> {
                        if (v.getText().toString().equals("查看更多")) {
                            itemOneAdapter.setNewInstance(item.getCityApplicationVOList());
                            v.setText("收起");
                        } else {
                            itemOneAdapter.setNewInstance(showItems);
                            v.setText("查看更多");
                        }
                    });
                } else {
                    // Reached when the list already fits within the show count: the button is
                    // hidden and the full list is shown.
                    helper.setGone(R.id.toMore, true);
                    itemOneAdapter.setNewInstance(item.getCityApplicationVOList());
                }
                break;
            //每三个一组的列表
            case 1:
                if (TextUtils.isEmpty(item.getGroupName())) {
                    helper.setGone(R.id.llGroupName, true);
                } else {
                    helper.setVisible(R.id.llGroupName, true);
                }
                helper.setVisible(R.id.ivGroupArrow, false);
                RecyclerView recyclerViewTwo = (RecyclerView) helper.findView(R.id.recyclerView);
                // Each child item here is one AppEntityList, so the vertical list shows one row
                // per group of three apps.
                recyclerViewTwo.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                HomeAppsChildItemTwoAdapter itemTwoAdapter = new HomeAppsChildItemTwoAdapter();
                itemTwoAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                    }
                });
                // App clicks inside a grouped row arrive through the child adapter's own listener,
                // which passes on the single AppEntity. The outer field is read at click time, so
                // a listener set later still receives them.
                itemTwoAdapter.settClickListener(new TClickListener<AppEntity>() {
                    @Override
                    public void click4T(AppEntity item) {
                        if (tClickListener != null) {
                            tClickListener.click4T(item);
                        }
                    }
                });
                //全部数据
                List<AppEntityList> appEntityLists = new ArrayList<>();
                List<AppEntity> group = new ArrayList<>();
                // Packs apps into groups of three for one row each. Trailing apps that do not fill
                // a group of three make a last, shorter row. For example, 8 apps give 3 groups, the
                // last with 2 apps.
                for (int i = 0; i < item.getCityApplicationVOList().size(); i++) {
                    group.add(item.getCityApplicationVOList().get(i));
                    if (group.size() == 3) {
                        appEntityLists.add(new AppEntityList(group));
                        group.clear();
                    }
                }
                if (!group.isEmpty()) {
                    appEntityLists.add(new AppEntityList(group));
                }

                // The full grouped list is built before the show-count check because both the
                // uncut branch and the expand side of the toggle show it.
                recyclerViewTwo.setAdapter(itemTwoAdapter);
                //获取要显示的个数
                int showRows = item.getShowCount();
                // The show count is in rows of three. Because the count is below size / 3,
                // showRows * 3 is at most size - 3, so the loop below never reads past the list.
                // For example, count 1 with 9 apps shows the first 3 and expands to 9.
                if (showRows < item.getCityApplicationVOList().size() / 3) {
                    helper.setVisible(R.id.toMore, true).setText(R.id.toMore, "查看更多");
                    // Built only from whole groups: showRows * 3 is a multiple of three, so this
                    // loop never leaves a partial group behind.
                    List<AppEntityList> showItems = new ArrayList<>();
                    List<AppEntity> shownGroup = new ArrayList<>();
                    //循环得到数据
                    for (int i = 0; i < showRows * 3; i++) {
                        shownGroup.add(item.getCityApplicationVOList().get(i));
                        if (shownGroup.size() == 3) {
                            showItems.add(new AppEntityList(shownGroup));
                            shownGroup.clear();
                        }
                    }

                    itemTwoAdapter.setNewInstance(showItems);
                    // Toggles between the first showRows groups and all groups, keeping its state
                    // in the button text as in type 0.
                    TextView v = helper.getView(R.id.toMore);
                    helper.getView(R.id.toMore).setOnClickListener(view -> {
                        if (v.getText().toString().equals("查看更多")) {
                            itemTwoAdapter.setNewInstance(appEntityLists);
                            v.setText("收起");
                        } else {
                            itemTwoAdapter.setNewInstance(showItems);
                            v.setText("查看更多");
                        }
                    });
                } else {
                    // When the show count covers all full groups, every group is shown, including
                    // a short last one, and the button is hidden. For example, 8 apps with count 2
                    // give 8 / 3 = 2, so all 3 groups show.
                    helper.setGone(R.id.toMore, true);
                    itemTwoAdapter.setNewInstance(appEntityLists);
                }

                break;
            //左边两个右边一个
            case 2:
                // Three fixed slots, filled in list order, instead of a child list.
                if (TextUtils.isEmpty(item.getGroupName())) {
                    helper.setGone(R.id.llGroupName, true);
                } else {
                    helper.setVisible(R.id.llGroupName, true);
                }
                helper.setVisible(R.id.ivGroupArrow, false);
                // Clears all three slots first because holders are recycled. A group with fewer
                // than three apps would otherwise still show the previous row's titles, icons (or
                // get its pending ones) and detail labels, and report its apps on a click.
                Glide.with(getContext()).clear(helper.<View>getView(R.id.ivItemOne));
                Glide.with(getContext()).clear(helper.<View>getView(R.id.ivItemTwo));
                Glide.with(getContext()).clear(helper.<View>getView(R.id.ivItemThree));
                helper.setText(R.id.tvTitleOne, "")
                        .setText(R.id.tvTitleTwo, "")
                        .setText(R.id.tvTitleThree, "")
                        .setImageDrawable(R.id.ivItemOne, null)
                        .setImageDrawable(R.id.ivItemTwo, null)
                        .setImageDrawable(R.id.ivItemThree, null)
                        .setVisible(R.id.tvSeeDetailOne, false)
                        .setVisible(R.id.tvSeeDetailTwo, false)
                        .setVisible(R.id.tvSeeDetailThree, false);
                helper.getView(R.id.rlItemOne).setOnClickListener(null);
                helper.getView(R.id.rlItemTwo).setOnClickListener(null);
                helper.getView(R.id.rlItemThree).setOnClickListener(null);
                ImageView ivItemOne = helper.getView(R.id.ivItemOne);
                ImageView ivItemTwo = helper.getView(R.id.ivItemTwo);
                ImageView ivItemThree = helper.getView(R.id.ivItemThree);
                // Only indices 0, 1 and 2 match a branch. Apps after the third are skipped, and a
                // list shorter than three leaves the remaining slots as they were cleared above.
                for (int i = 0; i < item.getCityApplicationVOList().size(); i++) {
                    AppEntity appEntity = item.getCityApplicationVOList().get(i);
                    if (i == 0) {
                        // Only apps whose textImageType is the string "1" get a title and the
                        // see-detail label; other apps show only their icon. In that case getName
                        // must not return null.
                        if ("1".equals(appEntity.getTextImageType())) {
                            String name = appEntity.getName();
                            // Names longer than five characters are cut to their first four plus
                            // an ellipsis. A six-character name shows four characters and "...",
                            // while a five-character name stays whole.
                            if (name.length() > 5) {
                                name = name.substring(0, 4) + "...";
                            }
                            helper.setText(R.id.tvTitleOne, name);
                            helper.setVisible(R.id.tvSeeDetailOne, true);
                        }
                        // The same drawable stands in while loading and after a failure, and the
                        // icon gets corners rounded by 10 pixels.
                        Glide.with(getContext())
                                .load(appEntity.getIcon())
                                .placeholder(R.drawable.shape_e4e2e2_5)
                                .error(R.drawable.shape_e4e2e2_5)
                                .apply(new RequestOptions()
                                        .transform(new RoundedCorners(10))).into(ivItemOne);
                        // appEntity is a new local on each pass of the loop, so each slot's
                        // listener reports its own app.
                        helper.getView(R.id.rlItemOne).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (tClickListener != null) {
                                    tClickListener.click4T(appEntity);
                                }
                            }
                        });
                    } else if (i == 1) {
                        if ("1".equals(appEntity.getTextImageType())) {
                            String name = appEntity.getName();
                            if (name.length() > 5) {
                                name = name.substring(0, 4) + "...";
                            }
                            helper.setText(R.id.tvTitleTwo, name);
                            helper.setVisible(R.id.tvSeeDetailTwo, true);
                        }
                        Glide.with(getContext())
                                .load(appEntity.getIcon())
                                .placeholder(R.drawable.shape_e4e2e2_5)
                                .error(R.drawable.shape_e4e2e2_5)
                                .apply(new RequestOptions()
                                        .transform(new RoundedCorners(10))).into(ivItemTwo);
                        helper.getView(R.id.rlItemTwo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (tClickListener != null) {
                                    tClickListener.click4T(appEntity);
                                }
                            }
                        });
                    } else if (i == 2) {
                        if ("1".equals(appEntity.getTextImageType())) {
                            String name = appEntity.getName();
                            if (name.length() > 5) {
                                name = name.substring(0, 4) + "...";
                            }
                            helper.setText(R.id.tvTitleThree, name);
                            helper.setVisible(R.id.tvSeeDetailThree, true);
                        }
                        Glide.with(getContext())
                                .load(appEntity.getIcon())
                                .placeholder(R.drawable.shape_e4e2e2_5)
                                .error(R.drawable.shape_e4e2e2_5)
                                .apply(new RequestOptions()
                                        .transform(new RoundedCorners(10))).into(ivItemThree);
                        helper.getView(R.id.rlItemThree).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (tClickListener != null) {
                                    tClickListener.click4T(appEntity);
                                }
                            }
                        });
                    }
                }
                break;
            //三个一行的视图
            case 3:
                helper.setVisible(R.id.ivGroupArrow, false);
                if (TextUtils.isEmpty(item.getGroupName())) {
                    helper.setGone(R.id.llGroupName, true);
                } else {
                    helper.setVisible(R.id.llGroupName, true);
                }
                RecyclerView recyclerViewFour = (RecyclerView) helper.findView(R.id.recyclerView);
                // Three-column grid showing the whole list, with no show count or toggle button
                // handling.
                recyclerViewFour.setLayoutManager(new GridLayoutManager(getContext(), 3));
                HomeAppsChildItemFourAdapter itemFourAdapter = new HomeAppsChildItemFourAdapter();
                itemFourAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        if (tClickListener != null) {
                            tClickListener.click4T(itemFourAdapter.getData().get(position));
                        }
                    }
                });
                recyclerViewFour.setAdapter(itemFourAdapter);
                itemFourAdapter.setNewInstance(item.getCityApplicationVOList());
                break;
            //单行列表
            case 4:
                helper.setVisible(R.id.ivGroupArrow, false);
                // This reads the adapter-wide field set through setAdapterType, not the row's adapter
                // position.
                if (adapterType == HOME_ADPATER) {
                    helper.setGone(R.id.viewLine, true);
                } else {
                    helper.setVisible(R.id.viewLine, true);
                }
                if (TextUtils.isEmpty(item.getGroupName())) {
                    helper.setGone(R.id.llGroupName, true);
                } else {
                    helper.setVisible(R.id.llGroupName, true);
                }
                RecyclerView recyclerViewFive = (RecyclerView) helper.findView(R.id.recyclerView);
                // Vertical single-column list of all apps, with no show count.
                recyclerViewFive.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                HomeAppsChildItemFiveAdapter itemFiveAdapter = new HomeAppsChildItemFiveAdapter();
                itemFiveAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        if (tClickListener != null) {
                            tClickListener.click4T(itemFiveAdapter.getData().get(position));
                        }
                    }
                });
                recyclerViewFive.setAdapter(itemFiveAdapter);
                itemFiveAdapter.setNewInstance(item.getCityApplicationVOList());
                break;
            //四列表格
            case 5:
                if (TextUtils.isEmpty(item.getGroupName())) {
                    helper.setGone(R.id.llGroupName, true);
                } else {
                    helper.setVisible(R.id.llGroupName, true);
                }
                helper.setVisible(R.id.ivGroupArrow, false);
                RecyclerView recyclerViewSix = (RecyclerView) helper.findView(R.id.recyclerView);
                // Four-column grid, so its show count is in rows of four.
                recyclerViewSix.setLayoutManager(new GridLayoutManager(getContext(), 4));
                WorkGridChildAdapter itemSixAdapter = new WorkGridChildAdapter();
                itemSixAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        if (tClickListener != null) {
                            tClickListener.click4T(itemSixAdapter.getData().get(position));
                        }
                    }
                });
                recyclerViewSix.setAdapter(itemSixAdapter);
                int showCount = item.getShowCount();
                // Same cut as type 0 but by fours. 13 apps with count 2 give 13 / 4 = 3, so the
                // first 8 apps are shown. 10 apps with count 2 give 2, so all 10 show and the
                // button is hidden.
                if (showCount < item.getCityApplicationVOList().size() / 4) {
                    helper.setVisible(R.id.toMore, true).setText(R.id.toMore, "查看更多");
                    List<AppEntity> showItems = new ArrayList<>(item.getCityApplicationVOList());
                    // Drops indices from the end down to showCount * 4, leaving the first
                    // showCount * 4 apps in the copy.
                    for (int i = showItems.size() - 1; i >= showCount * 4; i--) {
                        showItems.remove(i);
                    }
                    itemSixAdapter.setNewInstance(showItems);
                    TextView v = helper.getView(R.id.toMore);
                    helper.getView(R.id.toMore).setOnClickListener(view -> {
                        if (v.getText().toString().equals("查看更多")) {
                            itemSixAdapter.setNewInstance(item.getCityApplicationVOList());
                            v.setText("收起");
                        } else {
                            itemSixAdapter.setNewInstance(showItems);
                            v.setText("查看更多");
                        }
                    });
                } else {
                    helper.setGone(R.id.toMore, true);
                    itemSixAdapter.setNewInstance(item.getCityApplicationVOList());
                }
                break;
            //关注
            case 6:
                // Two-column grid of the full list. Unlike most other branches, this one does not
                // change ivGroupArrow.
                if (TextUtils.isEmpty(item.getGroupName())) {
                    helper.setGone(R.id.llGroupName, true);
                } else {
                    helper.setVisible(R.id.llGroupName, true);
                }
                RecyclerView recyclerViewSeven = (RecyclerView) helper.findView(R.id.recyclerView);
                recyclerViewSeven.setLayoutManager(new GridLayoutManager(getContext(), 2));
                CareUserfulAdapter itemSevemAdapter = new CareUserfulAdapter();
                itemSevemAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        if (tClickListener != null) {
                            tClickListener.click4T(itemSevemAdapter.getData().get(position));
                        }
                    }
                });
                recyclerViewSeven.setAdapter(itemSevemAdapter);
                itemSevemAdapter.setNewInstance(item.getCityApplicationVOList());
                break;
            //政策
            case 7:
                helper.setVisible(R.id.ivGroupArrow, false);
                if (TextUtils.isEmpty(item.getGroupName())) {
                    helper.setGone(R.id.llGroupName, true);
                } else {
                    helper.setVisible(R.id.llGroupName, true);
                }
                RecyclerView recyclerViewEight = (RecyclerView) helper.findView(R.id.recyclerView);
                recyclerViewEight.setLayoutManager(new GridLayoutManager(getContext(), 2));
                // Two-column grid whose entries go to newsClickListener instead of tClickListener.
                PolicyRecommendAdapter itemEightAdapter = new PolicyRecommendAdapter();
                itemEightAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        if (newsClickListener != null) {
                            newsClickListener.click4T(itemEightAdapter.getData().get(position));
                        }
                    }
                });
                recyclerViewEight.setAdapter(itemEightAdapter);
                itemEightAdapter.setNewInstance(item.getCityApplicationVOList());
                break;
            //政策列表
            case 8:
                helper.setVisible(R.id.ivGroupArrow, false);
                if (adapterType == HOME_ADPATER) {
                    helper.setGone(R.id.viewLine, true);
                } else {
                    helper.setVisible(R.id.viewLine, true);
                }
                if (TextUtils.isEmpty(item.getGroupName())) {
                    helper.setGone(R.id.llGroupName, true);
                } else {
                    helper.setVisible(R.id.llGroupName, true);
                }
                RecyclerView recyclerViewNine = (RecyclerView) helper.findView(R.id.recyclerView);
                recyclerViewNine.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                // Same list layout and divider rule as type 4, but with the policy list adapter,
                // and clicks go to newsClickListener.
                PolicyLibAdapter itemNineAdapter = new PolicyLibAdapter();
                itemNineAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        if (newsClickListener != null) {
                            newsClickListener.click4T(itemNineAdapter.getData().get(position));
                        }
                    }
                });
                recyclerViewNine.setAdapter(itemNineAdapter);
                itemNineAdapter.setNewInstance(item.getCityApplicationVOList());
                break;
            case 9:
                // Pie chart row. Its slices come from the fixed values below, not from the row's
                // item; only the group name is taken from the row.
                helper.setVisible(R.id.ivGroupArrow, false);
                if (TextUtils.isEmpty(item.getGroupName())) {
                    helper.setGone(R.id.llGroupName, true);
                } else {
                    helper.setVisible(R.id.llGroupName, true);
                }

                PieChart pieChart = helper.getView(R.id.piechart);
//设置不显示块儿的标签文本
                pieChart.setDrawEntryLabels(false);
//        设置描述不显示
                pieChart.getDescription().setEnabled(false);
//        图例设置不可用
                pieChart.getLegend().setEnabled(false);
//        设置饼状图不可以转动
                pieChart.setRotationEnabled(false);
                SpannableString ss = new SpannableString("总事项\n1200");
                //添加数据封装到PieDataSet中
                List<PieEntry> pieEntryList = new ArrayList<>();
                // Two slices with values 2 and 10, so the chart splits 2 / 12, about 17%, against
                // 10 / 12, about 83%. Entry labels are empty and also turned off above.
                pieEntryList.add(new PieEntry(2, ""));
                pieEntryList.add(new PieEntry(10, ""));
//PieDataSet是专门管理饼状图中每个块儿的数据的
                PieDataSet pieDataSet = new PieDataSet(pieEntryList, "");
//设置每个块儿之间的间隔为2.0f
                pieDataSet.setSliceSpace(2.0f);
//设置饼状图每个块儿的颜色的数据
                int[] colors = new int[]{Color.parseColor("#FF248AFF"), Color.parseColor("#FFFF8D1A")};
                // The two colors apply to the slices in entry order, so the first color goes to
                // the slice of value 2.
                pieDataSet.setColors(colors);
//PieData是专门管理PieDataSet的数据的
                PieData pieData = new PieData(pieDataSet);
//把数据显示在PieChart上
                pieChart.setData(pieData);
//刷新当前布局
                pieChart.invalidate();
                break;
            case 10:
                // News row: one tab per information group and a list of the selected group's
                // entries. Clicks here open activities directly instead of going through a
                // listener.
                TabLayout tabLayout = helper.getView(R.id.tab_layout);
                RecyclerView itemRecycler = helper.getView(R.id.itemRecycler);
                itemRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                // A new list adapter is made on each bind. The detail click reads the entry from
                // this adapter's current data, so it follows tab changes.
                HomeZiXunAdapter adapter = new HomeZiXunAdapter();
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter1, @NonNull View view, int position) {
                        // The URL comes from the clicked entry and the title from the selected
                        // tab's group name. Both are read when the click happens.
                        Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                        intent.putExtra("url", adapter.getData().get(position).getHtmlPath());
                        intent.putExtra("title", item.getCityManageInformationList().get(tabLayout.getSelectedTabPosition()).getName());
                        getContext().startActivity(intent);
                    }
                });
                itemRecycler.setAdapter(adapter);
                // The row's information list must have at least one entry. The list shown is the
                // selected tab's (the first one's before the tabs are added), so a rebound row keeps
                // its tab and list together. get throws IndexOutOfBoundsException on an empty list.
                adapter.setNewInstance(item.getCityManageInformationList().get(Math.max(tabLayout.getSelectedTabPosition(), 0)).getList());
                // Tabs are added only while the strip is empty, so rebinding the same holder does
                // not duplicate them.
                if (tabLayout.getTabCount() == 0) {
                    for (int i = 0; i < item.getCityManageInformationList().size(); i++) {
                        tabLayout.addTab(tabLayout.newTab().setText(item.getCityManageInformationList().get(i).getName()));
                    }
                }
                // The listener of an earlier bind holds that bind's row and list: it is replaced.
                tabLayout.clearOnTabSelectedListeners();
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // tab.getPosition indexes the same information list the tabs were built
                        // from, so tab i shows group i's entries.
                        adapter.setNewInstance(item.getCityManageInformationList().get(tab.getPosition()).getList());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // Opens the full news list with no extras, so the selected tab is not passed on.
                helper.getView(R.id.toMore).setOnClickListener(view -> {
                    Intent intent = new Intent(getContext(), NewsListActivity.class);
                    getContext().startActivity(intent);
                });
                break;
        }
    }
}
