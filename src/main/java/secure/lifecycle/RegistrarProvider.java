/*
 * Creates one ActivityCallbackRegistrar on the first request and returns that same instance
 * afterwards.
 */
package secure.lifecycle;

public class RegistrarProvider {
    private static LifecycleRegistrar registrar;

    public static LifecycleRegistrar getRegistrar() {
        if (registrar == null) {
            registrar = new ActivityCallbackRegistrar();
        }
        return registrar;
    }
}
