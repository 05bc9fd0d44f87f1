// Stand-in for RongCloud IMKit's FileInfo: a file picked for sending.
package io.rong.imkit.model;

import java.io.Serializable;

public class FileInfo implements Serializable {
    private String filePath;
    private String fileName;

    public String getFilePath() { return filePath; }

    public void setFilePath(String filePath) { this.filePath = filePath; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    /** The name's extension with its dot (".pdf"); "" without one. */
    public String getSuffix() {
        return fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileInfo && filePath != null && filePath.equals(((FileInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
