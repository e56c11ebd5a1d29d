/*
 * Keeps a source file recoverable by moving files into uniquely named temporaries beside it. move
 * renames a file to a fresh path and records that path; resume puts the latest recorded temporary
 * back at the source path; clear deletes everything recorded. A move must come before resume for
 * there to be anything to restore.
 */
package com.valvotra.tgpdfsign.sign;

import com.itextpdf.text.log.Logger;
import com.itextpdf.text.log.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TemporaryFile {

    private List<String> temporaries = new ArrayList<String>();
    
    private String src;

    private String folder;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(TemporaryFile.class);
    
    public TemporaryFile(String path) {
        File file = new File(path);
        this.src = path;
        // Temporaries are created in the source's own directory, resolved from its absolute path.
        this.folder = file.getAbsoluteFile().getParent();
    }
    
    public String move(String src) {
        File f = new File(src);
        String tmp = this.get();
        f.renameTo(new File(tmp));
        return tmp;
    }
    
    /**
     * Renames the most recent temporary back over the source path, then deletes every remaining
     * temporary. With none recorded it only logs an error; when the rename fails it logs an error
     * and keeps every temporary.
     */
    public void resume() {
    	if (this.temporaries.isEmpty()) {
    		LOGGER.error("there is no temporary file for resume! src: " + this.src);
    		return;
    	}
        File f = new File(temporaries.get(temporaries.size() - 1));
        if (!f.renameTo(new File(this.src))) {
            LOGGER.error("resume failed, temporary file kept! src: " + this.src + ", temporary: " + f.getPath());
            return;
        }
        this.clear();
    }
    
    public void clear() {
        for (String item : this.temporaries) {
            this.delete(item);
        }
        this.temporaries.clear();
    }
    
    /**
     * Paths that no longer exist are skipped, so clearing after resume has renamed the latest one
     * away leaves the source untouched.
     */
    private void delete(String file) {
        File f = new File(file);
        if (!f.exists()) {
            return;
        }
        f.delete();
    }
    
    private String get() {
        // A random UUID keeps each name distinct. The path is recorded before it is returned, so
        // resume and clear see it even if no file is ever written there.
        String tmp = this.folder + "/" + UUID.randomUUID() + ".mid";
        this.temporaries.add(tmp);
        return tmp;
    }
}
