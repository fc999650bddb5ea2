/*
 * Stand-in for the host platform's LinkPayConfig: the linked-payment modes a bank offers.
 */
package kd.ebg.aqap.common.framework.properties;

public enum LinkPayConfig {
    NATIVE_LINK_PAY
}
