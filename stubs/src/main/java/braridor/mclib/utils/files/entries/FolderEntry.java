// Stand-in for McLib folder entry of a file tree
package braridor.mclib.utils.files.entries;

import java.io.File;

public class FolderEntry {
    public final String title;
    public final File folder;
    public final FolderEntry parent;

    public FolderEntry(String title, File folder, FolderEntry parent) {
        this.title = title;
        this.folder = folder;
        this.parent = parent;
    }
}
