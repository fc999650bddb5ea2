/*
 * Stand-in for the host platform's IBankBatchSeqIDCreator: a bank's own batch id creator.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator {
}
