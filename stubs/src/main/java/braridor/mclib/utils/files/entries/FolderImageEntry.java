// Stand-in for McLib image folder entry of a file tree
package braridor.mclib.utils.files.entries;

import java.io.File;

public class FolderImageEntry extends FolderEntry {
    public FolderImageEntry(String title, File folder, FolderEntry parent) {
        super(title, folder, parent);
    }
}
