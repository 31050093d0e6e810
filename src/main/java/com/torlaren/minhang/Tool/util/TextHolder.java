/*
 * Holds a TextView paired with an int count, visible only in this package.
 */
package com.torlaren.minhang.Tool.util;

import android.widget.TextView;

class TextHolder {
    TextView textView;
    int count;
}
