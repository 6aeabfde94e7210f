/*
 * Declares the agency screen's view and presenter pair. The view exposes its context, paging state
 * and list filter, and receives data, header styling and load-more results. The presenter offers
 * loading, calls and messages, appointment, resignation and text for levels and counts.
 */
package app.mine.agency;

import android.content.Context;
import android.graphics.drawable.Drawable;
import app.base.BasePresenter;
import app.base.BaseView;
import com.valmelor.mine.entity.AgencyChildInfo;
import com.valmelor.mine.entity.AgencyInfo;
import java.util.ArrayList;

/** Java, so that the presenter may read the view's getters as properties (view.page, view.listType). */
public interface MyAgencyContract {
    interface View extends BaseView<Presenter> {
        Context getContext();

        int getPage();

        void setPage(int page);

        /** 0 all, 1 can be appointed, 2 can be resigned */
        int getListType();

        void setData(AgencyInfo data);

        /**
         * levelIndicator is an Integer, so it may be null.
         */
        void setHeaderSource(String color, Drawable background, String headerIcon, Integer levelIndicator);

        void finishRefreshLoadMore();

        void setLoadMoreEnable(boolean enable);

        void loadMoreSuccess(ArrayList<AgencyChildInfo> agentChildInfos);

        void loadMoreFail();

        void resigningSuccess();
    }

    interface Presenter extends BasePresenter {
        void initData();

        void initSource(int level);

        void callUser(String phone);

        void sendSms(String phone);

        String getNeedCountText(int sum, int current);

        void loadMoreData();

        /**
         * userId is typed Object, so any id type is accepted.
         */
        void appointment(Object userId);

        /**
         * This takes an Integer, so a null level can reach the presenter, unlike the int-level
         * text methods.
         */
        String getChildLevelText(Integer level);

        void resigning(int id);

        String getSourceColor(int level);

        String getConditionLevelText(int level);

        String getGroupLevelText(int level);

        String getChildLevelTextInProgress(int level);

        /** the grade one above level */
        String getUpgradeLevelText(int level);
    }
}
