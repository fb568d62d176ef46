// Stand-in for TaCZ's ClientGunIndex (the real mod is not available here).
package com.tacz.guns.client.resource.index;

import com.tacz.guns.client.resource.ClientIndexManager;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.resource.pojo.GunIndexPOJO;

import net.minecraft.resources.ResourceLocation;

/** The client-side index entry of one gun: its type and default display. */
public class ClientGunIndex {
    private final String type;
    private final ResourceLocation defaultDisplayId;
    private final GunDisplayInstance defaultDisplay;

    private ClientGunIndex(String type, ResourceLocation defaultDisplayId, GunDisplayInstance defaultDisplay) {
        this.type = type;
        this.defaultDisplayId = defaultDisplayId;
        this.defaultDisplay = defaultDisplay;
    }

    public static ClientGunIndex getInstance(GunIndexPOJO pojo) throws IllegalArgumentException {
        if (pojo == null) throw new IllegalArgumentException("index object file is empty");
        GunDisplayInstance display = ClientIndexManager.getOrCreateGunDisplay(pojo.getDisplay());
        if (display == null) throw new IllegalArgumentException("missing display " + pojo.getDisplay());
        return new ClientGunIndex(pojo.getType(), pojo.getDisplay(), display);
    }

    public String getType() {
        return type;
    }

    public ResourceLocation getDefaultDisplayId() {
        return defaultDisplayId;
    }

    public GunDisplayInstance getDefaultDisplay() {
        return defaultDisplay;
    }
}
