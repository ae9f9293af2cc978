package zenriria.arichatclassic.core.transformers;

import java.util.Iterator;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.INVOKESTATIC;
import static org.objectweb.asm.Opcodes.RETURN;

//A bunch of functions to make it easier to make transformers
public class CoreUtils {


    //Use for injecting code before the first RETURN
    public static void addStaticMethodAtEnd(MethodNode methodNode, MethodInsnNode methodInsnNode) {
        AbstractInsnNode returnNode = null;
        for(Iterator<AbstractInsnNode> itr = methodNode.instructions.iterator(); itr.hasNext();) {
            final AbstractInsnNode node = itr.next();
            // Only the void RETURN opcode matches, so later returns and value-returning exits get
            // no call.
            if (node.getOpcode() == Opcodes.RETURN) {
                returnNode = node;
                break;
            }
        }
        InsnList insnList = new InsnList();
        // An ASM node can sit in only one list, so each injection needs a new MethodInsnNode.
        insnList.add(methodInsnNode);
        methodNode.instructions.insertBefore(returnNode, insnList);
    }

    //Use for injecting code at the start of the method, and having it RETURN right after.
    //Methods must be static and need arguments for the method to be accessed.
    public static void addStaticMethodAtStartWithReturn(MethodNode methodNode, MethodInsnNode methodInsnNode) {
        InsnList insnList = new InsnList();
        insnList.add(methodInsnNode);
        // A bare RETURN only fits void methods, so the original body never runs after the call.
        insnList.add(new InsnNode(RETURN));
        methodNode.instructions.insertBefore(methodNode.instructions.getFirst(), insnList);
    }

    //Use for injecting code after the first instruction of the method, where code does not return and runs in sequence.
    public static void addMethodAtStart(MethodNode methodNode, MethodInsnNode methodInsnNode) {
        InsnList insnList = new InsnList();
        insnList.add(methodInsnNode);
        // This inserts after the first node, so that node, often a label or line number, still
        // runs before the call.
        methodNode.instructions.insert(methodNode.instructions.getFirst(), insnList);
    }

    //Use for injecting code at the start of the method, where code does not return and runs in sequence.
    //Methods must be static and need no arguments for the method to be accessed.
    public static void addStaticMethodAtStart(MethodNode methodNode, String owner, String name, String desc) {
        InsnList insnList = new InsnList();
        insnList.add(new MethodInsnNode(INVOKESTATIC, owner, name, desc, false));
        // With no anchor node, insert places the call ahead of every existing instruction.
        methodNode.instructions.insert(insnList);
    }

    //Use for cancelling a method (returning immediately, does not run the rest of the code)
    public static void cancelMethod(MethodNode methodNode) {
        InsnList insnList = new InsnList();
        insnList.add(new InsnNode(RETURN));
        // Everything after this RETURN becomes unreachable, and it only verifies for void methods.
        methodNode.instructions.insert(insnList);
    }

    //Use for running a call at the very start of the method and returning right after it
    public static void addStaticWithReturn(MethodNode methodNode, MethodInsnNode methodInsnNode) {
        InsnList insnList = new InsnList();
        insnList.add(methodInsnNode);
        insnList.add(new InsnNode(RETURN));
        // This lands at the very beginning, unlike addStaticMethodAtStartWithReturn, which uses
        // getFirst() as its anchor.
        methodNode.instructions.insert(insnList);
    }

    //Passes "this" to the given call and returns, skipping the original body
    public static void overrideMethod(MethodNode methodNode, MethodInsnNode methodInsnNode) {
        InsnList insnList = new InsnList();
        // Slot 0 holds this only in instance methods, so the call's descriptor must take the owner
        // type as its sole argument.
        insnList.add(new VarInsnNode(ALOAD, 0));
        insnList.add(methodInsnNode);
        insnList.add(new InsnNode(RETURN));
        // Like addMethodAtStart, the first existing node still precedes this injected block.
        methodNode.instructions.insert(methodNode.instructions.getFirst(), insnList);
    }

}
