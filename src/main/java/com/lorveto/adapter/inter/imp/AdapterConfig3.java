package com.lorveto.adapter.inter.imp;

/**
 * Design sizes in px of the merchant registration screens; callers convert them with DensityUtil.px2dip.
 */
public class AdapterConfig3 {
	public static final int ENANT_IMAGEVIEW_WEIGHT = 300;
	public static final int ENANT_IMAGEVIEW_HEIGHT = 200;
	public static final int ENANT_LINEAR_BG_WEIGHT = 320;
	public static final int ENANT_LINEAR_BG_HEIGHT = 220;
	public static final int ALL_BUTTON_TEXTVIEW_WEIGTH = 280;
	public static final int ALL_BUTTON_TEXTVIEW_HEIGHT = 45;
	public static final int ALL_RELATIVELAYOUT_HEIGHT = 50;
	public static final int ALL_TITLE_HEIGHT = 50;
	public static final int ENANT_COMPANY_RELATIVE_HEIGHT = 120;
	public static final int ENANT_COMPANY_INFO_EDITTEXT_HEIGHT = 100;
}
