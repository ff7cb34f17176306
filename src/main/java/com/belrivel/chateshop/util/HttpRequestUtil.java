/*
 * Declares an empty utility class with no fields or methods.
 */
package com.belrivel.chateshop.util;

public class HttpRequestUtil {
}
