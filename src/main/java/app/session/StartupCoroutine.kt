/*
 * Suspending block that collects owner.sessionFlow with a kind-0 DispatchLambda, passing each
 * session value into the owner's currentData. label 0 starts collecting; label 1 resumes and
 * returns Unit.
 */
package app.session

class StartupCoroutine(val owner: SessionStore, continuation: Q5.d_2<Any?>?) :
    S5.h_2(2, continuation), Z5.p_2<Any?, Any?, Any?> {
    var label = 0
    override fun create(value: Any?, completion: Q5.d_2<*>): Q5.d_2<Unit> =
        StartupCoroutine(owner, completion as Q5.d_2<Any?>)
    override fun invoke(p1: Any?, p2: Any?) =
        (create(p1, p2 as Q5.d_2<*>) as StartupCoroutine).invokeSuspend(Unit)
    override fun invokeSuspend(value: Any?): Any? {
        val suspended = R5.a_2.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label == 1) {
                T2.j3_2.b(value)
                return Unit
            }
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        T2.j3_2.b(value)
        val flow = owner.sessionFlow
        val collector = DispatchLambda(0, owner)
        // Set before collect, so a resume after suspension takes the finished branch instead of
        // collecting again.
        label = 1
        return if (flow.collect(collector, this) == suspended) suspended else Unit
    }
}
