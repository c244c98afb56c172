/*
 * The contract the debt presenter drives: showLoading before loading, then setTitle and
 * hideLoading, or only hideLoading on error.
 */
package com.talvodor.financial.view;

import com.core.app.base.view.BaseView;

/**
 * The company debt page: a loading state and a header with title and description.
 */
public interface ICompanyDebtView extends BaseView {
    void showLoading();

    void hideLoading();

    void setTitle(String title, String description);
}
