package k.a.a;

import java.io.File;

/**
 * Stand-in for Luban's OnCompressListener (image compression library, not served), kept under the
 * scrambled name the code uses: g(File) is onSuccess. Callbacks arrive on the main thread.
 */
public interface h_2 {
    void onStart();

    void g(File file);

    void onError(Throwable e);
}
