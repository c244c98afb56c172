/*
 * The contract the bill list presenter drives: showLoading before each page request, then setTitle
 * and hideLoading when it returns.
 */
package com.talvodor.financial.view;

import com.core.app.base.view.BaseView;

/**
 * The bill list page: a loading bar and a header with title and description.
 */
public interface IBookClassifyView extends BaseView {
    void showLoading();

    void hideLoading();

    void setTitle(String title, String description);
}
