/*
 * Declares an empty public class with no fields or methods beyond the defaults.
 */
package com.alvebex.cjxc.manager;

public class StatusCodeManager {
}
