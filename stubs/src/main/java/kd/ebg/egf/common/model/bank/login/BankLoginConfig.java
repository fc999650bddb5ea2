/*
 * Stand-in for the host platform's BankLoginConfig: one field of the bank channel's settings,
 * such as a login field or a thread-count item.
 */
package kd.ebg.egf.common.model.bank.login;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {
    private final Key key;
    private final MultiLangEnumBridge name;
    private final boolean password;
    private boolean date8;

    public BankLoginConfig(String bankConfigId, MultiLangEnumBridge name, boolean password) {
        this.key = new Key(bankConfigId);
        this.name = name;
        this.password = password;
    }

    public Key getKey() {
        return key;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    /**
     * Whether the value is shown masked, as a password.
     */
    public boolean isPassword() {
        return password;
    }

    /**
     * Whether the value is a date of eight digits (yyyyMMdd).
     */
    public boolean isDate8() {
        return date8;
    }

    public BankLoginConfig set2Date8() {
        this.date8 = true;
        return this;
    }

    public static class Key {
        private final String bankConfigId;

        Key(String bankConfigId) {
            this.bankConfigId = bankConfigId;
        }

        public String getBankConfigId() {
            return bankConfigId;
        }
    }
}
