// Stand-in for the skin loader library (not served by Maven Central): one skinnable attribute of a view
// (attribute name such as "background" or "textColor", and the app resource it refers to). Final, so a
// Kotlin override of dynamicAddView(View, List<DynamicAttr>) keeps the Java signature (no wildcard).
package skin.engine.core.loader.entity;

public final class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
