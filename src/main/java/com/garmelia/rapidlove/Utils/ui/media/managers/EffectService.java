/*
 * Holds one lazily built, process-wide list of eight named picture filters. Each FilterEffect
 * keeps a factory, not a filter, so every use gets a new GPUImage filter. getInst is synchronized,
 * so concurrent first calls still build a single instance. The list's order is fixed in the
 * constructor, so an index picks the same effect on every call.
 */
package com.garmelia.rapidlove.Utils.ui.media.managers;

import com.garmelia.rapidlove.Utils.ui.media.effect.FilterEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The filters a picture can be given, all GPUImage ones; "Normal" leaves it as it is.
 */
public class EffectService {

    /**
     * Built on the first getInst call and never reset.
     */
    private static EffectService mInstance;
    private final List<FilterEffect> mLocalFilters;

    private EffectService() {
        List<FilterEffect> filters = new ArrayList<>();
        // The base GPUImageFilter draws the picture unchanged, which is what makes index 0
        // "Normal".
        filters.add(new FilterEffect("Normal", GPUImageFilter::new));
        filters.add(new FilterEffect("Sepia", GPUImageSepiaToneFilter::new));
        filters.add(new FilterEffect("Grayscale", GPUImageGrayscaleFilter::new));
        // A lambda is needed here because the filter takes an argument; each new contrast filter
        // gets 1.5f.
        filters.add(new FilterEffect("Contrast", () -> new GPUImageContrastFilter(1.5f)));
        filters.add(new FilterEffect("Vignette", GPUImageVignetteFilter::new));
        filters.add(new FilterEffect("Invert", GPUImageColorInvertFilter::new));
        filters.add(new FilterEffect("Sketch", GPUImageSketchFilter::new));
        filters.add(new FilterEffect("Toon", GPUImageToonFilter::new));
        // Callers that try to change the list get UnsupportedOperationException.
        mLocalFilters = Collections.unmodifiableList(filters);
    }

    /**
     * Gets the instance.
     *
     * @return the effect service
     */
    public static synchronized EffectService getInst() {
        // Checked inside the synchronized method, so two threads can't both see null and build two
        // instances.
        if (mInstance == null) {
            mInstance = new EffectService();
        }
        return mInstance;
    }

    /**
     * Gets the filters, "Normal" first.
     *
     * @return the filters
     */
    public List<FilterEffect> getLocalFilters() {
        // The same unmodifiable list comes back on every call, so callers share it but cannot
        // change it.
        return mLocalFilters;
    }
}
