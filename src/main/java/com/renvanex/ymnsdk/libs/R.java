package com.renvanex.ymnsdk.libs;

public final class R {
    private R() {}

    public static final class id {
        public static final int thinking_analytics_tag_view_fragment_name=0x7f010000;
        public static final int thinking_analytics_tag_view_id=0x7f010001;
        public static final int thinking_analytics_tag_view_ignored=0x7f010002;
        public static final int thinking_analytics_tag_view_onclick_timestamp=0x7f010003;
        public static final int thinking_analytics_tag_view_properties=0x7f010004;
        public static final int thinking_analytics_tag_view_value=0x7f010005;

        private id() {}
    }

    public static final class string {
        public static final int app_name=0x7f020000;
        private string() {}
    }
}
