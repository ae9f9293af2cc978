// Stand-in for McLib global file tree registry
package braridor.mclib.utils.files;

import java.util.ArrayList;
import java.util.List;

public class GlobalTree {
    public static final GlobalTree TREE = new GlobalTree();
    public final List<FileTree> trees = new ArrayList<>();

    public void register(FileTree tree) {
        this.trees.add(tree);
    }
}
