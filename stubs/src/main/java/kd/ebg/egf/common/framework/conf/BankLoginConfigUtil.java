/*
 * Stand-in for the host platform's BankLoginConfigUtil: builds the login fields a bank declares.
 * The stand-in keeps the key, the name and whether the field is a password; descriptions,
 * default values and the mustInput and visible flags are taken and not used.
 */
package kd.ebg.egf.common.framework.conf;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, String defaultValue) {
        return new BankLoginConfig(key, name, false);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc, String defaultValue,
                                                       boolean mustInput, boolean visible) {
        return new BankLoginConfig(key, name, false);
    }

    /**
     * type "password" makes the field masked.
     */
    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
                                                       boolean mustInput, boolean visible, String type) {
        return new BankLoginConfig(key, name, "password".equals(type));
    }
}
