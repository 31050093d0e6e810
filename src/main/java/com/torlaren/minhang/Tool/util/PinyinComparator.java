/*
 * Orders strings by their pinyin form from PinyinConverter, using an English Collator at IDENTICAL
 * strength with canonical decomposition. The raw compare method casts both arguments to String.
 * When results of type 1 and type 2 share a first letter, the collator result is flipped so the
 * type 1 result sorts first.
 */
package com.torlaren.minhang.Tool.util;

import com.torlaren.minhang.Tool.util.pinyin.PinyinConverter;
import com.torlaren.minhang.Tool.util.pinyin.PinyinResult;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

  class PinyinComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
      return compareStrings((String)lhs, (String)rhs);
    }

    public int compareStrings(String lhs, String rhs) {
      PinyinResult pylhs = PinyinConverter.toPinyinResult(lhs);
      PinyinResult pyrhs = PinyinConverter.toPinyinResult(rhs);

      // A new Collator is created and configured on every comparison.
      Collator collator = Collator.getInstance(Locale.ENGLISH);
      collator.setStrength(Collator.IDENTICAL);
      collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
      String pyl = pylhs.pinyin;
      String pyr = pyrhs.pinyin;

      int ret = collator.compare(pyl, pyr);
      // reverse the order between results of different types that start with the same letter
      if (ret != 0 && //
              ((pylhs.type == 2 && pyrhs.type == 1 && ret < 0) ||
              (pylhs.type == 1 && pyrhs.type == 2 && ret > 0))) {
        // Example: lhs is type 2 "ab" and rhs is type 1 "ac". The collator gives a negative
        // result, both start with 'a', so the sign flips and the type 1 string comes first.
        if (pyl.charAt(0) == pyr.charAt(0))
          ret = -ret;
      }
      return ret;
    }
  }
