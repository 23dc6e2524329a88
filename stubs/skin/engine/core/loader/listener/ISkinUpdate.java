// Stand-in for the skin loader library (not served by Maven Central): an observer that SkinManager
// tells when a skin is applied or the default theme is restored.
package skin.engine.core.loader.listener;

public interface ISkinUpdate {
    void onThemeUpdate();
}
