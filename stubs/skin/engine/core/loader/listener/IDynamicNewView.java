// Stand-in for the skin loader library (not served by Maven Central): a host (Activity) that takes
// views created in code together with the skinnable attributes to re-apply on them.
package skin.engine.core.loader.listener;

import android.view.View;

import java.util.List;

import skin.engine.core.loader.entity.DynamicAttr;

public interface IDynamicNewView {
    void dynamicAddView(View view, List<DynamicAttr> pDAttrs);
}
