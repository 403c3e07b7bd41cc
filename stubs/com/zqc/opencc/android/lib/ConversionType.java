// Stand-in for the OpenCC Android library's com.zqc.opencc.android.lib.ConversionType (not served).
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Traditional to Simplified Chinese. */
    T2S
}
