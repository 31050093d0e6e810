/*
 * Keeps one lazily created shared holder for an Android Context; getContext returns null until
 * initInstance stores one, and a later call replaces it.
 */
package com.torlaren.minhang.modules.maths;

import android.content.Context;

public class MathConfig
{
    private static MathConfig mathConfig = null;
    public Context context;

    public static MathConfig getInstance()
    {
        if (mathConfig == null)
        {
            mathConfig = new MathConfig();
        }
        return mathConfig;
    }

    public void initInstance(Context context)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return this.context;
    }
}
