/*
 * Wraps another ExoPlayer DataSource. The first open downloads the whole resource at the requested
 * URI through the base source into a byte array. After that, open, read, getUri and close all go
 * to a ByteArrayDataSource over those bytes. read and getUri need a successful open first, because
 * mData is null until then.
 */
package com.jalvenor.melchemistry.util.exo;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads the whole stream into memory on first open and serves all further reads from there.
 */
public class ExoMemoryDataSource implements DataSource {

    /**
     * Set once by the first open and never replaced, so a later open with a different URI still
     * serves the first URI's bytes.
     */
    private ByteArrayDataSource mData = null;
    private final DataSource mBaseDataSource;

    public ExoMemoryDataSource(DataSource baseDataSource) {
        mBaseDataSource = baseDataSource;
    }

    private void readData(Uri uri) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Built from the URI alone, so the whole resource is fetched. The caller's position and
        // length are applied afterwards, by mData.open.
        DataSpec dataSpec = new DataSpec(uri);
        try {
            mBaseDataSource.open(dataSpec);
            byte[] buffer = new byte[8192];
            int readed;
            while ((readed = mBaseDataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                baos.write(buffer, 0, readed);
            }
        } finally {
            // The base source is closed even if a read throws. mData then stays null, so the next
            // open downloads again.
            mBaseDataSource.close();
        }
        mData = new ByteArrayDataSource(baos.toByteArray());
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        if (mData == null) {
            synchronized (this) {
                if (mData == null) {
                    readData(dataSpec.uri);
                }
            }
        }
        // Passing the caller's spec lets its position and length pick a slice of the cached bytes.
        return mData.open(dataSpec);
    }

    @Override
    public int read(byte[] target, int offset, int length) throws IOException {
        return mData.read(target, offset, length);
    }

    @Override
    public Uri getUri() {
        return mData.getUri();
    }

    @Override
    public synchronized void close() throws IOException {
        // Only the in-memory view is closed. The bytes are kept, so reopening does not download
        // again.
        if (mData != null) {
            mData.close();
        }
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Listeners go to the base source, so they see only the initial download and not the reads
        // from memory.
        mBaseDataSource.addTransferListener(transferListener);
    }
}
