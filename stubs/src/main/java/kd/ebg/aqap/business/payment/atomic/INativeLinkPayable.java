/*
 * Stand-in for the host platform's INativeLinkPayable: marks a payment service that makes the
 * bank's own linked payments.
 */
package kd.ebg.aqap.business.payment.atomic;

public interface INativeLinkPayable {
}
