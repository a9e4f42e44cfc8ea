package dk.jaldedex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * A row of radio buttons used as one segmented control. The layout holds the most segments any
 * configuration needs; setSegmentCount shows the first ones and hides the rest.
 */
public class SegmentedRadioGroup extends RadioGroup {

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSegmentCount(int count) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
    }
}
