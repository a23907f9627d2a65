package app.prefs.migration

import T2.k5_2

class MigrationFactory : (h0.b_2) -> Any {
    /**
     * The argument is ignored, and every call delegates to k5_2.a().
     */
    override fun invoke(it: h0.b_2): Any {
        return k5_2.a()
    }
}
