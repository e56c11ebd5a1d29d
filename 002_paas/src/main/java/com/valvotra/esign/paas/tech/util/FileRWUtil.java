package com.valvotra.esign.paas.tech.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 文件读写
 */
public final class FileRWUtil {

    private FileRWUtil() {
    }

    /**
     * The file with its parent folders, created when missing.
     */
    public static File createFileIfNotExist(String path) {
        File file = new File(path);
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    public static void writeFile(File file, byte[] data) throws IOException {
        Files.write(file.toPath(), data);
    }

    public static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Deletes a temporary file; null or already gone is fine.
     */
    public static void deleteTmpFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
