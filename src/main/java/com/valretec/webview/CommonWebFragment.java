/*
 * Creates a web fragment that stores the URL under "url" through putSerializable, and reports web
 * type 1.
 */
package com.valretec.webview;

import android.os.Bundle;

public class CommonWebFragment extends BaseWebViewFragment{

    public static CommonWebFragment newInstance(String url){
        CommonWebFragment fragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getWebType() {
        return 1;
    }

}
