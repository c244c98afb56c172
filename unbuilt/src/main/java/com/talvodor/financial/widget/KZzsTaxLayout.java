/*
 * Shows a tax-estimate card. setInfo hides the content view when the estimate's show flag is 0;
 * otherwise it fills the description, title and per-quarter rate rows from the bean. The question
 * icon and every rate row open the same link in an in-app web page through ARouter, and nothing
 * opens when that link is empty. The view fields are used without null checks, so they must be
 * bound before setInfo or setDate is called.
 */
package com.talvodor.financial.widget;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.R;
import com.talvodor.financial.common.JsonUtils;
import com.talvodor.financial.common.UrlHelper;
import com.talvodor.financial.common.bean.HomeToDoBean;
import com.talvodor.financial.common.bean.TaxTypeInfoBean;
import com.talvodor.financial.core.App;
import com.talvodor.financial.home.DescriptionFormatter;

import java.util.List;

public class KZzsTaxLayout extends RelativeLayout implements View.OnClickListener{
    private TextView titleView;

    private List<TextView> quarterViews;

    private List<TextView> rateViews;

    private View contentView;

    /**
     * Set only when an estimate has a non-empty icon link, so an estimate without one keeps the
     * previous link.
     */
    private String iconHref;

    private TaxTypeInfoBean.EstimateBean estimate;
    private TextView dateView;

    public void openWebView(String url) {
        // A null or empty url makes the click do nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The url is resolved through UrlHelper.buildUrl, and the page title is the app name.
        ARouter.getInstance().build("/web/webview")
                .withString("url", UrlHelper.buildUrl(url))
                .withString("title", App.getInstance().getString(R.string.app_name))
                .navigation();

    }

    public void setInfo(TaxTypeInfoBean.EstimateBean estimate) {

        // A show value of 0 hides the card and skips all other setup, so text from an earlier call
        // stays in place.
        if (0 == estimate.getShow()) {
            contentView.setVisibility(GONE);
            return;
        }
        contentView.setVisibility(VISIBLE);

        // The description is applied before the title check, so it still shows when an empty title
        // stops the rest of the setup.
        setDescription(estimate.getDescription());
        if (TextUtils.isEmpty(estimate.getTitle())) {
            return;
        }
        //href ：若有該url則顯示問號圖標

        if (TextUtils.isEmpty(estimate.getIcon_href())) {
            contentView.findViewById(R.id.question_hint).setVisibility(GONE);
        } else {
            contentView.findViewById(R.id.question_hint).setVisibility(VISIBLE);
            contentView.findViewById(R.id.question_hint).setOnClickListener(this);
            iconHref = estimate.getIcon_href();
        }

        this.estimate = estimate;
        titleView.setText(estimate.getTitle());
        // Rows are filled by index, so quarterViews and rateViews need at least as many entries as
        // the rate list or get(i) throws. Views past the end of the list keep their old text.
        for (int i = 0; i < this.estimate.getRate().size(); i++) {
            quarterViews.get(i).setText(this.estimate.getRate().get(i).getQuarter());
            rateViews.get(i).setText(this.estimate.getRate().get(i).getRate());
            // Rates containing 预估 (estimated) are coloured blue and all others use the card title
            // colour. Both branches attach the same action.
            if (this.estimate.getRate().get(i).getRate().contains("预估")) {
                rateViews.get(i).setTextColor(App.getInstance().getResources().getColor(R.color.blue));
                rateViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // iconHref is read when the row is clicked, not when the listener is set,
                        // so the click uses the latest link.
                        openWebView(iconHref);
                    }
                });
            } else{
                rateViews.get(i).setTextColor(App.getInstance().getResources().getColor(R.color.card_title_color));
                rateViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWebView(iconHref);
                    }
                });
            }

        }

    }

    private void setDescription(String description) {
        TextView tvDescription = contentView.findViewById(R.id.content);
        // The description is a JSON string. A null parse result or empty content hides the whole
        // description block.
        HomeToDoBean.DescriptionBean desBean = JsonUtils.fromJson(description, HomeToDoBean.DescriptionBean.class);
        if (desBean == null || TextUtils.isEmpty(desBean.getContent())) {
            contentView.findViewById(R.id.tax_description).setVisibility(GONE);
        } else {
            contentView.findViewById(R.id.tax_description).setVisibility(VISIBLE);
            tvDescription.setText(DescriptionFormatter.format(desBean.getContent(), desBean.getHref_content()));
            // LinkMovementMethod makes the links produced by the formatter clickable.
            tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void setDate(String today) {
        dateView.setText(today);
    }

    @Override
    public void onClick(View view) {
        // Only the question icon is handled, and clicks from any other view id do nothing.
        switch (view.getId()) {
            case R.id.question_hint:
                openWebView(iconHref);
                break;

        }

    }

    protected KZzsTaxLayout() {
        super(null);
    }
}
