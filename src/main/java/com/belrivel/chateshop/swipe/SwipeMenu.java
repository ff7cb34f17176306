package com.belrivel.chateshop.swipe;

/**
 * 侧滑菜单（仅作 SwipeMenuCreator 的参数类型）
 */
public class SwipeMenu {
}
