/*
 * Works with classes by object or by name at runtime through Java reflection. It finds public
 * methods and constructors whose parameter types accept the given arguments, reads and writes
 * public fields, and builds interface proxies that forward calls to a Kotlin function. Method
 * lookups share one concurrent cache keyed by class and name. When invoked code throws, the
 * original exception is rethrown instead of InvocationTargetException.
 */
package pellevan.saykit.core

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.javaObjectType

object Reflection2 {

    /**
     * Holds every public method with a given name for each class, so the overload list is built
     * once and then filtered by the arguments on each call.
     */
    private val methodCache: ConcurrentHashMap<Pair<Class<*>, String>, List<Method>> =
        ConcurrentHashMap<Pair<Class<*>, String>, List<Method>>()

    /**
     * Gives the runtime class name, or "null" for a null reference; describeArguments uses it to
     * build the signatures in NoSuchMethodException messages.
     */
    fun describeClass(o: Any?): CharSequence {
        return o?.javaClass?.name ?: "null"
    }

    @JvmStatic
    fun invokeMethod(o: Any, name: String, vararg args: Any?): Any? {
        // The lookup uses the object's runtime class, so public methods that the subclass adds are
        // found as well.
        val clazz = o.javaClass
        val method = findMethod(clazz, name, args)
        try {
            return method.invoke(o, *args)
        } catch (e: InvocationTargetException) {
            // Rethrows the exception that the target method threw, so callers never see the
            // reflection wrapper.
            throw e.targetException
        }
    }

    @JvmStatic
    fun getStaticField(className: String, fieldName: String): Any? {
        val clazz = Class.forName(className)
        val f = clazz.getField(fieldName)
        return f.get(null)
    }

    /** Sets the public field [name] of [o]; an unknown field throws, as [Class.getField] does. */
    fun setField(o: Any, name: String, value: Any?) {
        o.javaClass.getField(name).set(o, value)
    }

    fun invokeStaticMethod(className: String, name: String, vararg args: Any?): Any? {
        val clazz = Class.forName(className)
        val method = findMethod(clazz, name, args)
        try {
            // The receiver is null, so a matching instance method makes Method.invoke throw
            // NullPointerException.
            return method.invoke(null, *args)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    /**
     * Proxy.newProxyInstance accepts only interfaces, so className must name one; every call on
     * the proxy goes through handleProxyCall.
     */
    fun createProxy(className: String, function: Function2<String, Array<Any?>, Any?>): Any {
        val tp = Class.forName(className)
        return Proxy.newProxyInstance(tp.classLoader, arrayOf<Class<*>>(tp)) { proxy, method, args ->
            handleProxyCall(className, function, proxy, method, args)
        }
    }

    private fun handleProxyCall(className: String, function: Function2<String, Array<Any?>, Any?>, proxy: Any, method: Method, args: Array<Any?>?): Any? {
        // Methods declared by Object are answered by the proxy itself.
        if (method.declaringClass == Any::class.java) {
            // The Object methods a proxy receives are equals, hashCode and toString. equals
            // compares identity with the first argument, hashCode uses the identity hash, and the
            // else branch, which is toString, gives className@hexHash.
            when (method.name) {
                "equals" -> return proxy === args?.firstOrNull()
                "hashCode" -> return System.identityHashCode(proxy)
                else -> return "$className@${Integer.toHexString(System.identityHashCode(proxy))}"
            }
        }
        // Any other method passes its name and arguments to function, with an empty array for
        // calls that take no arguments. The result of function is discarded and the proxy returns
        // null.
        function.invoke(method.name, args ?: emptyArray())
        return null
    }

    fun newInstance(className: String, vararg args: Any?): Any {
        val clazz = Class.forName(className)
        // The first public constructor that accepts the arguments wins, in the order
        // Class.getConstructors returns them.
        clazz.constructors
            .find { it.parameterTypes.argumentsMatch(args) }
            ?.let { constructor ->
                constructor.isAccessible = true
                try {
                    return constructor.newInstance(*args)
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
            }

        // Reached when no constructor matches. For example, newInstance("X", 1) on a class that
        // has only a no-arg constructor throws X.<init>(java.lang.Integer).
        throw NoSuchMethodException("$className.<init>(${describeArguments(args)})")
    }

    private fun describeArguments(args: Array<out Any?>): String {
        return args.joinToString { describeClass(it) }
    }

    private fun findMethod(clazz: Class<*>, name: String, args: Array<out Any?>): Method {
        // An empty list is cached too, so an unknown name is looked up only once and then fails
        // from the cache on every later call.
        val methods = methodCache.getOrPut(clazz to name) {
            clazz.methods.filter { it.name == name }.onEach { it.isAccessible = true }
        }

        // Several overloads can match: foo(Object) and foo(String) both accept a String, and the
        // first one in Class.getMethods order is used.
        return methods.find { it.parameterTypes.argumentsMatch(args) }
            ?: throw NoSuchMethodException("${clazz.name}.$name(${describeArguments(args)})")
    }

    private fun Array<Class<*>>.argumentsMatch(args: Array<out Any?>): Boolean {
        if (this.size != args.size) {
            return false
        }

        this.forEachIndexed { index, parameterType ->
            val arg = args[index]

            // A null argument fits any reference parameter.
            if (arg == null) {
                // null cannot be passed for a primitive parameter
                if (parameterType.isPrimitive) {
                    return false
                }
            } else {
                // Boxes primitive parameter types, so int becomes Integer and an Integer argument
                // matches an int parameter. There is no widening, so an Integer does not match a
                // long parameter.
                val tp = parameterType.kotlin.javaObjectType
                if (!tp.isInstance(arg)) {
                    return false
                }
            }
        }

        return true
    }

    fun isInstanceOf(o: Any?, className: String): Boolean {
        // Returns false instead of throwing when the class cannot be loaded or initialized,
        // because any Throwable from Class.forName is caught.
        return try {
            val clazz = Class.forName(className)
            clazz.isInstance(o)
        } catch (e: Throwable) {
            false
        }
    }
}
