package com.valvotra.esign.paas.tech.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {

    /**
     * Reads the whole file.
     */
    public static byte[] fileToByte(String filePath) throws IOException {
        return Files.readAllBytes(new File(filePath).toPath());
    }

    /**
     * Creates a temporary file in the folder of nearFile, or in the system temporary folder when
     * nearFile is empty or has no existing parent folder.
     */
    public static File createTempFile(String prefix, String suffix, String nearFile) throws IOException {
        File dir = null;
        if (nearFile != null && !nearFile.trim().isEmpty()) {
            dir = new File(nearFile).getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir = null;
            }
        }
        return File.createTempFile(prefix, suffix, dir);
    }
}
