// Stand-in for the ExoPlayer RTMP extension (not served by any registry): makes RtmpDataSource
// stand-ins, which open nothing.
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

public final class RtmpDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new RtmpDataSource();
    }
}
