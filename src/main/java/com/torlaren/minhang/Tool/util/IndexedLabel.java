/*
 * Holds an integer index paired with a string label, package-private.
 */
package com.torlaren.minhang.Tool.util;

  class IndexedLabel {
    int index;
    String label;

    IndexedLabel(int index, String label) {
      this.index = index;
      this.label = label;
    }
  }
