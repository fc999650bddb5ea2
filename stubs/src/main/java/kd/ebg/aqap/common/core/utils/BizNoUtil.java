/*
 * Stand-in for the host platform's BizNoUtil: splits a text "ID_KD_message" at the KD mark.
 */
package kd.ebg.aqap.common.core.utils;

import kd.ebg.aqap.banks.fjnxs.dc.utils.EBUtils;

public class BizNoUtil {
    public static String getId(String text) {
        return text.substring(0, text.indexOf(EBUtils.KD));
    }

    public static String getMsg(String text) {
        return text.substring(text.indexOf(EBUtils.KD) + EBUtils.KD.length());
    }
}
