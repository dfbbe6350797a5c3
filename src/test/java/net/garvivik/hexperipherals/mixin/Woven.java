package net.garvivik.hexperipherals.mixin;

import static org.objectweb.asm.Opcodes.*;

import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Test helper: a mixin as woven into its target. The class made extends the target, has its public constructors and
 * carries the mixin's methods, so their {@code this} is the target. Given {@code atReturn}, it overrides that
 * (argument-less) method to call the mixin's @Inject handler at RETURN.
 */
public final class Woven {
    public static Class<?> weave(Class<?> target, Class<?> mixin, String atReturn) throws Exception {
        String sup = Type.getInternalName(target), name = sup + "$Woven";
        ClassReader reader = new ClassReader(mixin.getResourceAsStream(mixin.getSimpleName() + ".class"));
        ClassWriter out = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(ASM9, new ClassRemapper(out, new SimpleRemapper(reader.getClassName(), name))) {
            @Override
            public void visit(int version, int access, String n, String sig, String superName, String[] itf) {
                super.visit(version, ACC_PUBLIC, n, null, sup, itf);
            }

            @Override
            public MethodVisitor visitMethod(int access, String n, String desc, String sig, String[] ex) {
                return n.equals("<init>") ? null : super.visitMethod(access, n, desc, sig, ex);
            }
        }, 0);
        for (Constructor<?> c : target.getConstructors()) {
            String desc = Type.getConstructorDescriptor(c);
            MethodVisitor mv = out.visitMethod(ACC_PUBLIC, "<init>", desc, null, null);
            mv.visitVarInsn(ALOAD, 0);
            int slot = 1;
            for (Type t : Type.getArgumentTypes(desc)) {
                mv.visitVarInsn(t.getOpcode(ILOAD), slot);
                slot += t.getSize();
            }
            mv.visitMethodInsn(INVOKESPECIAL, sup, "<init>", desc, false);
            mv.visitInsn(RETURN);
            mv.visitMaxs(0, 0);
        }
        if (atReturn != null) {
            Method m = Arrays.stream(target.getDeclaredMethods()).filter(x -> x.getName().equals(atReturn)).findFirst().orElseThrow();
            Method handler = Arrays.stream(mixin.getDeclaredMethods()).filter(x -> x.isAnnotationPresent(Inject.class)).findFirst().orElseThrow();
            boolean cancellable = handler.getAnnotation(Inject.class).cancellable();
            String desc = Type.getMethodDescriptor(m), cir = Type.getInternalName(CallbackInfoReturnable.class);
            Type ret = Type.getReturnType(desc);
            MethodVisitor mv = out.visitMethod(m.getModifiers() & (ACC_PUBLIC | ACC_PROTECTED), atReturn, desc, null, null);
            for (Annotation a : m.getAnnotations()) mv.visitAnnotation(Type.getDescriptor(a.annotationType()), true).visitEnd();
            mv.visitVarInsn(ALOAD, 0);
            mv.visitMethodInsn(INVOKESPECIAL, sup, atReturn, desc, false);
            mv.visitVarInsn(ret.getOpcode(ISTORE), 1);
            mv.visitTypeInsn(NEW, cir);
            mv.visitInsn(DUP);
            mv.visitLdcInsn(atReturn);
            mv.visitInsn(cancellable ? ICONST_1 : ICONST_0);
            mv.visitVarInsn(ret.getOpcode(ILOAD), 1);
            String boxed = ret.getSort() >= Type.ARRAY ? "Ljava/lang/Object;" : ret.getDescriptor();
            mv.visitMethodInsn(INVOKESPECIAL, cir, "<init>", "(Ljava/lang/String;Z" + boxed + ")V", false);
            mv.visitVarInsn(ASTORE, 2);
            mv.visitVarInsn(ALOAD, 0);
            mv.visitVarInsn(ALOAD, 2);
            mv.visitMethodInsn(INVOKESPECIAL, name, handler.getName(), Type.getMethodDescriptor(handler), false);
            if (cancellable) { // the callback's value, set or not, is returned (reference returns only)
                mv.visitVarInsn(ALOAD, 2);
                mv.visitMethodInsn(INVOKEVIRTUAL, cir, "getReturnValue", "()Ljava/lang/Object;", false);
                mv.visitTypeInsn(CHECKCAST, ret.getInternalName());
                mv.visitVarInsn(ASTORE, 1);
            }
            mv.visitVarInsn(ret.getOpcode(ILOAD), 1);
            mv.visitInsn(ret.getOpcode(IRETURN));
            mv.visitMaxs(0, 0);
        }
        return MethodHandles.privateLookupIn(target, MethodHandles.lookup()).defineClass(out.toByteArray());
    }

    /** Runs the woven method named {@code method} with {@code self} as its {@code this}. */
    public static Object call(Object self, String method, Object... args) throws Exception {
        Method m = Arrays.stream(self.getClass().getDeclaredMethods()).filter(x -> x.getName().equals(method)).findFirst().orElseThrow();
        m.setAccessible(true);
        return m.invoke(self, args);
    }
}
