package com.hyphenate.easeui;

/** Stand-in for EaseUI's constants class; the app's huanxin.Constant extends it and uses none of its members. */
public class EaseConstant {
}
