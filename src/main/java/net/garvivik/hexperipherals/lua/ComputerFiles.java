/*
 * Reads, writes and checks files on a ComputerCraft computer's filesystem entirely through
 * reflection, binding to whatever method names the running objects expose. Each public call first
 * finds a filesystem object by walking from the computer through a few wrapper fields. It then
 * opens a handle by name and unwraps it through a no-arg get when one exists. Next it moves UTF-8
 * text through a stream, a byte channel or a string method, and closes the handle in a finally
 * block. Failures surface as exceptions, and luaIoException turns them into a Lua-facing message.
 */
package net.garvivik.hexperipherals.lua;

import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.LuaException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardOpenOption;
import java.util.Set;

public final class ComputerFiles {
    /**
     * Error codes a caller can pass as the fallback of luaIoException when the failure carries no
     * usable ComputerCraft text.
     */
    public static final String FILE_UNAVAILABLE = "file_unavailable";
    public static final String CANNOT_READ = "cannot_read";
    public static final String CANNOT_WRITE = "cannot_write";

    private ComputerFiles() {
    }

    /**
     * Unwraps one level of InvocationTargetException, then returns the message only for a
     * ComputerCraft Lua or filesystem error with non-blank text. Any other exception, including
     * the IllegalStateExceptions thrown in this class such as "Cannot read x", yields the
     * fallback.
     */
    public static String luaIoException(Exception exception, String fallback) {
        Throwable throwable = exception;
        if (throwable instanceof InvocationTargetException invocation && invocation.getCause() != null) {
            throwable = invocation.getCause();
        }
        if (isComputerCraftLuaError(throwable)) {
            String message = throwable.getMessage();
            if (message != null && !message.isBlank()) {
                return message;
            }
        }
        return fallback;
    }

    /**
     * Matches by class name as well as by type, so any class under dan200.computercraft. whose
     * name ends in FileSystemException or LuaException counts without being referenced at compile
     * time.
     */
    private static boolean isComputerCraftLuaError(Throwable throwable) {
        if (throwable instanceof LuaException) {
            return true;
        }
        String className = throwable.getClass().getName();
        return className.startsWith("dan200.computercraft.")
                && (className.endsWith("FileSystemException") || className.endsWith("LuaException"));
    }

    public static String read(IComputerSystem computer, String path) throws Exception {
        return readFrom(fileSystem(computer), path);
    }

    public static void write(IComputerSystem computer, String path, String value) throws Exception {
        writeTo(fileSystem(computer), path, value);
    }

    /**
     * Every failure, including an error while locating the filesystem, is reported as false rather
     * than thrown.
     */
    public static boolean exists(IComputerSystem computer, String path) {
        try {
            return existsOn(fileSystem(computer), path);
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Takes the filesystem object directly. A null handle also results when no openForRead(String)
     * method exists. The handle is closed even when reading throws.
     */
    static String readFrom(Object fs, String path) throws Exception {
        if (fs == null) {
            throw new IllegalStateException("Computer filesystem is unavailable");
        }
        Object handle = invoke(fs, "openForRead", path);
        if (handle == null) {
            throw new IllegalStateException("Cannot read " + path);
        }
        try {
            return readHandle(handle);
        } finally {
            closeQuietly(handle);
        }
    }

    /**
     * A null handle also results when neither openForWrite overload exists. The handle is closed
     * even when writing throws.
     */
    static void writeTo(Object fs, String path, String value) throws Exception {
        if (fs == null) {
            throw new IllegalStateException("Computer filesystem is unavailable");
        }
        Object handle = openForWrite(fs, path);
        if (handle == null) {
            throw new IllegalStateException("Cannot write " + path);
        }
        try {
            writeHandle(handle, value);
        } finally {
            closeQuietly(handle);
        }
    }

    /**
     * Anything other than a Boolean true gives false, including a null from a missing
     * exists(String) method.
     */
    static boolean existsOn(Object fs, String path) {
        try {
            if (fs == null) {
                return false;
            }
            Object value = invoke(fs, "exists", path);
            return value instanceof Boolean b && b;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * At each level it looks for a no-arg getFileSystem or fileSystem method. If there is none, it
     * steps into the first field named computer, serverComputer or instance and retries. For
     * example, wrapper, then its computer field, then that object's getFileSystem. A null return
     * becomes IllegalStateException in readFrom and writeTo.
     */
    private static Object fileSystem(IComputerSystem computer) throws Exception {
        Object current = computer;
        // The bound of 4 caps the depth of the walk, so a field chain that loops back on itself
        // still ends.
        for (int i = 0; i < 4 && current != null; i++) {
            Method getter = find(current.getClass(), new Class<?>[0], "getFileSystem", "fileSystem");
            if (getter != null) {
                return call(getter, current);
            }
            current = field(current, "computer", "serverComputer", "instance");
        }
        return null;
    }

    private static Object openForWrite(Object fs, String path) throws Exception {
        Method withMode = find(fs.getClass(), new Class<?>[]{String.class, Set.class}, "openForWrite");
        if (withMode != null) {
            // TRUNCATE_EXISTING matters: writing "ab" over "abcdef" must leave "ab", not "abcdef"
            // with its head overwritten.
            return call(withMode, fs, path, Set.of(StandardOpenOption.WRITE, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING));
        }
        return invoke(fs, "openForWrite", path);
    }

    /**
     * Returns null when the target has no method of that name taking one String; callers treat
     * that null as failure.
     */
    private static Object invoke(Object target, String name, String path) throws Exception {
        Method method = find(target.getClass(), new Class<?>[]{String.class}, name);
        return method == null ? null : call(method, target, path);
    }

    /**
     * Handles that wrap the real stream or channel expose it through get(). When there is no get
     * or it returns null, the handle itself is used.
     */
    private static Object unwrap(Object handle) throws Exception {
        Method get = find(handle.getClass(), new Class<?>[0], "get");
        Object value = get == null ? null : call(get, handle);
        return value == null ? handle : value;
    }

    /**
     * Tries three shapes in order: InputStream, then ReadableByteChannel, then a no-arg text
     * method.
     */
    private static String readHandle(Object handle) throws Exception {
        Object value = unwrap(handle);
        if (value instanceof InputStream input) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (value instanceof ReadableByteChannel channel) {
            ByteArrayOutputStream output = buffer();
            // Each pass flips, copies the filled bytes out and clears, until read returns -1.
            // Decoding happens once at the end, so a multibyte UTF-8 character split across two
            // 4096-byte chunks still decodes correctly.
            ByteBuffer buffer = ByteBuffer.allocate(4096);
            while (channel.read(buffer) != -1) {
                buffer.flip();
                byte[] chunk = new byte[buffer.remaining()];
                buffer.get(chunk);
                output.write(chunk);
                buffer.clear();
            }
            return output.toString(StandardCharsets.UTF_8);
        }
        Method method = find(value.getClass(), new Class<?>[0], "readAll", "readToEnd", "getString");
        if (method != null) {
            return String.valueOf(call(method, value));
        }
        throw new IllegalStateException("Cannot read handle");
    }

    private static void writeHandle(Object handle, String value) throws Exception {
        Object target = unwrap(handle);
        byte[] bytes = utf8(value);
        if (target instanceof OutputStream output) {
            output.write(bytes);
            output.flush();
            return;
        }
        if (target instanceof WritableByteChannel channel) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            // A channel write may take fewer bytes than remain, so it loops until the buffer is
            // drained.
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            return;
        }
        // String-based writers receive the original text rather than the encoded bytes, leaving
        // encoding to them.
        Method method = find(target.getClass(), new Class<?>[]{String.class}, "write", "writeString");
        if (method != null) {
            call(method, target, value);
            return;
        }
        throw new IllegalStateException("Cannot write handle");
    }

    /**
     * Rethrows the invoked method's own exception instead of the reflective wrapper, so
     * luaIoException sees a ComputerCraft exception directly. Only a cause that is neither
     * Exception nor Error keeps the wrapper.
     */
    private static Object call(Method method, Object target, Object... args) throws Exception {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException exception) {
            Throwable cause = exception.getCause();
            if (cause instanceof Exception checked) {
                throw checked;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw exception;
        }
    }

    /**
     * Scans declared methods from the given class upward, stopping before Object, so a subclass's
     * method wins over its parent's. Within one class the first match in getDeclaredMethods order
     * wins, not the first name listed. The match is made accessible so private methods can be
     * called.
     */
    private static Method find(Class<?> type, Class<?>[] params, String... names) {
        Class<?> current = type;
        while (current != null && current != Object.class) {
            for (Method method : current.getDeclaredMethods()) {
                if (nameMatch(method, names) && parametersMatch(method, params)) {
                    method.setAccessible(true);
                    return method;
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    private static boolean nameMatch(Method method, String... names) {
        for (String name : names) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each requested type must be assignable from the declared one, and lengths must agree, so an
     * empty array matches only no-arg methods.
     */
    private static boolean parametersMatch(Method method, Class<?>[] requested) {
        Class<?>[] declared = method.getParameterTypes();
        if (declared.length != requested.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            if (!requested[i].isAssignableFrom(declared[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first field, walking up the hierarchy, whose name matches any given name. It
     * gives null when none exists or reading it is refused.
     */
    private static Object field(Object target, String... names) {
        Class<?> current = target.getClass();
        while (current != null && current != Object.class) {
            for (Field field : current.getDeclaredFields()) {
                for (String name : names) {
                    if (field.getName().equals(name)) {
                        field.setAccessible(true);
                        try {
                            return field.get(target);
                        } catch (IllegalAccessException exception) {
                            return null;
                        }
                    }
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    /**
     * Close errors are swallowed so they cannot replace the result or the exception of the read or
     * write.
     */
    private static void closeQuietly(Object handle) {
        try {
            Method close = find(handle.getClass(), new Class<?>[0], "close");
            if (close != null) {
                call(close, handle);
            }
        } catch (Exception ignored) {
        }
    }

    public static byte[] utf8(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static ByteArrayOutputStream buffer() {
        return new ByteArrayOutputStream();
    }
}
