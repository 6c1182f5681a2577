/*
 * Picks a frame reader for a file at a start position. The choices are tried in order: blank
 * frames while watch readers are active, a media-file reader when FileVideoUtils finds media, a
 * single black frame sized from a valid backup state when no frames file exists, and otherwise
 * FrameReader2.
 */
package com.lorromex;

import com.lorromex.cloud.WatchReaderType;
import com.lorromex.cloud.WatchReaders;
import com.lorromex.common.Logger3;
import com.lorromex.common.TmpDir;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

public class FrameReaderFactory {
    /**
     * This single shared instance is also the key factory BlankFrameReader uses when recording
     * spans. Its duration cache lasts as long as the class.
     */
    static WatchReaderType cacheFactory = new DurationCachingFactory();
    
    public static SizedFrameReader openReader( TmpDir tmpDir, String fileName, long positionMs ) {
        // This check runs before the media check, so while watch readers are active even files
        // with media get blank frames.
        if ( WatchReaders.isActive() ) {
            long durationMs = FrameReader2.getDurationInfo( tmpDir, fileName ).durationMS;
            return new BlankFrameReader( positionMs, durationMs, fileName );
        }
        if ( FileVideoUtils.hasMedia( tmpDir, fileName ) ) {
            return new FileVideoFrameReader( tmpDir, fileName, positionMs );
        }
        //no frames file, but a backup state exists: build a placeholder reader from it.
        if ( !FrameReader2.framesFileExists( tmpDir, fileName )) {
            BackupState backupState = new BackupState( tmpDir, fileName );
            if ( backupState.hasValidBackup()) {
                Logger3.info( "No frames but we found BackupState so using that to create dummy reader for name: " + fileName );
                Dimension dims = backupState.readBackup().frameSize;
                // A TYPE_INT_RGB image starts all black, so the fallback shows a black frame of
                // the backed-up size.
                TimedImage image = new TimedImage( new BufferedImage( dims.width, dims.height, BufferedImage.TYPE_INT_RGB ), positionMs);
                return new SizedWrapperReader( dims, new FrameSequenceSource( image, positionMs, backupState.readBackup().durationMS ) );
            }
        }
        return new FrameReader2( tmpDir, fileName, positionMs );
    }
}
