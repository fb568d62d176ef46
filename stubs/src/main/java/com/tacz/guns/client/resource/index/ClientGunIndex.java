// Stand-in for TaCZ's ClientGunIndex (the real mod is not available here).
package com.tacz.guns.client.resource.index;

import com.tacz.guns.client.resource.ClientIndexManager;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.resource.pojo.GunIndexPOJO;

/** The client-side index entry of one gun: its name and default display. */
public class ClientGunIndex {
    private final String name;
    private final GunDisplayInstance defaultDisplay;

    private ClientGunIndex(String name, GunDisplayInstance defaultDisplay) {
        this.name = name;
        this.defaultDisplay = defaultDisplay;
    }

    public String getName() {
        return name;
    }

    public static ClientGunIndex getInstance(GunIndexPOJO pojo) throws IllegalArgumentException {
        if (pojo == null) throw new IllegalArgumentException("index object file is empty");
        GunDisplayInstance display = ClientIndexManager.getOrCreateGunDisplay(pojo.getDisplay());
        if (display == null) throw new IllegalArgumentException("missing display " + pojo.getDisplay());
        return new ClientGunIndex(pojo.getName(), display);
    }

    public GunDisplayInstance getDefaultDisplay() {
        return defaultDisplay;
    }
}
