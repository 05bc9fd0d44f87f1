// Stand-in for RongCloud IMKit's FileInfo: a file picked for sending.
package io.rong.imkit.model;

import java.io.Serializable;

public class FileInfo implements Serializable {
    private String filePath;
    private String fileName;
    private long fileSize;
    private boolean directory;
    private String suffix;

    public String getFilePath() { return filePath; }

    public void setFilePath(String filePath) { this.filePath = filePath; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public long getFileSize() { return fileSize; }

    public void setFileSize(long fileSize) { this.fileSize = fileSize; }

    public boolean isDirectory() { return directory; }

    public void setDirectory(boolean directory) { this.directory = directory; }

    /** The name's extension with its dot (".pdf"), or the set one; "" without one. */
    public String getSuffix() {
        if (suffix == null && fileName != null && fileName.lastIndexOf('.') >= 0) {
            return fileName.substring(fileName.lastIndexOf('.'));
        }
        return suffix == null ? "" : suffix;
    }

    public void setSuffix(String suffix) { this.suffix = suffix; }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileInfo && filePath != null && filePath.equals(((FileInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
