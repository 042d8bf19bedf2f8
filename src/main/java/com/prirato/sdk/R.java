package com.prirato.sdk;

public final class R {
    private R() {}

    public static final class style {
        public static final int rox_dialog_style = 2131755713;
        public static final int rox_translucent_style = 2131755714;
        private style() {}
    }

    public static final class string {
        public static final int rox_load_timeout = 2131689679;
        private string() {}
    }

    public static final class layout {
        public static final int rich_ox_activity_entrance = 2131427551;
        public static final int rich_ox_activity_webview = 2131427552;
        public static final int prirato_mixview_layout = 2131427553;
        public static final int prirato_notification_custom_view = 2131427554;
        private layout() {}
    }

    public static final class id {
        public static final int rich_ox_entrance_loading = 2131231387;
        public static final int rich_ox_entrance_root = 2131231388;
        public static final int rich_ox_webView_content = 2131231389;
        public static final int rich_ox_webview_back = 2131231390;
        public static final int rich_ox_webview_colse = 2131231391;
        public static final int rich_ox_webview_title = 2131231392;
        public static final int rox_notification_custom_view = 2131231408;
        public static final int layout_bottom = 2131231234;
        private id() {}
    }

    public static final class drawable {
        public static final int prirato_mixview_cta = 2131165551;
        public static final int ic_rich_ox_entrance_loading = 2131165388;
        public static final int ic_rich_ox_entrance_reload = 2131165389;
        public static final int ic_rich_ox_webview_back = 2131165390;
        public static final int ic_rich_ox_webview_close = 2131165391;
        private drawable() {}
    }

    public static final class color {
        public static final int rox_transparent = 2131034422;
        private color() {}
    }
}
