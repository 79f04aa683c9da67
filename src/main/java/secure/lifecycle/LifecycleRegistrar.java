package secure.lifecycle;

import android.app.Application;

/**
 * 生命周期注册器
 * 负责将 ActivityTracker 注册到 Application
 */
public interface LifecycleRegistrar {
    void register(Application application);
    void unregister(Application application);
}
