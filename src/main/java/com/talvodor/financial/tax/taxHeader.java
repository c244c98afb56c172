/*
 * Header view holding a list of tax tags and the one that is selected. setData replaces the tags,
 * carries the selection over by id and rebuilds the tag views. A tap changes the selection,
 * rebuilds the views so only the new tag is highlighted, and then notifies the listener.
 * getSelectedData lets callers read the current tag at any time.
 */
package com.talvodor.financial.tax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvodor.financial.R;
import com.talvodor.financial.bean.TaxTopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The tax tab's header: the company name and its tax tags, one of them selected. A tapped tag
 * becomes the selection and is reported to the item-click listener; new data keeps the selected tag
 * when it is still there, else selects the first.
 */
public class taxHeader extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(TaxTopBean.TagDTO tag);
    }

    private OnItemClickListener itemClick;
    private final List<TaxTopBean.TagDTO> tags = new ArrayList<>();
    /**
     * After setData this is always one of the objects in tags, or null when tags is empty, which
     * lets showTags match it by reference.
     */
    private TaxTopBean.TagDTO selectedData;
    private TextView companyView;
    private LinearLayout tagContainer;

    public taxHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tax_header_layout, this, true);
        companyView = findViewById(R.id.tax_header_company);
        tagContainer = findViewById(R.id.tax_header_tags);
    }

    public void setItemClick(OnItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    public TaxTopBean.TagDTO getSelectedData() {
        return selectedData;
    }

    public void setData(TaxTopBean data, String company) {
        companyView.setText(company);
        tags.clear();
        // A null tag list counts as no tags and leaves the selection null.
        if (data.getData().getTag() != null) {
            tags.addAll(data.getData().getTag());
        }
        TaxTopBean.TagDTO keep = null;
        // Compares by id because each setData brings new objects; with duplicate ids the last
        // match wins, since the loop does not stop early.
        for (TaxTopBean.TagDTO tag : tags) {
            if (selectedData != null && tag.getId().equals(selectedData.getId())) {
                keep = tag;
            }
        }
        // Swaps in the new object that has the same id, so the reference check in showTags still
        // finds it.
        selectedData = keep != null ? keep : (tags.isEmpty() ? null : tags.get(0));
        showTags();
    }

    private void showTags() {
        // Rebuilds every tag view from scratch; this runs after each data change and after each
        // tap.
        tagContainer.removeAllViews();
        for (TaxTopBean.TagDTO tag : tags) {
            TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tax_tag_item, tagContainer, false);
            tagView.setText(tag.getName());
            tagView.setSelected(tag == selectedData);
            tagView.setOnClickListener(v -> {
                // Set before redrawing so the tapped tag is drawn as selected, and before the
                // listener runs so getSelectedData already returns it there.
                selectedData = tag;
                showTags();
                itemClick.onItemClick(tag);
            });
            tagContainer.addView(tagView);
        }
    }
}
