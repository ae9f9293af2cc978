/*
 * Checks where each CoreUtils helper splices instructions into a small ASM MethodNode by comparing
 * the resulting opcode sequence with an expected one. apply builds the body label, NOP, RETURN,
 * NOP, RETURN and hands the helper a static call to hooks/Hook.run. Afterwards it checks that
 * every method call node is that hook and every local variable instruction uses slot 0.
 */
package zenriria.arichatclassic.core.transformers;

import static org.junit.jupiter.api.Assertions.*;
import static org.objectweb.asm.Opcodes.*;

import java.util.Arrays;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

class CoreUtilsTest {
    /**
     * L is -1 because an ASM LabelNode reports opcode -1; CALL is the opcode of the hook call.
     */
    static final int L = -1, CALL = INVOKESTATIC;

    static int[] apply(BiConsumer<MethodNode, MethodInsnNode> helper) {
        MethodNode method = new MethodNode(ACC_PUBLIC, "run", "()V", null, null);
        // Two NOP and RETURN pairs reveal whether a helper touches only the first RETURN or every
        // one.
        method.instructions.add(new LabelNode());
        method.instructions.add(new InsnNode(NOP));
        method.instructions.add(new InsnNode(RETURN));
        method.instructions.add(new InsnNode(NOP));
        method.instructions.add(new InsnNode(RETURN));
        MethodInsnNode call = new MethodInsnNode(INVOKESTATIC, "hooks/Hook", "run", "(Ljava/lang/Object;)V", false);
        helper.accept(method, call);
        AbstractInsnNode[] nodes = method.instructions.toArray();
        for (AbstractInsnNode node : nodes) {
            if (node instanceof MethodInsnNode) {
                MethodInsnNode m = (MethodInsnNode) node;
                assertEquals("hooks/Hook.run", m.owner + "." + m.name);
            }
            if (node instanceof VarInsnNode) assertEquals(0, ((VarInsnNode) node).var);
        }
        return Arrays.stream(nodes).mapToInt(AbstractInsnNode::getOpcode).toArray();
    }

    /** Job 19: each CoreUtils helper inserts its call, this and return where its comment says. */
    @Test
    void helpersInsertWhereDocumented() {
        // At end means just before the first RETURN; the second RETURN gets no call.
        assertArrayEquals(new int[]{L, NOP, CALL, RETURN, NOP, RETURN}, apply(CoreUtils::addStaticMethodAtEnd));
        assertArrayEquals(new int[]{CALL, RETURN, L, NOP, RETURN, NOP, RETURN}, apply(CoreUtils::addStaticMethodAtStartWithReturn));
        assertArrayEquals(new int[]{CALL, RETURN, L, NOP, RETURN, NOP, RETURN}, apply(CoreUtils::addStaticWithReturn));
        // addMethodAtStart inserts after the label, while the other start variants put their nodes
        // before it.
        assertArrayEquals(new int[]{L, CALL, NOP, RETURN, NOP, RETURN}, apply(CoreUtils::addMethodAtStart));
        // overrideMethod loads slot 0, calls the hook and returns right after the label, so the
        // old body that follows can no longer be reached.
        assertArrayEquals(new int[]{L, ALOAD, CALL, RETURN, NOP, RETURN, NOP, RETURN}, apply(CoreUtils::overrideMethod));
        assertArrayEquals(new int[]{CALL, L, NOP, RETURN, NOP, RETURN}, apply((m, c) -> CoreUtils.addStaticMethodAtStart(m, c.owner, c.name, c.desc)));
        // cancelMethod puts a bare RETURN ahead of everything else.
        assertArrayEquals(new int[]{RETURN, L, NOP, RETURN, NOP, RETURN}, apply((m, c) -> CoreUtils.cancelMethod(m)));
    }
}
