/*
 * Feeds a RecyclerView with a list of HomeToDoBean.ListBean and an optional warning text. Callers
 * change the data with addData, addItem, clear and setWarning, and none of these redraw, so the
 * caller then calls notifyChanged. updateBadge and a row tap redraw on their own. Binding greys a
 * row by its type and the step given to addData, and shows its red dot from its own flags and the
 * badge mode. A tap marks the row read and opens its href in the /web/webview route.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talvodor.financial.R;
import com.talvodor.financial.common.UrlHelper;
import com.talvodor.financial.common.bean.HomeToDoBean;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

/**
 * Rows of the home list: each shows its title (grey once done or before the current step) and
 * opens its link; the warning, when there is one, is the last row.
 */
public class TodoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_WARNING = 1;
    /**
     * TYPE_HELP is not a view type: open compares it with a row's own type value.
     */
    private static final int TYPE_HELP = -1;

    public final Context context;
    private final List<HomeToDoBean.ListBean> items = new ArrayList<>();
    private String warning = "";
    /**
     * Rows whose position is below step count as done; 0 marks none.
     */
    private int step;
    /**
     * Starts at 1, so red dots show until updateBadge(0) is called.
     */
    private int badgeMode = 1;

    public TodoAdapter(Context context) {
        this.context = context;
    }

    public void setWarning(String warning) {
        this.warning = warning == null ? "" : warning;
    }

    /**
     * first true replaces the rows and false appends, but step is replaced either way. Example:
     * with 3 rows, addData(two more, 4, false) gives 5 rows, and positions 0 to 3 are grey.
     */
    public void addData(List<HomeToDoBean.ListBean> list, int step, boolean first) {
        if (first) {
            items.clear();
        }
        items.addAll(list);
        this.step = step;
    }

    public void addItem(HomeToDoBean.ListBean item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public HomeToDoBean.ListBean getItem(int position) {
        return items.get(position);
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    /** Mode 0 hides the rows' red dots; any other mode shows them on unread rows. */
    public void updateBadge(int mode) {
        badgeMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 3 rows and a non-empty warning give 4, with the warning at position 3; a null
        // or empty warning gives 3.
        return items.size() + (TextUtils.isEmpty(warning) ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the rows is the warning, which getItemCount adds only when it has
        // text.
        return position < items.size() ? TYPE_ITEM : TYPE_WARNING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? R.layout.item_home_todo : R.layout.item_home_warning;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; views are
        // looked up again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_WARNING) {
            ((TextView) holder.itemView.findViewById(R.id.todo_warning)).setText(warning);
            return;
        }
        HomeToDoBean.ListBean item = items.get(position);
        TextView title = holder.itemView.findViewById(R.id.todo_title);
        title.setText(item.getTitle() == null ? "" : item.getTitle().getContent());
        // Type 2 or 5 is grey at any position; other rows are grey only when their position is
        // below step.
        boolean done = item.getType() == 2 || item.getType() == 5 || position < step;
        title.setTextColor(context.getResources().getColor(done ? R.color.todo_done_text : R.color.todo_text));
        TextView link = holder.itemView.findViewById(R.id.todo_link);
        link.setText(item.getHref_content() == null ? "" : item.getHref_content().getContent());
        boolean unread = item.getRed_dot() == 1 && item.getRead() == 0;
        // Example: red_dot 1 and read 0 in mode 1 show the dot; once open sets read to 1, the
        // redraw hides it.
        holder.itemView.findViewById(R.id.todo_red_dot).setVisibility(badgeMode != 0 && unread ? View.VISIBLE : View.GONE);
        // The listener keeps this bind's item; a later bind at this position replaces it.
        holder.itemView.setOnClickListener(v -> open(item));
    }

    private void open(HomeToDoBean.ListBean item) {
        HomeToDoBean.HrefContentBean link = item.getHref_content();
        // Without an href nothing happens, and the row stays unread.
        if (link == null || TextUtils.isEmpty(link.getHref())) {
            return;
        }
        item.setRead(1);
        if (item.getType() == TYPE_HELP) {
            AppConfig.getInstance().setHelpUnread(false);
        }
        // Redraws every row, so the tapped row loses its dot before the page opens.
        notifyDataSetChanged();
        // The link's own title is used; without one, the row title's content is used.
        String title = TextUtils.isEmpty(link.getTitle()) ? item.getTitle().getContent() : link.getTitle();
        ARouter.getInstance()
                .build("/web/webview")
                .withString("title", title)
                .withString("url", UrlHelper.toFullUrl(link.getHref()))
                .navigation(context);
    }
}
