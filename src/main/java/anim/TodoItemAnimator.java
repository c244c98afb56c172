/*
 * DefaultItemAnimator, but every updated holder is reused in place, so change animations run on
 * the existing view.
 */
package anim;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/** Animates to-do rows; a row whose content changed keeps its view instead of cross-fading. */
public class TodoItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }
}
