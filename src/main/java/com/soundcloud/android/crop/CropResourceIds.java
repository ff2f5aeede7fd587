/*
 * Gathers the integer resource ids the crop screens use into nested holder classes of compile-time
 * constants: a styleable array with its indices, then string, layout, view and attribute ids.
 */
package com.soundcloud.android.crop;

public final class CropResourceIds {
    public static final class CropImageViewStyleable {
/**
 * The index constants below pick entries from this array. For example, CropImageView_showThirds =
 * 1 picks 2130772251, which equals CropAttrIds.showThirds, even though showThirds comes after
 * showHandles in name order.
 */
public static final int[] CropImageView = {2130772250, 2130772251, 2130772252};
public static final int CropImageView_highlightColor = 0;
public static final int CropImageView_showHandles = 2;
public static final int CropImageView_showThirds = 1;
}
    public static final class CropStringIds {
public static final int crop__cancel = 2131361972;
public static final int crop__done = 2131361973;
public static final int crop__pick_error = 2131361974;
public static final int crop__saving = 2131361975;
public static final int crop__wait = 2131361976;
}
    public static final class CropLayoutIds {
public static final int crop__activity_crop = 2130968659;
public static final int crop__layout_done_cancel = 2130968660;
}
    public static final class CropViewIds {
public static final int always = 2131755077;
public static final int btn_cancel = 2131755450;
public static final int btn_done = 2131755451;
public static final int changing = 2131755078;
public static final int crop_image = 2131755449;
public static final int done_cancel_bar = 2131755448;
public static final int never = 2131755079;
}
    public static final class CropAttrIds {
/**
 * Each attribute id here also appears in the styleable array above, except cropImageStyle.
 */
public static final int cropImageStyle = 2130771971;
public static final int highlightColor = 2130772250;
public static final int showHandles = 2130772252;
public static final int showThirds = 2130772251;
}
}
