/*
 * Swaps an existing RelativeLayout in an activity for a clickable, focusable copy so the whole
 * area behaves as one button. Layout params, background, children and id move over, and the
 * children lose clickability and focus so touches land on this view. If the context isn't an
 * Activity or the id isn't a RelativeLayout, the constructor returns early with an empty,
 * unattached view.
 */
package dk.jaldedex.common.objects;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RelativeLayoutButton extends RelativeLayout {

    public RelativeLayoutButton(Context context, int id) {
        super(context);
        if (!(context instanceof Activity)) {
            return;
        }
        View view = ((Activity) context).findViewById(id);
        if (!(view instanceof RelativeLayout)) {
            return;
        }
        RelativeLayout rl = (RelativeLayout) view;

        ViewGroup.LayoutParams lp = rl.getLayoutParams();
        this.setLayoutParams(lp);
        this.setBackgroundDrawable(view.getBackground());
        // Always takes index 0 because each removal shifts the rest down, which keeps the child
        // order.
        while(rl.getChildCount() > 0) {
            View child = rl.getChildAt(0);
            rl.removeViewAt(0);
            addView(child);
            child.setClickable(false);
            child.setFocusable(false);
            child.setFocusableInTouchMode(false);
        }
        this.setClickable(true);
        this.setFocusable(true);
        this.setFocusableInTouchMode(false);

        ViewGroup parent = (ViewGroup) rl.getParent();
        int index = parent.indexOfChild(rl);
        parent.removeView(rl);
        parent.addView(this, index);
        this.setId(id);
    }
}
