/*
 * Hands out a single ExoMemoryDataSource, made lazily from the base factory. Every source this
 * factory returns therefore shares one in-memory copy of the media.
 */
package com.jalvenor.melchemistry.util.exo;

import com.google.android.exoplayer2.upstream.DataSource;

public class ExoMemoryDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory mBaseDataSourceFactory;

    private volatile ExoMemoryDataSource mDataSource = null;

    public ExoMemoryDataSourceFactory(DataSource.Factory baseDataSourceFactory) {
        mBaseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public ExoMemoryDataSource createDataSource() {
        // Double-checked creation: the lock is taken only while no instance exists yet. The
        // volatile field makes the finished instance visible to other threads.
        if (mDataSource == null) {
            synchronized (this) {
                if (mDataSource == null) {
                    mDataSource = new ExoMemoryDataSource(mBaseDataSourceFactory.createDataSource());
                }
            }
        }
        return mDataSource;
    }
}
