/*
 * Empty package-private class, declaring no fields or methods.
 */
package com.torlaren.minhang.codes.ui.adapter;

class EmptyHolderStub {
}
