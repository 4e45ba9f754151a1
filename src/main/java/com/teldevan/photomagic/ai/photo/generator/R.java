package com.teldevan.photomagic.ai.photo.generator;

public final class R {
    private R() {
    }

    public static final class color {
        public static int bgColor = 0x7f060021;
        public static int black = 0x7f060022;
        public static int bottomNavigationBackground = 0x7f060023;
        public static int bottomNavigationSelectedColor = 0x7f060024;
        public static int bottomNavigationTextColor = 0x7f060025;
        public static int bottomNavigationTintColor = 0x7f060026;
        public static int coins_cost_color = 0x7f060039;
        public static int coins_locked_color = 0x7f06003a;
        public static int creationCOlor = 0x7f060057;
        public static int disabled_color = 0x7f060082;
        public static int end_text = 0x7f060083;
        public static int green_color = 0x7f060092;
        public static int headTextColor = 0x7f060093;
        public static int highlightColor = 0x7f060094;
        public static int introducing_coins_color = 0x7f060097;
        public static int native_background = 0x7f060326;
        public static int native_button = 0x7f060327;
        public static int pure_white = 0x7f060334;
        public static int purple_200 = 0x7f060335;
        public static int purple_500 = 0x7f060336;
        public static int purple_700 = 0x7f060337;
        public static int red = 0x7f060338;
        public static int secTextColor = 0x7f06033b;
        public static int secondaryColor = 0x7f06033c;
        public static int shade = 0x7f060341;
        public static int start_text = 0x7f060342;
        public static int teal_200 = 0x7f060349;
        public static int teal_700 = 0x7f06034a;
        public static int textColor = 0x7f06034b;
        public static int transp = 0x7f06034e;
        public static int transparent = 0x7f06034f;
        public static int white = 0x7f06037a;

        private color() {
        }
    }


    public static final class drawable {
        public static int common_bg_button_for_native_ad = 0x7f0800ad;
        public static int ic_launcher_rounded = 0x7f0800e3;
        public static int ic_notification = 0x7f0800eb;
        public static int launch_background = 0x7f0800f3;
        public static int native_bg = 0x7f08013a;
        public static int notify_1 = 0x7f080149;
        public static int notify_2 = 0x7f08014a;
        public static int notify_3 = 0x7f08014b;
        public static int notify_4 = 0x7f08014c;
        public static int notify_5 = 0x7f08014d;
        public static int notify_6 = 0x7f08014e;
        public static int txt_btn_gradient = 0x7f0801c6;

        private drawable() {
        }
    }


    public static final class id {
        public static int ad_advertiser = 0x7f0a0048;
        public static int ad_app_icon = 0x7f0a0049;
        public static int ad_body = 0x7f0a004a;
        public static int ad_call_to_action = 0x7f0a004b;
        public static int ad_call_to_action_lay = 0x7f0a004c;
        public static int ad_headline = 0x7f0a004d;
        public static int ad_media = 0x7f0a004e;
        public static int ad_price = 0x7f0a0050;
        public static int ad_stars = 0x7f0a0051;
        public static int ad_store = 0x7f0a0052;
        public static int constTop = 0x7f0a00af;
        public static int txtAds = 0x7f0a025c;
        public static int unified = 0x7f0a0261;
        public static int view_one = 0x7f0a026a;

        private id() {
        }
    }

    public static final class layout {
        public static int ad_unifed_main = 0x7f0d001c;
        public static int ad_unified = 0x7f0d001d;
        public static int ad_unified_exit = 0x7f0d001e;
        public static int ad_unified_inside_list = 0x7f0d001f;
        public static int my_native_ad = 0x7f0d0079;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f100000;
        public static int ic_launcher_rounded = 0x7f100001;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ad_attribution = 0x7f13001d;
        public static int ad_inspector = 0x7f13001e;
        public static int app_name = 0x7f130024;
        public static int default_web_client_id = 0x7f130070;
        public static int gcm_defaultSenderId = 0x7f130085;
        public static int google_api_key = 0x7f130086;
        public static int google_app_id = 0x7f130087;
        public static int google_crash_reporting_api_key = 0x7f130088;
        public static int google_storage_bucket = 0x7f130089;
        public static int more_menu = 0x7f1300f1;
        public static int privacy_settings = 0x7f13014b;
        public static int project_id = 0x7f13014c;
        public static int refresh_ad = 0x7f130150;
        public static int start_muted = 0x7f130165;
        public static int video_status = 0x7f130200;

        private string() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 0x7f140127;
        public static int NormalTheme = 0x7f14014a;
        public static int Ucrop_CropTheme = 0x7f140323;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f160002;
        public static int network_security_config = 0x7f160006;

        private xml() {
        }
    }
}
