/*
 * Declares the connector's bank-specific settings and the static readers the rest of the connector
 * uses to get their current values. getAllPropertyConfigItems adds three items to the base list so
 * the framework can show and store them. The group account and customer number are per-account
 * values looked up by account number. The KD-flag item is a required true/false switch.
 */
package kd.ebg.aqap.banks.fjnxs.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BankBusinessConfig extends BankPropertyConfig {
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Both base flags are passed as false, and the three items below are then appended with
        // addAll, so the base method must return a list that can be modified.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(false,false);
        list.addAll(Lists.newArrayList(FJNX_dc_exclusive_cif_no,FJNX_DC_GROUP_ACCOUNT,FJNX_DC_isAddKDFlagToPay));
        return list;
    }

    /**
     * The isAccNo(true) flag makes this a per-account item, read through
     * getCurrentValueWithObjectID with the account number. Its description list holds a single
     * empty entry.
     */
    public static final PropertyConfigItem FJNX_DC_GROUP_ACCOUNT = PropertyConfigItem.builder().key("fjnx_dc_group_account").mlName(new MultiLangEnumBridge("集团签约账户","BankBusinessConfig_0", "ebg-aqap-banks-fjnxs-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("","","ebg-aqap-banks-fjnxs-dc"))).isAccNo(true).build();
    public static final PropertyConfigItem FJNX_dc_exclusive_cif_no = PropertyConfigItem.builder().key("fjnx_dc_exclusive_cif_no").mlName(new MultiLangEnumBridge("企业客户号","BankBusinessConfig_2", "ebg-aqap-banks-fjnxs-dc")).mlDesc(Lists.newArrayList(new MultiLangEnumBridge("此配置使用接口及字段有：B2EAgentQry 银企直连财务管理查询（付款同步）（CifSeq 企业客户号）。","BankBusinessConfig_21", "ebg-aqap-banks-fjnxs-dc"),new MultiLangEnumBridge("备注：此信息为公司/账户属性，如各账户之间一样，则可以在银企连接通道配置即可。","BankBusinessConfig_22", "ebg-aqap-banks-fjnxs-dc"),
            new MultiLangEnumBridge("如各账户之间不一致，则需要在各账户的附加属性进行配置。付款状态查询时优先取值账户附加属性的此信息，如果账户附加属性内没有则取值银企连接通道内的此信息。","BankBusinessConfig_23", "ebg-aqap-banks-fjnxs-dc"))).isAccNo(true).build();
    /**
     * Returns whatever value is stored for accNo; unlike getGroupAccount, it applies no fallback.
     */
    public static String getExclusiveCifNo(String accNo){
        return FJNX_dc_exclusive_cif_no.getCurrentValueWithObjectID(accNo);
    }
    /**
     * When no group account is set for accNo, accNo itself is returned. For example, an account
     * with nothing configured comes back as its own group account, so callers get a non-empty
     * account whenever accNo is non-empty.
     */
    public static String getGroupAccount(String accNo){
        String groupAcc = FJNX_DC_GROUP_ACCOUNT.getCurrentValueWithObjectID(accNo);
        return StringUtils.isEmpty(groupAcc) ? accNo : groupAcc;
    }
    /**
     * This item's choices come from the shared false/true source values and default to false.
     * Because mustInput is set, a value always has to be present.
     */
    private static final PropertyConfigItem FJNX_DC_isAddKDFlagToPay = PropertyConfigItem
            .builder()
            .key("fjnx_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记","BankBusinessConfig_3","ebg-aqap-banks-fjnxs-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记(用于智能对账和识别星桥的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加):","BankBusinessConfig_4","ebg-aqap-banks-fjnxs-dc"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记.默认方式;","BankBusinessConfig_5","ebg-aqap-banks-fjnxs-dc"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.","BankBusinessConfig_6","ebg-aqap-banks-fjnxs-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .build();

    public static boolean isAddKDFlagToPay() throws EBServiceException {
        return FJNX_DC_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.NATIVE_LINK_PAY);
    }
}
