package com.torrovan.lims.picker;

public final class R {
    public static final class color {
        public static final int BASE_COLOR=0x7f0d0001;
        public static final int bg_light_blue=0x7f0d0036;
        public static final int dialog_bg=0x7f0d0069;
        public static final int gray=0x7f0d0076;
        public static final int holo_blue_bright=0x7f0d007a;
        public static final int light_black=0x7f0d007d;
        public static final int light_black_=0x7f0d007e;
        public static final int light_black_AA=0x7f0d007f;
        public static final int light_gray=0x7f0d0080;
        public static final int light_white_=0x7f0d0081;
        public static final int menu_bg=0x7f0d0092;
        public static final int tab_bg=0x7f0d00b8;
        public static final int white=0x7f0d00c7;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f09001c;
        public static final int activity_vertical_margin=0x7f09005f;
        public static final int global_margin=0x7f0900ae;
        public static final int global_margin_micro=0x7f0900b5;
        public static final int global_margin_small=0x7f0900b6;
        public static final int photo_height=0x7f090001;
        public static final int photo_width=0x7f090002;
        public static final int selected_icon_height=0x7f090003;
        public static final int selected_icon_width=0x7f090004;
    }
    public static final class drawable {
        public static final int btn=0x7f020081;
        public static final int btn_hover=0x7f020087;
        public static final int btn_sel=0x7f02008b;
        public static final int checkbox_selected=0x7f0200b1;
        public static final int checkbox_up=0x7f0200b2;
        public static final int ic_launcher=0x7f020171;
        public static final int light_black_=0x7f02028c;
        public static final int no_media=0x7f020204;
        public static final int on_focus=0x7f020212;
        public static final int on_focus_checkbox=0x7f020213;
        public static final int top_bar=0x7f020273;
    }
    public static final class id {
        public static final int btnGalleryOk=0x7f0f026c;
        public static final int frmQueue=0x7f0f026d;
        public static final int gridGallery=0x7f0f0269;
        public static final int imgNoMedia=0x7f0f026a;
        public static final int imgQueue=0x7f0f026e;
        public static final int imgQueueMultiSelected=0x7f0f026f;
        public static final int llBottomContainer=0x7f0f026b;
        public static final int tvTitleText=0x7f0f02c5;
    }
    public static final class layout {
        public static final int gallery=0x7f03008f;
        public static final int gallery_item=0x7f030090;
        public static final int gallery_item_empty=0x7f030091;
        public static final int titlebar=0x7f0300e1;
    }
    public static final class string {
        public static final int app_name=0x7f08007d;
        public static final int btn_ok=0x7f0800cc;
        public static final int hello_world=0x7f0801c2;
        public static final int title=0x7f080489;
    }
    public static final class style {
        public static final int btn=0x7f0a01b0;
        public static final int title_bar=0x7f0a01b3;
    }
}
