// Stand-in for McLib file tree
package braridor.mclib.utils.files;

import braridor.mclib.utils.files.entries.FolderEntry;

public class FileTree {
    public FolderEntry root;
}
