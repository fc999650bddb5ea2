/*
 * Stand-in for the host platform's IBankDetailSeqIDCreator: a bank's own detail id creator.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator {
}
