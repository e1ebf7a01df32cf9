package dk.lanlato;

public final class R {
    public static final class xml {
        public static final int livewallpaper = 0x7f050000;
        public static final int pref_data_sync = 0x7f050001;
        public static final int pref_notification = 0x7f050002;
        public static final int preferences = 0x7f050003;
        public static final int widget_bath = 0x7f050004;
        public static final int widget_feed = 0x7f050005;
    }

    public static final class style {
        public static final int GdxTheme = 0x7f080000;
    }

    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int description = 0x7f070001;
        public static final int giveBath = 0x7f070002;
        public static final int giveFood = 0x7f070003;
        public static final int helpAndInformation = 0x7f070004;
        public static final int house = 0x7f070005;
        public static final int kotori_txt_1 = 0x7f070006;
        public static final int kotori_txt_10 = 0x7f070007;
        public static final int kotori_txt_11 = 0x7f070008;
        public static final int kotori_txt_12 = 0x7f070009;
        public static final int kotori_txt_13 = 0x7f07000a;
        public static final int kotori_txt_14 = 0x7f07000b;
        public static final int kotori_txt_15 = 0x7f07000c;
        public static final int kotori_txt_16 = 0x7f07000d;
        public static final int kotori_txt_17 = 0x7f07000e;
        public static final int kotori_txt_18 = 0x7f07000f;
        public static final int kotori_txt_19 = 0x7f070010;
        public static final int kotori_txt_2 = 0x7f070011;
        public static final int kotori_txt_20 = 0x7f070012;
        public static final int kotori_txt_21 = 0x7f070013;
        public static final int kotori_txt_22 = 0x7f070014;
        public static final int kotori_txt_23 = 0x7f070015;
        public static final int kotori_txt_24 = 0x7f070016;
        public static final int kotori_txt_25 = 0x7f070017;
        public static final int kotori_txt_26 = 0x7f070018;
        public static final int kotori_txt_27 = 0x7f070019;
        public static final int kotori_txt_28 = 0x7f07001a;
        public static final int kotori_txt_29 = 0x7f07001b;
        public static final int kotori_txt_3 = 0x7f07001c;
        public static final int kotori_txt_30 = 0x7f07001d;
        public static final int kotori_txt_31 = 0x7f07001e;
        public static final int kotori_txt_32 = 0x7f07001f;
        public static final int kotori_txt_33 = 0x7f070020;
        public static final int kotori_txt_34 = 0x7f070021;
        public static final int kotori_txt_35 = 0x7f070022;
        public static final int kotori_txt_36 = 0x7f070023;
        public static final int kotori_txt_37 = 0x7f070024;
        public static final int kotori_txt_38 = 0x7f070025;
        public static final int kotori_txt_39 = 0x7f070026;
        public static final int kotori_txt_4 = 0x7f070027;
        public static final int kotori_txt_40 = 0x7f070028;
        public static final int kotori_txt_41 = 0x7f070029;
        public static final int kotori_txt_42 = 0x7f07002a;
        public static final int kotori_txt_43 = 0x7f07002b;
        public static final int kotori_txt_44 = 0x7f07002c;
        public static final int kotori_txt_45 = 0x7f07002d;
        public static final int kotori_txt_46 = 0x7f07002e;
        public static final int kotori_txt_47 = 0x7f07002f;
        public static final int kotori_txt_48 = 0x7f070030;
        public static final int kotori_txt_49 = 0x7f070031;
        public static final int kotori_txt_5 = 0x7f070032;
        public static final int kotori_txt_50 = 0x7f070033;
        public static final int kotori_txt_51 = 0x7f070034;
        public static final int kotori_txt_52 = 0x7f070035;
        public static final int kotori_txt_53 = 0x7f070036;
        public static final int kotori_txt_54 = 0x7f070037;
        public static final int kotori_txt_55 = 0x7f070038;
        public static final int kotori_txt_56 = 0x7f070039;
        public static final int kotori_txt_57 = 0x7f07003a;
        public static final int kotori_txt_58 = 0x7f07003b;
        public static final int kotori_txt_59 = 0x7f07003c;
        public static final int kotori_txt_6 = 0x7f07003d;
        public static final int kotori_txt_60 = 0x7f07003e;
        public static final int kotori_txt_61 = 0x7f07003f;
        public static final int kotori_txt_62 = 0x7f070040;
        public static final int kotori_txt_63 = 0x7f070041;
        public static final int kotori_txt_64 = 0x7f070042;
        public static final int kotori_txt_65 = 0x7f070043;
        public static final int kotori_txt_66 = 0x7f070044;
        public static final int kotori_txt_67 = 0x7f070045;
        public static final int kotori_txt_68 = 0x7f070046;
        public static final int kotori_txt_69 = 0x7f070047;
        public static final int kotori_txt_7 = 0x7f070048;
        public static final int kotori_txt_70 = 0x7f070049;
        public static final int kotori_txt_71 = 0x7f07004a;
        public static final int kotori_txt_72 = 0x7f07004b;
        public static final int kotori_txt_73 = 0x7f07004c;
        public static final int kotori_txt_74 = 0x7f07004d;
        public static final int kotori_txt_8 = 0x7f07004e;
        public static final int kotori_txt_9 = 0x7f07004f;
        public static final int kotori_txt_bathing1 = 0x7f070050;
        public static final int kotori_txt_bathing2 = 0x7f070051;
        public static final int kotori_txt_error = 0x7f070052;
        public static final int kotori_txt_hello = 0x7f070053;
        public static final int kotori_txt_mood = 0x7f070054;
        public static final int kotori_txt_mood_1 = 0x7f070055;
        public static final int kotori_txt_mood_2 = 0x7f070056;
        public static final int kotori_txt_mood_3 = 0x7f070057;
        public static final int kotori_txt_mood_4 = 0x7f070058;
        public static final int kotori_txt_mood_5 = 0x7f070059;
        public static final int kotori_txt_mood_dead = 0x7f07005a;
        public static final int kotori_txt_mood_tired = 0x7f07005b;
        public static final int kotori_txt_nomnom = 0x7f07005c;
        public static final int kotori_txt_nothungry = 0x7f07005d;
        public static final int kotori_txt_purchase = 0x7f07005e;
        public static final int kotori_txt_reborn = 0x7f07005f;
        public static final int kotori_txt_remember = 0x7f070060;
        public static final int kotori_txt_strength = 0x7f070061;
        public static final int kotori_txt_strength_1 = 0x7f070062;
        public static final int kotori_txt_strength_2 = 0x7f070063;
        public static final int kotori_txt_strength_3 = 0x7f070064;
        public static final int kotori_txt_strength_4 = 0x7f070065;
        public static final int kotori_txt_strength_5 = 0x7f070066;
        public static final int kotori_txt_strength_dead = 0x7f070067;
        public static final int owl_txt_1 = 0x7f070068;
        public static final int owl_txt_10 = 0x7f070069;
        public static final int owl_txt_11 = 0x7f07006a;
        public static final int owl_txt_12 = 0x7f07006b;
        public static final int owl_txt_13 = 0x7f07006c;
        public static final int owl_txt_14 = 0x7f07006d;
        public static final int owl_txt_15 = 0x7f07006e;
        public static final int owl_txt_16 = 0x7f07006f;
        public static final int owl_txt_17 = 0x7f070070;
        public static final int owl_txt_18 = 0x7f070071;
        public static final int owl_txt_19 = 0x7f070072;
        public static final int owl_txt_2 = 0x7f070073;
        public static final int owl_txt_20 = 0x7f070074;
        public static final int owl_txt_21 = 0x7f070075;
        public static final int owl_txt_22 = 0x7f070076;
        public static final int owl_txt_23 = 0x7f070077;
        public static final int owl_txt_24 = 0x7f070078;
        public static final int owl_txt_25 = 0x7f070079;
        public static final int owl_txt_26 = 0x7f07007a;
        public static final int owl_txt_3 = 0x7f07007b;
        public static final int owl_txt_4 = 0x7f07007c;
        public static final int owl_txt_5 = 0x7f07007d;
        public static final int owl_txt_6 = 0x7f07007e;
        public static final int owl_txt_7 = 0x7f07007f;
        public static final int owl_txt_8 = 0x7f070080;
        public static final int owl_txt_9 = 0x7f070081;
        public static final int settings = 0x7f070082;
        public static final int status_txt_age = 0x7f070083;
        public static final int status_txt_awake = 0x7f070084;
        public static final int status_txt_days = 0x7f070085;
        public static final int status_txt_hours = 0x7f070086;
        public static final int tease = 0x7f070087;
        public static final int title_die = 0x7f070088;
        public static final int title_die_desc = 0x7f070089;
        public static final int title_flowers = 0x7f07008a;
        public static final int title_flowers_desc = 0x7f07008b;
        public static final int title_house_color = 0x7f07008c;
        public static final int title_house_color_desc = 0x7f07008d;
        public static final int title_kotori_color = 0x7f07008e;
        public static final int title_kotori_color_desc = 0x7f07008f;
        public static final int title_max_fps = 0x7f070090;
        public static final int title_max_fps_desc = 0x7f070091;
        public static final int title_moon_phase = 0x7f070092;
        public static final int title_moon_phase_desc = 0x7f070093;
        public static final int title_no = 0x7f070094;
        public static final int title_pixel_device = 0x7f070095;
        public static final int title_pixel_device_desc = 0x7f070096;
        public static final int title_reset_kotori = 0x7f070097;
        public static final int title_reset_kotori_confirm_desc = 0x7f070098;
        public static final int title_reset_kotori_desc = 0x7f070099;
        public static final int title_settings = 0x7f07009a;
        public static final int title_show_help_information_button = 0x7f07009b;
        public static final int title_show_help_information_button_desc = 0x7f07009c;
        public static final int title_show_kotori_text = 0x7f07009d;
        public static final int title_show_kotori_text_desc = 0x7f07009e;
        public static final int title_show_notepaper = 0x7f07009f;
        public static final int title_show_notepaper_desc = 0x7f0700a0;
        public static final int title_show_status_text = 0x7f0700a1;
        public static final int title_show_status_text_desc = 0x7f0700a2;
        public static final int title_urgent_wakeup = 0x7f0700a3;
        public static final int title_urgent_wakeup_desc = 0x7f0700a4;
        public static final int title_wallpaper_scrolling = 0x7f0700a5;
        public static final int title_wallpaper_scrolling_desc = 0x7f0700a6;
        public static final int title_yes = 0x7f0700a7;
        public static final int title_your_name = 0x7f0700a8;
        public static final int title_your_name_desc = 0x7f0700a9;
        public static final int trialPeriod = 0x7f0700aa;
        public static final int trialPeriodCancel = 0x7f0700ab;
        public static final int trialPeriodContinueTrial = 0x7f0700ac;
        public static final int trialPeriodEnded = 0x7f0700ad;
        public static final int trialPeriodLeft = 0x7f0700ae;
        public static final int trialPeriodPurchaseUnlock = 0x7f0700af;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }

    public static final class layout {
        public static final int help = 0x7f040000;
        public static final int widget = 0x7f040001;
    }

    public static final class id {
        public static final int AbsoluteLayout01 = 0x7f090000;
        public static final int button = 0x7f090005;
        public static final int imageViewInstructions = 0x7f090002;
        public static final int text = 0x7f090006;
        public static final int textViewAbout = 0x7f090004;
        public static final int textViewDescription = 0x7f090001;
        public static final int textViewInformation = 0x7f090003;
    }

    public static final class drawable {
        public static final int button = 0x7f020000;
        public static final int button_selected = 0x7f020001;
        public static final int ic_info_black_24dp = 0x7f020002;
        public static final int ic_launcher = 0x7f020003;
        public static final int ic_notifications_black_24dp = 0x7f020004;
        public static final int ic_sync_black_24dp = 0x7f020005;
        public static final int icon_gaikoku = 0x7f020006;
        public static final int icon_gaikoku_512_2 = 0x7f020007;
        public static final int kotori_guidelines = 0x7f020008;
        public static final int widget_button = 0x7f020009;
    }

    public static final class attr {
    }

    public static final class array {
        public static final int colors = 0x7f060000;
        public static final int empty_array = 0x7f060001;
        public static final int maxFlowers = 0x7f060002;
        public static final int maxFlowersNames = 0x7f060003;
        public static final int maxFps = 0x7f060004;
        public static final int maxFpsNames = 0x7f060005;
    }
}
