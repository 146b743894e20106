package pellario.wincalc;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int Black=0x7f050002;
        public static final int Blue=0x7f050001;
        public static final int Red=0x7f050000;
    }
    public static final class drawable {
        public static final int bottom_border=0x7f020000;
        public static final int btn_dn=0x7f020001;
        public static final int btn_up=0x7f020002;
        public static final int calc_topleft_icon=0x7f020003;
        public static final int calculator_title=0x7f020004;
        public static final int close_dn=0x7f020005;
        public static final int close_up=0x7f020006;
        public static final int edit=0x7f020007;
        public static final int help=0x7f020008;
        public static final int ic_menu_android_market=0x7f020009;
        public static final int ic_menu_preferences=0x7f02000a;
        public static final int icon_calc=0x7f02000b;
        public static final int left_border=0x7f02000c;
        public static final int maximize_notactive=0x7f02000d;
        public static final int memview=0x7f02000e;
        public static final int minimize_dn=0x7f02000f;
        public static final int minimize_up=0x7f020010;
        public static final int right_border=0x7f020011;
        public static final int row_space=0x7f020012;
        public static final int space=0x7f020013;
        public static final int titlebar_bluefade=0x7f020014;
        public static final int titlebar_lightestblue_space=0x7f020015;
        public static final int top_border2=0x7f020016;
        public static final int txtview=0x7f020017;
        public static final int view=0x7f020018;
    }
    public static final class id {
        public static final int adMobAd=0x7f070027;
        public static final int calc_disp=0x7f07000a;
        public static final int calc_disp_iv=0x7f070009;
        public static final int calcbtn_0=0x7f070022;
        public static final int calcbtn_1=0x7f07001c;
        public static final int calcbtn_2=0x7f07001d;
        public static final int calcbtn_3=0x7f07001e;
        public static final int calcbtn_4=0x7f070016;
        public static final int calcbtn_5=0x7f070017;
        public static final int calcbtn_6=0x7f070018;
        public static final int calcbtn_7=0x7f070010;
        public static final int calcbtn_8=0x7f070011;
        public static final int calcbtn_9=0x7f070012;
        public static final int calcbtn_add=0x7f070025;
        public static final int calcbtn_back=0x7f07000c;
        public static final int calcbtn_clear=0x7f07000e;
        public static final int calcbtn_clearerror=0x7f07000d;
        public static final int calcbtn_div=0x7f070013;
        public static final int calcbtn_dot=0x7f070024;
        public static final int calcbtn_equ=0x7f070026;
        public static final int calcbtn_inv=0x7f070020;
        public static final int calcbtn_mc=0x7f07000f;
        public static final int calcbtn_mp=0x7f070021;
        public static final int calcbtn_mr=0x7f070015;
        public static final int calcbtn_ms=0x7f07001b;
        public static final int calcbtn_mult=0x7f070019;
        public static final int calcbtn_neg=0x7f070023;
        public static final int calcbtn_prcnt=0x7f07001a;
        public static final int calcbtn_sqrt=0x7f070014;
        public static final int calcbtn_sub=0x7f07001f;
        public static final int memview=0x7f07000b;
        public static final int otherApps=0x7f070001;
        public static final int preferences=0x7f070000;
        public static final int simple_calc_fl=0x7f070002;
        public static final int toolbaredit=0x7f070006;
        public static final int toolbarhelp=0x7f070008;
        public static final int toolbarview=0x7f070007;
        public static final int windowclose=0x7f070005;
        public static final int windowmaximize=0x7f070004;
        public static final int windowminimize=0x7f070003;
    }
    public static final class layout {
        public static final int menu_default=0x7f030000;
        public static final int preferences=0x7f030001;
        public static final int wincalc_simple=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int settingsTitle=0x7f040001;
    }
    public static final class style {
        public static final int calc_disp=0x7f060000;
        public static final int calc_btn_img=0x7f060001;
        public static final int calc_btn_txt=0x7f060002;
    }
}
