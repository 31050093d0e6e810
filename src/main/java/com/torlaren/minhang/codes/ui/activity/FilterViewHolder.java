/*
 * Caches the thumbnail and label views of one filter-strip row, so FilterAdapter can refill a
 * recycled row without searching its children again.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.torlaren.minhang.R;

class FilterViewHolder
{
    final FilterImageActivity activity;
    public final ImageView thumbnail;
    public final TextView label;

    public FilterViewHolder(FilterImageActivity activity, View view)
    {
        super();
        this.activity = activity;
        thumbnail = (ImageView)view.findViewById(R.id.id_7f0d0336);
        label = (TextView)view.findViewById(R.id.id_7f0d0337);
    }
}
