package com.github.dorvomex.infinityloading;

public final class R {
    public static final class attr {
        public static final int infl_backColor = 0x7f0300cb;
        public static final int infl_drawBack = 0x7f0300cc;
        public static final int infl_progressColor = 0x7f0300cd;
        public static final int infl_reverse = 0x7f0300ce;
        public static final int infl_strokeWidth = 0x7f0300cf;
    }
    public static final class styleable {
        public static final int[] InfinityLoading = { 0x7f0300cb, 0x7f0300cc,
        0x7f0300cd, 0x7f0300ce, 0x7f0300cf };
        public static final int InfinityLoading_infl_backColor = 0;
        public static final int InfinityLoading_infl_drawBack = 1;
        public static final int InfinityLoading_infl_progressColor = 2;
        public static final int InfinityLoading_infl_reverse = 3;
        public static final int InfinityLoading_infl_strokeWidth = 4;
    }
}
