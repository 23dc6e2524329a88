// Stand-in for the skin loader library (Android-Skin-Loader layout; not served by Maven Central):
// callback of SkinManager.load(path, listener).
package skin.engine.core.loader.listener;

public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
