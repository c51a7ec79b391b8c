package com.bd.superapp;

/**  自动生成代码，请勿手动修改。 */
public final class R {
  private R() {}

  public static final class anim {
    
    private anim() {}

    public static final int fragment_enter = 0x7f01001c;
    public static final int fragment_exit = 0x7f01001d;
  }

  public static final class color {
    
    private color() {}

    public static final int app_main_radiobutton_textcolor = 0x7f05001d;
    public static final int black = 0x7f050022;
    public static final int main_radiobutton_textColor_selected = 0x7f050060;
    public static final int main_radiobutton_textColor_unselected = 0x7f050061;
    public static final int purple_200 = 0x7f0500c1;
    public static final int purple_500 = 0x7f0500c2;
    public static final int purple_700 = 0x7f0500c3;
    public static final int splash_color = 0x7f0500cb;
    public static final int teal_200 = 0x7f0500d2;
    public static final int teal_700 = 0x7f0500d3;
    public static final int white = 0x7f0500d8;
  }

  public static final class drawable {
    
    private drawable() {}

    public static final int common_back = 0x7f06008b;
    public static final int ic_common_back = 0x7f060092;
    public static final int ic_common_back_pressed = 0x7f060093;
    public static final int ic_launcher_background = 0x7f060095;
    public static final int ic_launcher_foreground = 0x7f060096;
    public static final int ic_logo = 0x7f060097;
    public static final int ic_main_information_selected = 0x7f060098;
    public static final int ic_main_information_unselected = 0x7f060099;
    public static final int ic_main_life_selected = 0x7f06009a;
    public static final int ic_main_life_unselected = 0x7f06009b;
    public static final int ic_main_mainpage_selected = 0x7f06009c;
    public static final int ic_main_mainpage_selected_topcover = 0x7f06009d;
    public static final int ic_main_mainpage_unselected = 0x7f06009e;
    public static final int ic_main_my_selected = 0x7f06009f;
    public static final int ic_main_my_unselected = 0x7f0600a0;
    public static final int ic_main_shopping_selected = 0x7f0600a1;
    public static final int ic_main_shopping_unselected = 0x7f0600a2;
    public static final int icon_end = 0x7f0600a7;
    public static final int icon_start = 0x7f0600a8;
    public static final int main_information_background = 0x7f0600a9;
    public static final int main_life_background = 0x7f0600aa;
    public static final int main_mainpage_background = 0x7f0600ab;
    public static final int main_my_background = 0x7f0600ac;
    public static final int main_shopping_background = 0x7f0600ad;
    public static final int splash_background = 0x7f0600cf;
    public static final int splash_firtshow = 0x7f0600d0;
  }

  public static final class id {
    
    private id() {}

    public static final int bdwb_app_basefragment_WebView = 0x7f070053;
    public static final int bdwb_app_main_splash = 0x7f070054;
    public static final int bdwb_app_opennewurl_WebView = 0x7f070055;
    public static final int bdwb_app_splashscreen_WebView = 0x7f070056;
    public static final int bdwb_app_splashscreen_WebView0 = 0x7f070057;
    public static final int bdwb_app_splashscreen_WebView1 = 0x7f070058;
    public static final int bdwb_app_splashscreen_WebView2 = 0x7f070059;
    public static final int bdwb_app_splashscreen_WebView3 = 0x7f07005a;
    public static final int bdwb_app_splashscreen_WebView4 = 0x7f07005b;
    public static final int bu_app_loadUrl = 0x7f070061;
    public static final int bu_app_scan = 0x7f070062;
    public static final int cl_app_main_container = 0x7f070075;
    public static final int et_app_url = 0x7f0700a9;
    public static final int fl_app_main = 0x7f0700b6;
    public static final int iv_app_main_splash = 0x7f0700d4;
    public static final int ll_app_main_middle = 0x7f0700e0;
    public static final int ll_app_main_permission_tip = 0x7f0700e1;
    public static final int ll_app_url = 0x7f0700e2;
    public static final int rb_app_main_information = 0x7f07013b;
    public static final int rb_app_main_life = 0x7f07013c;
    public static final int rb_app_main_mainpage = 0x7f07013d;
    public static final int rb_app_main_my = 0x7f07013e;
    public static final int rb_app_main_shopping = 0x7f07013f;
    public static final int rl_app_opennewurl_topcontainer = 0x7f070146;
    public static final int tv_app_opennewurl_titile = 0x7f0701b2;
    public static final int vi_app_firstshow = 0x7f0701b8;
    public static final int vi_app_main_bottomcover = 0x7f0701b9;
    public static final int view_app_line = 0x7f0701ba;
  }

  public static final class layout {
    
    private layout() {}

    public static final int activity_main = 0x7f0a001c;
    public static final int activity_open_url = 0x7f0a001d;
    public static final int activity_splash_screen = 0x7f0a001e;
    public static final int activity_wxentry = 0x7f0a001f;
    public static final int fragment_base = 0x7f0a0030;
  }

  public static final class mipmap {
    
    private mipmap() {}

    public static final int ic_launcher = 0x7f0b0000;
    public static final int ic_launcher_round = 0x7f0b0001;
  }

  public static final class string {
    
    private string() {}

    public static final int app_name = 0x7f0e001b;
    public static final int hello_blank_fragment = 0x7f0e002a;
  }

  public static final class style {
    
    private style() {}

    public static final int AppTheme_FullScreen = 0x7f0f0008;
    public static final int Theme_Superapp = 0x7f0f01d3;
    public static final int Theme_WhitePageDemoSplash = 0x7f0f01d4;
    public static final int bottom_tab_title_active = 0x7f0f02d4;
    public static final int bottom_tab_title_inactive = 0x7f0f02d5;
    public static final int style_RadioButton = 0x7f0f02d6;
  }

  public static final class xml {
    
    private xml() {}

    public static final int backup_rules = 0x7f110000;
    public static final int data_extraction_rules = 0x7f110001;
    public static final int file_paths = 0x7f110002;
  }
}
