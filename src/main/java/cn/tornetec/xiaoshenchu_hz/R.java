package cn.tornetec.xiaoshenchu_hz;

public final class R {
    public static final class array {
        public static final int spingarr1=0x7f060000;
        public static final int spingarr2=0x7f060001;
        public static final int spingarr3=0x7f060002;
        public static final int spingarr4=0x7f060003;
        public static final int spingarr5=0x7f060004;
        public static final int spingarr6=0x7f060005;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int icon11=0x7f020002;
        public static final int icon12=0x7f020003;
        public static final int icon13=0x7f020004;
        public static final int icon14=0x7f020005;
        public static final int icon15=0x7f020006;
        public static final int icon16=0x7f020007;
        public static final int logo=0x7f020008;
    }
    public static final class id {
        public static final int action_settings=0x7f090055;
        public static final int btn_reg=0x7f09004b;
        public static final int btnchangepsw=0x7f09000f;
        public static final int btnsave1=0x7f09000b;
        public static final int btnsave2=0x7f090038;
        public static final int btnsave3=0x7f09001c;
        public static final int btnsave4=0x7f090050;
        public static final int cb1_Log=0x7f090025;
        public static final int cb2_Log=0x7f090026;
        public static final int ed_danwei=0x7f090036;
        public static final int ed_father=0x7f090014;
        public static final int ed_fdanwei=0x7f090015;
        public static final int ed_fphone=0x7f090017;
        public static final int ed_fsfzh=0x7f090016;
        public static final int ed_fzhu1=0x7f090034;
        public static final int ed_mdanwei=0x7f090019;
        public static final int ed_mother=0x7f090018;
        public static final int ed_mphone=0x7f09001b;
        public static final int ed_msfzh=0x7f09001a;
        public static final int ed_name=0x7f090004;
        public static final int ed_place=0x7f090037;
        public static final int ed_spinner7=0x7f090053;
        public static final int fsfzh_Reg=0x7f090048;
        public static final int imageView1=0x7f090010;
        public static final int imageView11=0x7f09002b;
        public static final int imageView12=0x7f09002c;
        public static final int imageView13=0x7f09002d;
        public static final int imageView14=0x7f09002e;
        public static final int imageView15=0x7f09002f;
        public static final int imageView16=0x7f090030;
        public static final int login=0x7f090027;
        public static final int msfzh_Reg=0x7f09004a;
        public static final int name_Reg=0x7f090040;
        public static final int progress=0x7f09003a;
        public static final int psw=0x7f09000d;
        public static final int psw1=0x7f09000e;
        public static final int psw1_Reg=0x7f090044;
        public static final int psw_Log=0x7f090024;
        public static final int psw_Reg=0x7f090042;
        public static final int r0_Log=0x7f09001e;
        public static final int r1_Log=0x7f09001f;
        public static final int r1_Reg=0x7f09003c;
        public static final int r2_Log=0x7f090020;
        public static final int r2_Reg=0x7f09003d;
        public static final int r3_Log=0x7f090021;
        public static final int r3_Reg=0x7f09003e;
        public static final int register=0x7f090028;
        public static final int rg_Log=0x7f09001d;
        public static final int rg_Reg=0x7f09003b;
        public static final int sfzh_Reg=0x7f090046;
        public static final int spinner1=0x7f090009;
        public static final int spinner2=0x7f09000a;
        public static final int spinner3=0x7f090035;
        public static final int spinner4=0x7f090039;
        public static final int spinner5=0x7f090051;
        public static final int spinner6=0x7f090054;
        public static final int spinner7=0x7f09004e;
        public static final int spinner8=0x7f09004f;
        public static final int spinner9=0x7f090052;
        public static final int textView1=0x7f09000c;
        public static final int textView12=0x7f090031;
        public static final int textView13=0x7f090032;
        public static final int textView14=0x7f090033;
        public static final int textView2=0x7f090023;
        public static final int textView3=0x7f090041;
        public static final int textView4=0x7f090043;
        public static final int textView5=0x7f090045;
        public static final int textView6=0x7f090047;
        public static final int textView7=0x7f090049;
        public static final int textview1=0x7f090008;
        public static final int tv_address=0x7f09004d;
        public static final int tv_birthday=0x7f090006;
        public static final int tv_date=0x7f09004c;
        public static final int tv_luqu=0x7f090029;
        public static final int tv_name=0x7f090003;
        public static final int tv_sex=0x7f090005;
        public static final int tv_sfzh=0x7f090007;
        public static final int tv_shenhe=0x7f090001;
        public static final int tv_udept=0x7f090013;
        public static final int tv_uid=0x7f090011;
        public static final int tv_uname=0x7f090012;
        public static final int tv_xssbm=0x7f090002;
        public static final int tv_xuexiao=0x7f09002a;
        public static final int tv_xuhao=0x7f090000;
        public static final int xssbm_Log=0x7f090022;
        public static final int xssbm_Reg=0x7f09003f;
    }
    public static final class layout {
        public static final int baseinfo=0x7f030000;
        public static final int changepsw=0x7f030001;
        public static final int changeuser=0x7f030002;
        public static final int familyinfo=0x7f030003;
        public static final int login=0x7f030004;
        public static final int logo=0x7f030005;
        public static final int luqustate=0x7f030006;
        public static final int main=0x7f030007;
        public static final int main_admin=0x7f030008;
        public static final int main_user=0x7f030009;
        public static final int main_worker=0x7f03000a;
        public static final int placeinfo1=0x7f03000b;
        public static final int placeinfo2=0x7f03000c;
        public static final int progress=0x7f03000d;
        public static final int register=0x7f03000e;
        public static final int shenhedate=0x7f03000f;
        public static final int zhiyuaninfo1=0x7f030010;
        public static final int zhiyuaninfo2=0x7f030011;
        public static final int zhiyuaninfo3=0x7f030012;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
