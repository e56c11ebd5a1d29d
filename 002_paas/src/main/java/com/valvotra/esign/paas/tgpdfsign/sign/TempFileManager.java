/*
 * Moves a file aside to randomly named temporary paths in the same directory as a source path,
 * then either restores the newest one or deletes them all. Every path moveToTemp creates is
 * recorded in tempFiles. resume and clear both work from that list and empty it.
 */
package com.valvotra.esign.paas.tgpdfsign.sign;

import com.itextpdf.text.log.Logger;
import com.itextpdf.text.log.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TempFileManager {
    private static final Logger logger = LoggerFactory.getLogger(TempFileManager.class);


    private List<String> tempFiles = new ArrayList<>();

    private String src;
    private String parentDir;

    public TempFileManager(String src) {
        File srcFile = new File(src);
        this.src = src;
        // The absolute parent is used so temp files sit beside the source. A rename then stays
        // within one directory.
        this.parentDir = srcFile.getAbsoluteFile().getParent();
    }

    public String moveToTemp(String src) {
        File srcFile = new File(src);
        // The path is recorded before the rename, so it is tracked even if renameTo fails.
        String tempPath = createTempPath();
        File dstFile = new File(tempPath);
        srcFile.renameTo(dstFile);
        return tempPath;
    }

    public void resume() {
        if (tempFiles.isEmpty()) {
            logger.error("there is no temporary file for resume! src: " + this.src);
            return;
        }

        // Only the newest temp file is moved back. clear then deletes the remaining ones; if the
        // move fails, the newest stays where it is.
        String last = tempFiles.get(tempFiles.size() - 1);
        if (!new File(last).renameTo(new File(src))) {
            logger.error("resume failed, the original stays at: " + last);
            tempFiles.remove(last);
        }
        clear();
    }

    public void clear() {
        for (String file : tempFiles) {
            deleteFile(file);
        }

        tempFiles.clear();
    }

    private void deleteFile(String file) {
        File theFile = new File(file);
        if (!theFile.exists()) {
            return;
        }

        theFile.delete();
    }

    private String createTempPath() {
        // A random UUID name with a .mid suffix keeps repeated moves from colliding.
        String tempPath = parentDir + "/" + UUID.randomUUID() + ".mid";
        tempFiles.add(tempPath);
        return tempPath;
    }
}
