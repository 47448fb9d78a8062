package com.king.base;

public final class R {
    private R() {
    }

    public static final class color {

        public static int aliceblue = 2131099717;
        public static int antiquewhite = 2131099720;
        public static int aqua = 2131099724;
        public static int aquamarine = 2131099725;
        public static int azure = 2131099726;
        public static int beige = 2131099731;
        public static int bisque = 2131099732;
        public static int black = 2131099733;
        public static int black_transparent = 2131099734;
        public static int blanchedalmond = 2131099735;
        public static int blue = 2131099736;
        public static int blueviolet = 2131099737;
        public static int brown = 2131099744;
        public static int burlywood = 2131099751;
        public static int cadetblue = 2131099754;
        public static int chartreuse = 2131099764;
        public static int chocolate = 2131099765;
        public static int coral = 2131099802;
        public static int cornflowerblue = 2131099803;
        public static int cornsilk = 2131099804;
        public static int crimson = 2131099805;
        public static int cyan = 2131099806;
        public static int darkblue = 2131099807;
        public static int darkcyan = 2131099808;
        public static int darkgoldenrod = 2131099809;
        public static int darkgray = 2131099810;
        public static int darkgreen = 2131099811;
        public static int darkkhaki = 2131099812;
        public static int darkmagenta = 2131099813;
        public static int darkolivegreen = 2131099814;
        public static int darkorange = 2131099815;
        public static int darkorchid = 2131099816;
        public static int darkred = 2131099817;
        public static int darksalmon = 2131099818;
        public static int darkseagreen = 2131099819;
        public static int darkslateblue = 2131099820;
        public static int darkslategray = 2131099821;
        public static int darkturquoise = 2131099822;
        public static int darkviolet = 2131099823;
        public static int deeppink = 2131099824;
        public static int deepskyblue = 2131099825;
        public static int dimgray = 2131099893;
        public static int dodgerblue = 2131099894;
        public static int firebrick = 2131099901;
        public static int floralwhite = 2131099902;
        public static int foreground = 2131099903;
        public static int forestgreen = 2131099906;
        public static int fuchsia = 2131099907;
        public static int gainsboro = 2131099908;
        public static int ghostwhite = 2131099909;
        public static int gold = 2131099910;
        public static int goldenrod = 2131099911;
        public static int grassgreen = 2131099912;
        public static int gray = 2131099913;
        public static int gray_8f = 2131099914;
        public static int gray_cc = 2131099915;
        public static int green = 2131099916;
        public static int greenyellow = 2131099917;
        public static int honeydew = 2131099920;
        public static int hotpink = 2131099921;
        public static int indianred = 2131099922;
        public static int indigo = 2131099923;
        public static int ivory = 2131099925;
        public static int khaki = 2131099926;
        public static int lavender = 2131099927;
        public static int lavenderblush = 2131099928;
        public static int lawngreen = 2131099929;
        public static int lemonchiffon = 2131099930;
        public static int lightblue = 2131099931;
        public static int lightcoral = 2131099932;
        public static int lightcyan = 2131099933;
        public static int lightgoldenrodyellow = 2131099934;
        public static int lightgray = 2131099935;
        public static int lightgreen = 2131099936;
        public static int lightpink = 2131099937;
        public static int lightsalmon = 2131099938;
        public static int lightseagreen = 2131099939;
        public static int lightskyblue = 2131099940;
        public static int lightslategray = 2131099941;
        public static int lightsteelblue = 2131099942;
        public static int lightyellow = 2131099943;
        public static int lime = 2131099944;
        public static int limegreen = 2131099945;
        public static int linen = 2131099946;
        public static int maroon = 2131100363;
        public static int mediumaquamarine = 2131100526;
        public static int mediumblue = 2131100527;
        public static int mediumorchid = 2131100528;
        public static int mediumpurple = 2131100529;
        public static int mediumseagreen = 2131100530;
        public static int mediumslateblue = 2131100531;
        public static int mediumspringgreen = 2131100532;
        public static int mediumturquoise = 2131100533;
        public static int mediumvioletred = 2131100534;
        public static int midnightblue = 2131100535;
        public static int mintcream = 2131100536;
        public static int mistyrose = 2131100537;
        public static int moccasin = 2131100538;
        public static int navajowhite = 2131100595;
        public static int navy = 2131100597;
        public static int oldlace = 2131100601;
        public static int olive = 2131100602;
        public static int olivedrab = 2131100603;
        public static int orange = 2131100604;
        public static int orangered = 2131100605;
        public static int orchid = 2131100606;
        public static int palegoldenrod = 2131100607;
        public static int palegreen = 2131100608;
        public static int paleturquoise = 2131100609;
        public static int palevioletred = 2131100610;
        public static int papayawhip = 2131100611;
        public static int peachpuff = 2131100612;
        public static int peru = 2131100613;
        public static int pink = 2131100616;
        public static int plum = 2131100617;
        public static int powderblue = 2131100620;
        public static int purple = 2131100629;
        public static int red = 2131100633;
        public static int rosybrown = 2131100640;
        public static int royalblue = 2131100641;
        public static int saddlebrown = 2131100642;
        public static int salmon = 2131100643;
        public static int sandybrown = 2131100644;
        public static int seagreen = 2131100646;
        public static int seashell = 2131100647;
        public static int sienna = 2131100653;
        public static int silver = 2131100654;
        public static int skyblue = 2131100655;
        public static int slateblue = 2131100656;
        public static int slategray = 2131100657;
        public static int snow = 2131100658;
        public static int springgreen = 2131100659;
        public static int steelblue = 2131100661;
        public static int tan = 2131100682;
        public static int teal = 2131100683;
        public static int thistle = 2131100684;
        public static int tomato = 2131100691;
        public static int transparent = 2131100694;
        public static int turquoise = 2131100696;
        public static int violet = 2131100700;
        public static int wheat = 2131100701;
        public static int white = 2131100702;
        public static int white_transparent = 2131100703;
        public static int whitesmoke = 2131100704;
        public static int yellow = 2131100789;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int progress_loading = 2131231258;

        private drawable() {
        }
    }

    public static final class id {
        public static int fragmentContent = 2131296858;
        public static int iv = 2131296958;
        public static int progressBar = 2131297281;
        public static int vError = 2131297742;
        public static int webView = 2131297780;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_content = 2131492930;
        public static int fragment_web = 2131493062;
        public static int progress_dialog = 2131493163;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131886550;

        private string() {
        }
    }

    public static final class style {
        public static int OnClick = 2131952004;
        public static int dialog = 2131952920;
        public static int dialog_animation = 2131952921;
        public static int progressBarHorizontalStyle = 2131952927;
        public static int progress_dialog = 2131952928;

        private style() {
        }
    }

    public static final class anim {
        public static int cycle_3 = 2130772007;
        public static int dialog_in = 2130772016;
        public static int dialog_out = 2130772017;
        public static int progress_loading = 2130772065;
        public static int shake = 2130772089;
        public static int splash_alpha = 2130772090;

        private anim() {
        }
    }
}
