package com.callalin.kartriderrushplus.qihoo;

public final class R {
    public static final class anim {
        public static final int fade=0x7f040000;
        public static final int hold=0x7f040001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int close=0x7f020000;
        public static final int close2=0x7f020001;
        public static final int facebook_icon=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int styles=0x7f020004;
    }
    public static final class id {
        public static final int btnAllow=0x7f060003;
        public static final int btnDontAllow=0x7f060002;
        public static final int textvAsk=0x7f060000;
        public static final int textvAskExp=0x7f060001;
    }
    public static final class layout {
        public static final int ask_allowgcm=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class string {
        public static final int add_friend_msg=0x7f05001b;
        public static final int app_name=0x7f050000;
        public static final int application_error=0x7f050015;
        public static final int bt_accept=0x7f050004;
        public static final int bt_cancel=0x7f050003;
        public static final int bt_decline=0x7f050005;
        public static final int bt_ok=0x7f050002;
        public static final int bt_purchase=0x7f050006;
        public static final int btn_allow=0x7f05002a;
        public static final int btn_dontallow=0x7f05002b;
        public static final int check_license=0x7f050012;
        public static final int checking_license=0x7f050013;
        public static final int company_name=0x7f050001;
        public static final int dont_allow=0x7f050014;
        public static final int msg_add_friend=0x7f05001c;
        public static final int msg_add_friend_empty=0x7f050020;
        public static final int msg_add_friend_lessLength=0x7f050023;
        public static final int msg_add_myself=0x7f05001d;
        public static final int msg_admob_nomultiplaysupport=0x7f05000c;
        public static final int msg_admob_nostoresupport=0x7f05000d;
        public static final int msg_ask_delete_friend=0x7f05001f;
        public static final int msg_ask_push=0x7f050027;
        public static final int msg_ask_push_exp=0x7f050028;
        public static final int msg_c2dm_idexist=0x7f050010;
        public static final int msg_error_cheat=0x7f05001a;
        public static final int msg_eula=0x7f050009;
        public static final int msg_exit=0x7f050007;
        public static final int msg_freeofcharge=0x7f05000e;
        public static final int msg_friend_list_error=0x7f050024;
        public static final int msg_join_lte=0x7f050016;
        public static final int msg_lte=0x7f05000f;
        public static final int msg_market_error=0x7f050018;
        public static final int msg_market_restore=0x7f050017;
        public static final int msg_not_service_push=0x7f050029;
        public static final int msg_notice=0x7f050008;
        public static final int msg_purchasesuccess=0x7f05000b;
        public static final int msg_repurchased=0x7f050019;
        public static final int msg_request_friend_list=0x7f05001e;
        public static final int msg_tstore_confirmpurchase=0x7f050011;
        public static final int msg_wait_friend_process=0x7f050025;
        public static final int msg_waitamoment=0x7f05000a;
        public static final int title_push=0x7f050026;
        public static final int together_game_count=0x7f050021;
        public static final int together_game_friend=0x7f050022;
    }
}
