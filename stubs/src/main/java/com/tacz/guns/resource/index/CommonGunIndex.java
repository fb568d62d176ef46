// Stand-in for TaCZ's CommonGunIndex (the real mod is not available here).
package com.tacz.guns.resource.index;

import com.tacz.guns.resource.pojo.GunIndexPOJO;

/** The server-side (common) index entry of one gun. */
public class CommonGunIndex {
    private final GunIndexPOJO pojo;

    private CommonGunIndex(GunIndexPOJO pojo) {
        this.pojo = pojo;
    }

    public static CommonGunIndex getInstance(GunIndexPOJO pojo) {
        if (pojo == null) throw new IllegalArgumentException("index object file is empty");
        return new CommonGunIndex(pojo);
    }

    public GunIndexPOJO getPojo() {
        return pojo;
    }
}
