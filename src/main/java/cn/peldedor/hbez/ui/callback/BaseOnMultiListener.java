/*
 * Adapter for the SmartRefreshLayout OnMultiListener that gives the header, footer and state
 * callbacks defined here empty bodies, so a subclass overrides only the events it cares about. The
 * class stays abstract, so any interface method without a body here must be written by each
 * subclass.
 */
package cn.peldedor.hbez.ui.callback;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;

public abstract class BaseOnMultiListener implements OnMultiListener {
    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderFinish(RefreshHeader header, boolean success) {

    }
    @Override
    public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int offset, int height) {

    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int offset, int height) {

    }

    @Override
    public void onFooterFinish(RefreshFooter footer, boolean success) {

    }

    /**
     * Receives every refresh state transition; left empty so subclasses that react only to refresh
     * or load events need not override it.
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }
}
