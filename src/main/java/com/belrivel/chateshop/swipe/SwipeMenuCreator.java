/*
 * Single-method callback that is given a SwipeMenu to set up.
 */
package com.belrivel.chateshop.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
