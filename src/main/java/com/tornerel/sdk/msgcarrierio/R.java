package com.tornerel.sdk.msgcarrierio;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int mc_btn_close = 0x7f070149;
        public static final int shape_corner = 0x7f070171;

        private drawable() {
        }
    }
}
