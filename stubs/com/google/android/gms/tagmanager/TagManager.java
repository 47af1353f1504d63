package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Stand-in for Google Play services' Tag Manager: loads the default container resource, keeps one data layer. */
public class TagManager {

    private static final DataLayer dataLayer = new DataLayer();
    private final Context context;

    private TagManager(Context context) {
        this.context = context;
    }

    public static TagManager getInstance(Context context) {
        // A new object on each call; the library returns a singleton.
        return new TagManager(context);
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    // Loads the container, here always the default one from its raw resource.
    public PendingResult<ContainerHolder> a(String containerId, int defaultContainerResId) {
        try (InputStream in = context.getResources().openRawResource(defaultContainerResId)) {
            return new PendingResult<>(new ContainerHolder(containerId, new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
