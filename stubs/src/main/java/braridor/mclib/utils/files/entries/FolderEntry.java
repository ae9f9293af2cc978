// Stand-in for McLib folder entry of a file tree
package braridor.mclib.utils.files.entries;

import java.io.File;

public class FolderEntry {
    public FolderEntry(String title, File folder, FolderEntry parent) {
    }
}
