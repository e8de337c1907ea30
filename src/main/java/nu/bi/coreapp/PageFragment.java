/*
 * Fragment that wraps a new CustomWebView for one URL passed in its arguments bundle. The proxy
 * mode is not stored with the fragment; it is read from CustomWebView.externalMode each time the
 * view is created.
 */
package nu.bi.coreapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nu.bi.binuproxy.BaseWebView.WebMode;
import nu.bi.coreapp.model.WebViewParams;

// A page opened from a followed link, in the mode of the last URL load.
public class PageFragment extends Fragment {
    public static PageFragment newInstance(String url) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        // Arguments survive fragment re-creation, so the URL comes back with a restored fragment
        // while the mode is read afresh.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CustomWebView view = new CustomWebView(getActivity());
        WebViewParams params = new WebViewParams();
        params.url = getArguments().getString("url");
        // Only url and webMode are set, so showProgress and jsEnabled stay false for these pages.
        params.webMode = CustomWebView.externalMode ? WebMode.EXTERNAL : WebMode.URLPROXY;
        view.setData(params, getActivity());
        return view;
    }
}
