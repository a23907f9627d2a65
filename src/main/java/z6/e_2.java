/*
 * Interface of ten methods over l1_2 requests and A_2 responses; four may throw IOException, and e
 * returns a d_2.
 */
package z6;

import L6.D_2;
import L6.F_2;

import java.io.IOException;

import o.l1_2;

import u6.A_2;
import u6.o_2;
import u6.z_2;

public interface e_2 {
    D_2 a(l1_2 request, long contentLength);

    long b(A_2 response);

    void c() throws IOException;

    void cancel();

    void d() throws IOException;

    d_2 e();

    o_2 f();

    F_2 g(A_2 response);

    void h(l1_2 request) throws IOException;

    z_2 i(boolean expectContinue) throws IOException;
}
