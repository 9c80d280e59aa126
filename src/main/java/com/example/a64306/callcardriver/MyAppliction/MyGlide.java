/*
 * Configures Glide's disk cache to live in a directory named Callcar under the external storage
 * root. registerComponents adds nothing, so Glide keeps its default components.
 */
package com.example.a64306.callcardriver.MyAppliction;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * 配置缓存空间
 */

public class MyGlide implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
        String path = Environment.getExternalStorageDirectory().getPath();
        // 30 * 1024 * 1024 is 31,457,280 bytes, the limit the LRU cache evicts down to.
        glideBuilder.setDiskCache(new DiskLruCacheFactory(path, "Callcar", 30 * 1024 * 1024));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
