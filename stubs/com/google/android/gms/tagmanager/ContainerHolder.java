package com.google.android.gms.tagmanager;

/** Stand-in for the Tag Manager's ContainerHolder: a loaded container's id and its JSON. */
public class ContainerHolder {

    /**
     * The library instead exposes getContainer(), which returns a Container.
     */
    public final String containerId;
    public final String container;

    public ContainerHolder(String containerId, String container) {
        this.containerId = containerId;
        this.container = container;
    }
}
