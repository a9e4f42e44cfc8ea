/*
 * Item-click listener that ignores every click, so tapping a list row does nothing.
 */
package dk.jaldedex.common.activities;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpItemClickListener implements AdapterView.OnItemClickListener
{
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // No operation
    }
}
