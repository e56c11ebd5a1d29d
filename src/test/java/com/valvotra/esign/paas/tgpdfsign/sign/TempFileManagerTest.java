/*
 * Moves a file with a bare relative name aside through TempFileManager and restores it with
 * resume, checking that the file's bytes survive the round trip.
 */
package com.valvotra.esign.paas.tgpdfsign.sign;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** TempFileManager moves a file aside beside itself and back. */
class TempFileManagerTest {

    @Test
    void aBareFileNameIsMovedAsideInTheWorkingDirectoryAndBack() throws Exception {
        // A bare name resolves against the working directory, so the manager has no parent folder
        // in the path.
        Path src = Paths.get("temp-file-manager-test.pdf");
        Files.write(src, new byte[] {1, 2});
        try {
            TempFileManager manager = new TempFileManager(src.toString());
            // moveToTemp returns the new location, which must exist while the source path is gone.
            assertTrue(new File(manager.moveToTemp(src.toString())).exists());
            assertFalse(Files.exists(src));
            manager.resume();
            assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(src));
        } finally {
            // Removes the file even when an assertion fails.
            Files.deleteIfExists(src);
        }
    }
}
