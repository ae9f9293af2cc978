// Stand-in for McLib global file tree registry
package braridor.mclib.utils.files;

public class GlobalTree {
    public static final GlobalTree TREE = new GlobalTree();

    /**
     * Keeps nothing here, while McLib adds the tree to its global registry.
     */
    public void register(FileTree tree) {
    }
}
