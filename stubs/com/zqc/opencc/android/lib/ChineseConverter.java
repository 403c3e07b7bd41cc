// Stand-in for the OpenCC Android library's com.zqc.opencc.android.lib.ChineseConverter (not
// served). Hands the text on to the served opencc4j converter.
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

public class ChineseConverter {
    private ChineseConverter() {
    }

    /** T2S is the only conversion the app asks for. */
    public static String convert(String text, ConversionType type, Context context) {
        return ZhConverterUtil.toSimple(text);
    }

    /** The app's shortened call: Traditional to Simplified. */
    public static String a(Context context, String text) {
        return convert(text, ConversionType.T2S, context);
    }
}
