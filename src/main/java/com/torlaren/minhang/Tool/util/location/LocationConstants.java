/*
 * Package-private class with no members or behavior.
 */
package com.torlaren.minhang.Tool.util.location;

class LocationConstants {
}
