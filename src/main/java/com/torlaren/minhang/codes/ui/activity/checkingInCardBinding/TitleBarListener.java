package com.torlaren.minhang.codes.ui.activity.checkingInCardBinding;

import com.torlaren.minhang.Tool.CTMViews.views.AlignChangeListener;
import com.torlaren.minhang.Tool.CTMViews.views.Alignment;

/**
 * Closes the screen when the title bar reports a left-side action; other alignments are ignored.
 */
class TitleBarListener implements AlignChangeListener {
    final CardBindingController controller;
    
    TitleBarListener(CardBindingController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onAlignChanged(Alignment align) {
        if (align == Alignment.LEFT) {
            controller.activity.finish();
        }
    }
}
