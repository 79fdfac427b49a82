/*
 * Holds int constants, one per mipmap name, each set from a literal so it is a compile-time
 * constant that javac copies into any class reading it. A changed value therefore only reaches
 * callers after they are recompiled. The class keeps no state and has no methods.
 */
package com.aliyun.demo.importer;

/**
 * Declared final with only static members; values rise strictly in declaration order, from
 * 2131623936 for the first field to 2131624073 for the last, so no two fields share a value.
 */
public final class R$mipmap {
   public static final int alivc_beauty_icon_detail = 2131623936;
   public static final int aliyun_svideo_aliyun_svideo_icon_record = 2131623957;
   public static final int aliyun_svideo_crop_icon_cancel = 2131623967;
   /**
    * The alter, alter_dis and alter_select trio take three consecutive values, 2131623971 to
    * 2131623973; the beauty, complete and delete trios below follow the same pattern.
    */
   public static final int aliyun_svideo_icon_alter = 2131623971;
   public static final int aliyun_svideo_icon_alter_dis = 2131623972;
   public static final int aliyun_svideo_icon_alter_select = 2131623973;
   public static final int aliyun_svideo_icon_back = 2131623975;
   public static final int aliyun_svideo_icon_beauty = 2131623976;
   public static final int aliyun_svideo_icon_beauty_dis = 2131623977;
   public static final int aliyun_svideo_icon_beauty_select = 2131623978;
   public static final int aliyun_svideo_icon_complete = 2131623982;
   public static final int aliyun_svideo_icon_complete_dis = 2131623983;
   public static final int aliyun_svideo_icon_complete_select = 2131623984;
   public static final int aliyun_svideo_icon_confirm = 2131623987;
   public static final int aliyun_svideo_icon_default = 2131623989;
   public static final int aliyun_svideo_icon_delete = 2131623990;
   public static final int aliyun_svideo_icon_delete_dis = 2131623991;
   public static final int aliyun_svideo_icon_delete_select = 2131623992;
   public static final int aliyun_svideo_icon_down = 2131623993;
   /**
    * From here values skip ahead: 2131623999 is followed by 2131624001, and tranform's 2131624017
    * by up's 2131624039; numbers in such gaps belong to no field of this class.
    */
   public static final int aliyun_svideo_icon_frame = 2131623999;
   public static final int aliyun_svideo_icon_lb = 2131624001;
   public static final int aliyun_svideo_icon_light = 2131624002;
   public static final int aliyun_svideo_icon_light_auto = 2131624003;
   public static final int aliyun_svideo_icon_light_dis = 2131624004;
   public static final int aliyun_svideo_icon_light_off = 2131624005;
   public static final int aliyun_svideo_icon_light_on = 2131624006;
   public static final int aliyun_svideo_icon_ps = 2131624010;
   public static final int aliyun_svideo_icon_record_normal = 2131624011;
   public static final int aliyun_svideo_icon_record_pause = 2131624012;
   public static final int aliyun_svideo_icon_record_press = 2131624013;
   public static final int aliyun_svideo_icon_sweep_left = 2131624015;
   public static final int aliyun_svideo_icon_sweep_right = 2131624016;
   public static final int aliyun_svideo_icon_tranform = 2131624017;
   public static final int aliyun_svideo_icon_up = 2131624039;
   public static final int icon_delete_tips = 2131624073;
}
