/*
 * Keeps the dot page indicator in step with the gallery when the user swipes between pages.
 */
package com.torlaren.minhang.Tool.expression;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final ExpressionPanel panel;

    GalleryItemSelectedListener(final ExpressionPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view,
            final int position, final long id)
    {
        // The field is read on each call, so this follows the drawable that TabClickListener swaps
        // in.
        panel.levelDrawable.setLevel(position);
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent)
    {
    }
}
