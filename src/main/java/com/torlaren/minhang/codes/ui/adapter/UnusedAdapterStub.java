/*
 * Declares an empty package-private class with no members.
 */
package com.torlaren.minhang.codes.ui.adapter;

class UnusedAdapterStub {
}
