/*
 * Hands a clicked season episode and its int position to the listener.
 */
package com.elvotec.androidclient.callback;

import com.elvotec.androidclient.model.SeasonResponse;

public interface EpisodeCallBack {
    public void onEpisodeClick(SeasonResponse.EpisodesBean episodesBean, int pos);
}
