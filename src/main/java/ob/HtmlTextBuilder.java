/*
 * Assembles styled text from a template and a list of link objects. Text between marks is copied
 * unchanged. Each mark becomes the next link's content, coloured, and also clickable when the link
 * has an href. A click routes through ARouter to the web view page with a title and a full URL.
 */
package ob;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.R;
import com.talvodor.financial.common.UrlHelper;
import com.talvodor.financial.common.bean.HomeToDoBean;
import com.talvodor.financial.core.App;

import java.util.List;

/**
 * Builds a text whose "#*#" marks are replaced in order by the links' texts, in their colours;
 * a link with an href opens it as a web page.
 */
public class HtmlTextBuilder {
    public static final String MARK = "#*#";

    public static CharSequence build(String content, List<HomeToDoBean.HrefContentBean> links) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int start = 0;
        int index = 0;
        int mark;
        // Stops at the first missing mark or once the links run out, so extra marks stay as
        // literal text and extra links are dropped; for example, "a#*#b#*#c" with one link gives
        // "a", the link, then "b#*#c".
        while ((mark = content.indexOf(MARK, start)) >= 0 && links != null && index < links.size()) {
            builder.append(content, start, mark);
            appendLink(builder, links.get(index++));
            start = mark + MARK.length();
        }
        // Copies whatever follows the last replaced mark, or the whole content when no mark was
        // replaced.
        builder.append(content.substring(start));
        return builder;
    }

    private static void appendLink(SpannableStringBuilder builder, HomeToDoBean.HrefContentBean link) {
        int from = builder.length();
        // A null content inserts nothing, which leaves a zero-length span.
        builder.append(link.getContent() == null ? "" : link.getContent());
        int to = builder.length();
        // The colour comes from resources by default and is replaced only when Color.parseColor
        // accepts the link's colour; an invalid value keeps the default.
        int color = App.getInstance().getResources().getColor(R.color.card_title_color);
        if (!TextUtils.isEmpty(link.getColor())) {
            try {
                color = Color.parseColor(link.getColor());
            } catch (IllegalArgumentException ignored) {
            }
        }
        builder.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(link.getHref())) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The title falls back to the app name when the link has none.
                    ARouter.getInstance().build("/web/webview")
                            .withString("title", TextUtils.isEmpty(link.getTitle()) ? App.getInstance().getString(R.string.app_name) : link.getTitle())
                            .withString("url", UrlHelper.toFullUrl(link.getHref()))
                            .navigation();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    // Not calling super keeps the foreground colour set above and leaves out the
                    // underline.
                    paint.setUnderlineText(false);
                }
            }, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
