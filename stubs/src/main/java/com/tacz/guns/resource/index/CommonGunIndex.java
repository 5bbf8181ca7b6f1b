/* Stand-in for TACZ (not the real class): what is known of one gun on both sides: here its type. */
package com.tacz.guns.resource.index;

public class CommonGunIndex {
    private final String type;

    /** Stand-in constructor. */
    public CommonGunIndex(String type) {
        this.type = type;
    }

    public String getType() { return type; }
}
