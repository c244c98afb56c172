/*
 * A card view that inflates its own layout into itself and offers setters for the title, the
 * description and two images. The title can come from the groupTitle XML attribute at construction
 * or from setTitle later. The images are URLs that Glide loads asynchronously, so a card shows its
 * images only once loading finishes.
 */
package com.talvodor.financial.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvodor.financial.R;

/**
 * A card of the more tab: background image, icon, title and description.
 */
public class GroupButton extends FrameLayout {

    private final ImageView bgView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descriptionView;

    /**
     * For creating the card in code; with no attributes there is no XML title, so the title starts
     * empty.
     */
    public GroupButton(Context context) {
        this(context, null);
    }

    public GroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_group_button, this, true);
        bgView = findViewById(R.id.group_button_bg);
        iconView = findViewById(R.id.group_button_icon);
        titleView = findViewById(R.id.group_button_title);
        descriptionView = findViewById(R.id.group_button_description);
        // Reads the groupTitle value from XML, and recycle releases the array once it has been
        // read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupButton);
        titleView.setText(a.getString(R.styleable.GroupButton_groupTitle));
        a.recycle();
    }

    /**
     * Returns whatever text the view holds, whether it came from XML or from setTitle.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getDescription() {
        return descriptionView.getText().toString();
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    /**
     * The load runs asynchronously; a later call with another URL replaces the earlier request for
     * the same view.
     */
    public void setIcon(String url) {
        Glide.with(getContext()).load(url).into(iconView);
    }

    public void setBgIcon(String url) {
        Glide.with(getContext()).load(url).into(bgView);
    }
}
