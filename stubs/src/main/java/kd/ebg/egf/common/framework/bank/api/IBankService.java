/*
 * Stand-in for the host platform's IBankService: what every registered bank service tells.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {
    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
