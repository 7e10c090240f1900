package com.mob.source;

import com.mob.AdItem;

import java.util.List;

/**
 * The ad config: the items polled in their order
 */
public interface ConfigSource {

    List<AdItem> getItems();
}
