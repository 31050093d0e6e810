/*
 * Links alignment changes to the recording screen. Only LEFT has an effect, calling onBackPressed,
 * while RIGHT and other alignments do nothing.
 */
package com.torlaren.minhang.codes.ui.activity;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

class ElectorRecordBackListener implements AlignChangeListener
{
    final ElectorRecord record;

    ElectorRecordBackListener(ElectorRecord record)
    {
        this.record = record;
    }

    @Override
    public void onAlignChanged(Alignment alignment)
    {
        if (alignment == Alignment.LEFT)
        {
            record.onBackPressed();
        }
        else if (alignment == Alignment.RIGHT)
        {
        }
    }
}
