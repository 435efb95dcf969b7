package com.example.CamCalculator;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int colorAccent = 2131034160;
        public static int colorPrimary = 2131034161;
        public static int colorPrimaryDark = 2131034162;
        public static int myGreen = 2131034865;
        public static int myGrey = 2131034866;
        public static int myRed = 2131034867;
        public static int white = 2131034892;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg1 = 2131165306;
        public static int bg2 = 2131165307;
        public static int bg4 = 2131165308;
        public static int bgtop = 2131165309;
        public static int ic_launcher_background = 2131165335;
        public static int ic_launcher_foreground = 2131165336;
        public static int ls = 2131165347;
        public static int piston_go = 2131165420;
        public static int twotone_check_box_24 = 2131165424;

        private drawable() {
        }
    }

    public static final class id {
        public static int boost = 2131230815;
        public static int bore = 2131230816;
        public static int compression = 2131230846;
        public static int exhaust = 2131230905;
        public static int intake = 2131230952;
        public static int main = 2131230970;
        public static int progressBar = 2131231083;
        public static int responseTextView = 2131231090;
        public static int rpm = 2131231098;
        public static int spinner1 = 2131231139;
        public static int spinner2 = 2131231140;
        public static int spinner3 = 2131231141;
        public static int spinner4 = 2131231142;
        public static int stroke = 2131231162;
        public static int submit_button = 2131231165;
        public static int submit_button2 = 2131231166;
        public static int textView = 2131231189;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_main_login = 2131427357;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int Exhaust_Valve = 2131689472;
        public static int action_sign_in = 2131689500;
        public static int action_sign_in_short = 2131689501;
        public static int app_name = 2131689503;
        public static int createAccount = 2131689522;
        public static int email = 2131689523;
        public static int enter_boost = 2131689524;
        public static int enter_bore = 2131689525;
        public static int enter_compression = 2131689526;
        public static int enter_intake = 2131689527;
        public static int enter_rpm = 2131689528;
        public static int enter_stroke = 2131689529;
        public static int enter_the_bore = 2131689530;
        public static int invalid_password = 2131689538;
        public static int invalid_username = 2131689539;
        public static int lifter_select = 2131689541;
        public static int login_failed = 2131689542;
        public static int password = 2131689643;
        public static int prompt_email = 2131689649;
        public static int prompt_password = 2131689650;
        public static int select_cylinders = 2131689655;
        public static int select_engine = 2131689656;
        public static int select_lifter_type = 2131689657;
        public static int select_overlap = 2131689658;
        public static int status = 2131689661;
        public static int submit = 2131689663;
        public static int title_activity_login = 2131689664;
        public static int title_activity_splash_screen = 2131689665;
        public static int welcome = 2131689666;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131755019;

        private style() {
        }
    }
}
