package com.elvotec.androidclient;

/**
 * The search screen is not in this app; only its callback, which ViewMoreActivity reports to, is.
 */
public class SearchActivity {

    public interface CallBack {
        void OnBack(EnumCallBack from);
    }
}
