package com.lorromex.edit.display;

import java.io.File;

/**
 * 最近文件列表中的 File 条目，继承 RecentListFileEntry 并实现 PendingRecentEntry 接口
 */
public class FileSource extends RecentListFileEntry implements PendingRecentEntry {
    /**
     * 构造最近文件条目
     *
     * @param file 关联的文件
     */
    public FileSource(File file) {
        super(file);
    }

    /**
     * 返回文件是否存在于磁盘
     *
     * @return 文件存在时返回 {@code true}
     */
    @Override
    public boolean isAvailable() {
        // Checks the disk on every call, so the entry becomes unavailable as soon as the file is
        // gone.
        return getFile().exists();
    }

    /**
     * 返回关联的文件
     *
     * @return {@link #getSubFile()} 的返回值
     */
    public File getFile() {
        return getSubFile();
    }
}
