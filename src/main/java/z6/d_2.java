/*
 * Interface of four methods, including cancel and an IOException callback.
 */
package z6;

import java.io.IOException;

import u6.D_2;

import y6.n_2;

public interface d_2 {
    void b(n_2 call, IOException e);

    void cancel();

    D_2 f();

    void h();
}
