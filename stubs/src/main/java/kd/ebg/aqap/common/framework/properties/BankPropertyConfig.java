/*
 * Stand-in for the host platform's BankPropertyConfig: the property items and linked-payment
 * modes a bank declares, with the host's common values for yes/no items.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public abstract class BankPropertyConfig {
    protected static final List<MultiLangEnumBridge> mlFalseTrueCN = Lists.newArrayList(
            new MultiLangEnumBridge("否", "BankPropertyConfig_0", "ebg-aqap-common"),
            new MultiLangEnumBridge("是", "BankPropertyConfig_1", "ebg-aqap-common"));
    protected static final List<String> falseTrueEN = Lists.newArrayList("false", "true");
    protected static final List<String> defaultFalse = Lists.newArrayList("false");

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    /**
     * A new list of the host's common items, which the bank may add to. This stand-in holds
     * none of the host's common items, so the list starts empty whatever the two switches say.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean withPayItems, boolean withReceiptItems) {
        return new ArrayList<>();
    }

    public List<LinkPayConfig> getLinkPayConfigs() {
        return new ArrayList<>();
    }
}
