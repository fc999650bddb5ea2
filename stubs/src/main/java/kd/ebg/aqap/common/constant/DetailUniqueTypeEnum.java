/*
 * Stand-in for the host platform's DetailUniqueTypeEnum: the type of a field of a detail's
 * unique rule.
 */
package kd.ebg.aqap.common.constant;

public enum DetailUniqueTypeEnum {
    STRING("string");

    private final String type;

    DetailUniqueTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
