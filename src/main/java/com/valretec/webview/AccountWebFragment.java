/*
 * Builds an account web fragment that stores the page URL in its arguments under the "url" key,
 * and reports web type 2 to its base class.
 */
package com.valretec.webview;

import android.os.Bundle;

public class AccountWebFragment extends BaseWebViewFragment{

    public static AccountWebFragment newInstance(String url){
        AccountWebFragment fragment = new AccountWebFragment();
        Bundle bundle = buildArguments(url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Bundle buildArguments(String url){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return bundle;
    }

    @Override
    public int getWebType() {
        return 2;
    }

}
