/*
 * Stand-in for np.manager.Protect, the outside packer that binds BaseApplication's native methods (not served by any
 * registry). Its native half, protect.c, binds them so each runs through to android.app.Application's own.
 */
package np.manager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public final class Protect {

    static {
        String name = "protect";
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            // A library loads in one class loader only; when another loader (another Robolectric sandbox) holds it,
            // this loader loads a copy of it.
            System.load(copyOf(System.mapLibraryName(name), e));
        }
    }

    private Protect() {
    }

    /** Binds the native methods of the packed class set {@code set} (this app has one: BaseApplication). */
    public static native void classesInit0(int set);

    private static String copyOf(String file, UnsatisfiedLinkError notLoaded) {
        for (String dir : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            Path lib = Paths.get(dir, file);
            if (!dir.isEmpty() && Files.isRegularFile(lib)) {
                try {
                    Path copy = Files.createTempFile("protect", ".so");
                    copy.toFile().deleteOnExit();
                    return Files.copy(lib, copy, StandardCopyOption.REPLACE_EXISTING).toString();
                } catch (IOException e) {
                    notLoaded.addSuppressed(e);
                }
            }
        }
        throw notLoaded;
    }
}
