package com.garmelia.rapidlove.Utils.ui.media.effect;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A named GPUImage filter. Each use gets a fresh filter, since GPUImage destroys a filter once it
 * has rendered with it.
 */
public class FilterEffect {

    /**
     * Makes a new filter.
     */
    public interface FilterFactory {
        /**
         * @return a new filter
         */
        GPUImageFilter create();
    }

    private final String name;
    private final FilterFactory factory;

    /**
     * Instantiates a new Filter effect.
     *
     * @param name    the name shown to the user
     * @param factory makes the filter
     */
    public FilterEffect(String name, FilterFactory factory) {
        this.name = name;
        this.factory = factory;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Makes a fresh filter of this effect.
     *
     * @return the filter
     */
    public GPUImageFilter newFilter() {
        return factory.create();
    }
}
