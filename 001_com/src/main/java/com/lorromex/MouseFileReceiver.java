/*
 * Accepts uploaded mouse file sets whose names end with the mouse extension and unpacks them into
 * a recording folder. The part of the upload name before the first dot becomes the base name of
 * every extracted entry through ZipNameMapper, while ZipEntryCollector records each extracted
 * file. Files are extracted into the shared temp path first and then moved into the folder.
 */
package com.lorromex;

import com.lorromex.cloud.CloudFileHandler;
import com.lorromex.cloud.RequestParam;
import com.lorromex.common.TempPaths;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class MouseFileReceiver implements CloudFileHandler {
    final TmpDir dir; final MouseReaderFactory factory;
    MouseFileReceiver(MouseReaderFactory factory,TmpDir dir) { this.factory=factory; this.dir=dir;}

    @Override
    public boolean canHandle(RequestParam param) {
        return param.getName().endsWith(MouseFileReader.FILE_EXTENSION);
    }

    @Override
    public void storeStream(RequestParam param,InputStream stream) throws IOException {
        try {
            String uuid = param.getName().split("\\.",2)[0];
            // A base name containing a separator, such as x/y, is rejected with an IOException
            // before anything is extracted.
            if (uuid.indexOf('/')>=0 || uuid.indexOf('\\')>=0 || !uuid.equals(new File(uuid).getName()))
                throw new IOException("Invalid mouse file name: "+param.getName());
            final List files = new ArrayList();
            ZipUtils.unzipFiltered(stream,TempPaths.getPath(),new ZipNameMapper(this,uuid),new ZipEntryCollector(this,files));
            //move the extracted files into the dir, replacing existing ones
            for (Object obj : files) {
                File tmpFile = (File)obj;
                File realFile = dir.getFile(tmpFile.getName());
                // An existing file is deleted first because Files.move without options fails when
                // the target exists.
                if (realFile.exists()) {
                    if (!realFile.delete())
                        throw new RuntimeException("Can't download mouse file since existing file won't delete!"+realFile);
                }
                Files.move(tmpFile.toPath(), realFile.toPath());
            }
        }
        catch(Exception e) {
            // unzipFiltered throws its InterruptedException undeclared.
            if (!(e instanceof InterruptedException)) throw e;
            throw new IOException("Interrupted while unziping mouse file.",e);
        }
    }

    @Override
    public boolean matches(RequestParam param) {
        return true;
    }

}
