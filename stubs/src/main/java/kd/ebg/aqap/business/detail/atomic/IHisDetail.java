/*
 * Stand-in for the host platform's IHisDetail: marks a detail service that also answers for past
 * days.
 */
package kd.ebg.aqap.business.detail.atomic;

public interface IHisDetail {
}
