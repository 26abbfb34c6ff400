// Plain stand-in for the InfinityLoading view (not served): an indeterminate progress bar.
package com.github.dorvomex.infinityloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class InfinityLoading extends ProgressBar {
    public InfinityLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
