/*
 * Shows a titled card of up to four key/value rows. initViews builds the rows once from the
 * inflated layout plus a ViewStub, and setInfo fills them from an estimate bean. setInfo shows or
 * hides the whole card, a description block, a corner area, a help icon and a right-side text,
 * then writes each rate entry into the matching row. The help icon and the highlighted rows share
 * one stored link, which openWebPage passes to an in-app web page route. initViews must run before
 * setInfo, because setInfo uses the views it looks up.
 */
package com.talvodor.financial.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.R;
import com.talvodor.financial.common.UrlConfig;
import com.talvodor.financial.common.bean.HomeToDoBean;
import com.talvodor.financial.common.bean.TaxTypeInfoBean;
import com.talvodor.financial.core.App;

import java.util.ArrayList;
import java.util.List;

import ob.HtmlTextBuilder;

import lib.common.core.util.JsonUtils;

import pa.UrlEncoder;

/**
 * 4项税额布局
 */
public class KTaxLayout extends RelativeLayout implements View.OnClickListener {

    public boolean initialized;
    public View rootView;
    public TextView titleView;
    public ImageView questionHint;
    public TextView rightContent;
    public LinearLayout rightCornerLayout;
    /**
     * These are parallel lists indexed by row. Entries 0 and 1 come from the main layout and
     * entries 2 and 3 from the stub, so rate i always lands in row i.
     */
    public final List<TextView> keyViews = new ArrayList<>();
    public final List<TextView> valueViews = new ArrayList<>();

    public KTaxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KTaxLayout initViews() {
        // The guard keeps the stub from being inflated twice, which a ViewStub does not allow, and
        // keeps the row lists from growing past four entries.
        if (initialized) return this;
        initialized = true;
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.tax_item, this, true);
        titleView = rootView.findViewById(R.id.tv_title);
        rightContent = rootView.findViewById(R.id.right_content);
        rightCornerLayout = rootView.findViewById(R.id.layout_right_corner);
        //四项税额第一行
        questionHint = rootView.findViewById(R.id.question_hint);
        valueViews.add(rootView.findViewById(R.id.tv_first));
        keyViews.add(rootView.findViewById(R.id.tv_first_key));
        valueViews.add(rootView.findViewById(R.id.tv_second));
        keyViews.add(rootView.findViewById(R.id.tv_second_key));
        inflateKeyValues(R.id.third_fourth_quarter);
        // The built-in default has show set to 0, so the card starts hidden until setInfo gets
        // data with a nonzero flag.
        loadDefaultEstimate();
        return this;
    }

    public void loadDefaultEstimate() {
        //设置默认信息
        String def = "{\"show\":0,\"title\":\"2021年企业所得税\",\"rate\":[{\"rate\":\"——.——\",\"quarter\":\"第一季度\"},{\"rate\":\"——.——\",\"quarter\":\"第二季度\"},{\"rate\":\"——.——\",\"quarter\":\"第三季度\"},{\"rate\":\"——.——\",\"quarter\":\"第四季度\"}],\"description\":{\"content\":\"本年累计企业所得税税额大于1元时，提示录入成本的文案“当前预估企业所得税的累计税额为#*#，请确认公司本年支出的所有单据都已录入”\",\"href_content\":[{\"content\":\"22.50元\",\"href\":\"\",\"color\":\"#FF5722\",\"type\":1,\"title\":\"\"}]}}";
        TaxTypeInfoBean.EstimateBean estimate = JsonUtils.fromJson(def, TaxTypeInfoBean.EstimateBean.class);
        if (estimate != null) {
            setInfo(estimate);
        }
    }

    public void setInfo(TaxTypeInfoBean.EstimateBean estimate) {
        // A zero show flag hides the card and skips every other update, so the texts from the
        // previous call stay in the views.
        if (estimate.getShow() == 0) {
            rootView.setVisibility(GONE);
            return;
        }
        rootView.setVisibility(VISIBLE);
        setDescription(estimate.getDescription());
        // Without a title the description is still applied, but the rows, icon, right text and
        // corner keep their previous state.
        if (TextUtils.isEmpty(estimate.getTitle())) {
            return;
        }
        // The corner area appears only when the title contains one of the two keywords.
        if (estimate.getTitle().contains("企业所得税") || estimate.getTitle().contains("经营")) {
            rightCornerLayout.setVisibility(VISIBLE);
        } else {
            rightCornerLayout.setVisibility(GONE);
        }
        if (TextUtils.isEmpty(estimate.getIcon_href())) {
            questionHint.setVisibility(View.GONE);
        } else {
            questionHint.setVisibility(View.VISIBLE);
            questionHint.setOnClickListener(this);
            // The icon handler and the highlighted-row handlers all read this field when tapped.
            iconHref = estimate.getIcon_href();
        }
        if (!TextUtils.isEmpty(estimate.getRight_content())) {
            rightContent.setVisibility(VISIBLE);
            rightContent.setText(estimate.getRight_content());
        } else {
            rightContent.setVisibility(GONE);
        }
        titleView.setText(estimate.getTitle());
        // The rate list must hold at most four entries, one per row. With fewer entries, the
        // remaining rows keep their earlier text.
        for (int i = 0; i < estimate.getRate().size(); i++) {
            keyViews.get(i).setText(estimate.getRate().get(i).getQuarter());
            valueViews.get(i).setText(estimate.getRate().get(i).getRate());
            // Rate text containing the marker substring gets the title color, and both its key and
            // value open the shared link when tapped. Any other text gets the primary report
            // color.
            if (estimate.getRate().get(i).getRate().contains("预估")) {
                valueViews.get(i).setTextColor(App.getInstance().getResources().getColor(R.color.card_title_color));
                valueViews.get(i).setOnClickListener(this::onValueClick);
                keyViews.get(i).setOnClickListener(this::onKeyClick);
            } else {
                valueViews.get(i).setTextColor(App.getInstance().getResources().getColor(R.color.report_text_primary));
            }
        }
    }

    public void setDate(long millis) {
    }

    private void onValueClick(View view) {
        openWebPage(iconHref);
    }

    private void onKeyClick(View view) {
        openWebPage(iconHref);
    }

    public String iconHref = "";

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.question_hint) {
            openWebPage(iconHref);
        }
    }

    public void openWebPage(String iconHref) {
        // An empty link does nothing. Otherwise the base URL and the relative link are joined,
        // e.g. baseUrl() plus "/help", then encoded and sent to the web view route with the app
        // name as the page title.
        if (!TextUtils.isEmpty(iconHref)) {
            ARouter.getInstance().build("/web/webview")
                    .withString("url", UrlEncoder.encode(UrlConfig.baseUrl() + iconHref))
                    .withString("title", App.getInstance().getString(R.string.app_name))
                    .navigation();
        }
    }

    /**
     * 增加第3、4行内容项
     */
    public void inflateKeyValues(int stubId) {
        // The stub is replaced by its layout, which reuses the first two rows' child ids. The
        // lookups therefore run on the inflated view, not on rootView, so they find the new rows.
        View view = ((ViewStub) rootView.findViewById(stubId)).inflate();
        valueViews.add(view.findViewById(R.id.tv_first));
        keyViews.add(view.findViewById(R.id.tv_first_key));
        valueViews.add(view.findViewById(R.id.tv_second));
        keyViews.add(view.findViewById(R.id.tv_second_key));
    }


    private void setDescription(String descriptionJson) {
        TextView contentView = rootView.findViewById(R.id.content);
        HomeToDoBean.DescriptionBean descriptionBean = JsonUtils.fromJson(descriptionJson, HomeToDoBean.DescriptionBean.class);
        // JSON that fails to parse, or empty content, hides the whole description block.
        if (descriptionBean == null || TextUtils.isEmpty(descriptionBean.getContent())) {
            rootView.findViewById(R.id.tax_description).setVisibility(GONE);
        } else {
            rootView.findViewById(R.id.tax_description).setVisibility(VISIBLE);
            contentView.setText(HtmlTextBuilder.build(descriptionBean.getContent(), descriptionBean.getHref_content()));
            // LinkMovementMethod lets any clickable spans in the built text respond to taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
